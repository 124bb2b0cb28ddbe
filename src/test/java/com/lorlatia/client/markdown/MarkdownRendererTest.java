/*
 * Calls MarkdownRenderer directly and draws each resulting line at 0 0 into a context that records
 * "x y text" strings, joined with |. The tests check the line kinds, wrapping, inline formatting
 * and the x ranges of links.
 */
package com.lorlatia.client.markdown;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlatia.client.markdown.MarkdownRenderer.RenderLine;

import java.util.List;

import net.minecraft.class_327;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

class MarkdownRendererTest {
    private final class_327 font = new class_327();

    private String draw(RenderLine line) {
        class_332 context = new class_332();
        line.render(context, font, 0, 0, 1f);
        return String.join("|", context.drawn());
    }

    @Test
    void eachLineKindIsRecognised() {
        // The two trailing newlines add no lines, so the 8 render lines match the 8 source lines
        // before them, the inner blank one included.
        List<RenderLine> lines = MarkdownRenderer.render(
                "## Head\n> quote\n- [x] done\n* item\n![alt](pic.png)\nsee ![a](b) here\n\nplain\n\n", 600, 1f, font);

        assertEquals(8, lines.size());
        assertEquals("0 0 §e§lHead", draw(lines.get(0)));
        assertEquals(14, lines.get(0).height());
        assertEquals("6 0 §7§oquote", draw(lines.get(1)));
        MarkdownRenderer.CheckboxLine box = assertInstanceOf(MarkdownRenderer.CheckboxLine.class, lines.get(2));
        assertTrue(box.isChecked());
        // The line index is the checkbox's source line, counted from 0.
        assertEquals(2, box.getLineIndex());
        assertEquals("15 0 §7§mdone", draw(box));
        assertEquals("5 0 §f• item", draw(lines.get(3)));
        // A line holding only an image draws a placeholder at 14 25 and is 65 pixels tall; an
        // image inside other text still makes an ImageLine.
        assertEquals("14 25 §7[Image: alt]", draw(lines.get(4)));
        assertEquals(65, lines.get(4).height());
        assertInstanceOf(MarkdownRenderer.ImageLine.class, lines.get(5));
        assertEquals("0 0 ", draw(lines.get(6)));
        assertEquals("0 0 plain", draw(lines.get(7)));
    }

    @Test
    void longLinesWrapAtWordsAndKeepTheirKind() {
        List<RenderLine> text = MarkdownRenderer.render("aaa bbb ccc averyverylongword", 48, 1f, font);
        assertEquals(List.of("0 0 aaa bbb", "0 0 ccc", "0 0 averyverylongword"), text.stream().map(this::draw).toList());

        List<RenderLine> task = MarkdownRenderer.render("one\n- [x] aaaaaaa **bb** c", 75, 1f, font);
        assertEquals(3, task.size());
        assertEquals(1, ((MarkdownRenderer.CheckboxLine) task.get(1)).getLineIndex());
        assertEquals("0 0    §7§m§lbb§r§7§m c", draw(task.get(2)));

        List<RenderLine> spans = MarkdownRenderer.render("see [a b](u) **c d**", 48, 1f, font);
        assertEquals(List.of("0 0 see", "0 0 §9§na b§r", "0 0 §lc d§r"), spans.stream().map(this::draw).toList());
        // A link is not split across rows; at x 0 its range covers 0 to 18, three characters of 6
        // pixels each.
        assertEquals(List.of(new MarkdownRenderer.LinkInfo("u", 0, 18)), spans.get(1).getLinks(font, 0));

        List<RenderLine> unwrapped = MarkdownRenderer.render("aaa bbb ccc averyverylongword", 48, 1f);
        assertEquals(1, unwrapped.size());
    }

    @Test
    void inlineFormattingIsTranslated() {
        RenderLine line = MarkdownRenderer.render("**b** *i* `c` [l](u) `**x**`", 600, 1f, font).get(0);

        assertEquals("0 0 §lb§r §oi§r §8[§fc§8]§r §9§nl§r §8[§f§lx§r§8]§r", draw(line));
    }

    @Test
    void linkPositionsFollowTheDrawnText() {
        // With x 10 and 6 pixels per character, l starts after "a " at 22 and ends at 28; the bold
        // markers take no width, so mm spans 46 to 58.
        assertEquals(List.of(new MarkdownRenderer.LinkInfo("u", 22, 28), new MarkdownRenderer.LinkInfo("v", 46, 58)),
                MarkdownRenderer.extractLinks("a [l](u) **b** [mm](v)", font, 10));

        // A list item's text starts 5 pixels in, after a two-character bullet, so 10 + 5 + 12 =
        // 27; a checkbox line's text starts at 15, so 25.
        RenderLine item = MarkdownRenderer.render("- [l](u)", 600, 1f, font).get(0);
        assertEquals(List.of(new MarkdownRenderer.LinkInfo("u", 27, 33)), item.getLinks(font, 10));
        RenderLine box = MarkdownRenderer.render("- [ ] [l](u)", 600, 1f, font).get(0);
        assertEquals(List.of(new MarkdownRenderer.LinkInfo("u", 25, 31)), box.getLinks(font, 10));
    }
}
