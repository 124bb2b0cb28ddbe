/*
 * Turns a Markdown-like string into a list of drawable rows for a Minecraft client screen. render
 * splits the content on newlines, and parseLine classifies each line by trying the header,
 * blockquote, checkbox, list, image and plain-text rules in that order. When a text renderer is
 * given, wrapText breaks each line's text to a pixel width. Each RenderLine class stores its raw
 * text and scale, turns inline link, bold, italic and code syntax into § formatting codes only
 * when drawn, and reports its height so rows can be stacked. Rows with links report each link's
 * pixel span through getLinks, so a position on the row can be matched to a URL.
 */
package com.lorlatia.client.markdown;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class MarkdownRenderer {
    /**
     * One to six # signs then whitespace; group 1's length is the level, so "### Notes" gives
     * level 3 with text "Notes".
     */
    private static final Pattern HEADER_PATTERN = Pattern.compile("^(#{1,6})\\s+(.+)$");
    private static final Pattern BOLD_PATTERN = Pattern.compile("\\*\\*(.+?)\\*\\*");
    private static final Pattern ITALIC_PATTERN = Pattern.compile("\\*(.+?)\\*");
    private static final Pattern CODE_PATTERN = Pattern.compile("`(.+?)`");
    private static final Pattern LINK_PATTERN = Pattern.compile("\\[(.+?)\\]\\((.+?)\\)");
    /**
     * Same shape as a link with a leading !; parseLine checks it with find, so it matches anywhere
     * in a line, not only at the start.
     */
    private static final Pattern IMAGE_PATTERN = Pattern.compile("!\\[(.+?)\\]\\((.+?)\\)");
    /**
     * Must be tried before LIST_PATTERN, because every checkbox line such as "- [x] done" also
     * matches the plain list pattern.
     */
    private static final Pattern CHECKBOX_PATTERN = Pattern.compile("^[-*+]\\s+\\[([ xX])\\]\\s+(.+)$");
    private static final Pattern LIST_PATTERN = Pattern.compile("^[-*+]\\s+(.+)$");
    private static final Pattern BLOCKQUOTE_PATTERN = Pattern.compile("^>\\s*(.*)$");
    /**
     * The alternatives are tried left to right at each position, so a link is taken before bold,
     * and "**" before a single "*". wrapText uses this only to find spans it must keep unbroken.
     */
    private static final Pattern SPAN_PATTERN = Pattern.compile(LINK_PATTERN.pattern() + "|"
            + BOLD_PATTERN.pattern() + "|" + ITALIC_PATTERN.pattern() + "|" + CODE_PATTERN.pattern());

    /**
     * Without a text renderer no wrapping is done, and each source line yields exactly one row.
     */
    public static List<RenderLine> render(String content, int maxWidth, float scale) {
        return render(content, maxWidth, scale, null);
    }

    public static List<RenderLine> render(String content, int maxWidth, float scale, class_327 textRenderer) {
        List<RenderLine> lines = new ArrayList<>();

        if (content == null || content.isEmpty()) {
            return lines;
        }

        // String.split drops trailing empty strings, so blank lines at the very end produce no
        // rows, while a blank line in the middle becomes an empty TextLine.
        String[] rawLines = content.split("\n");

        for (int i = 0; i < rawLines.length; i++) {
            // The raw line index is passed on so checkbox rows remember their source line; one
            // source line may expand into several rows here.
            List<RenderLine> parsed = parseLine(rawLines[i], maxWidth, scale, i, textRenderer);
            lines.addAll(parsed);
        }

        return lines;
    }

    private static List<RenderLine> parseLine(String line, int maxWidth, float scale, int lineIndex, class_327 textRenderer) {
        List<RenderLine> result = new ArrayList<>();

        Matcher headerMatcher = HEADER_PATTERN.matcher(line);
        // The header rule runs first, so "# - item" becomes a header, not a list item.
        if (headerMatcher.matches()) {
            int level = headerMatcher.group(1).length();
            String text = headerMatcher.group(2);

            // Headers wrap at the full maxWidth because HeaderLine draws at x with no indent.
            if (textRenderer != null) {
                List<String> wrapped = wrapText(text, maxWidth, textRenderer);
                for (String w : wrapped) {
                    result.add(new HeaderLine(w, level, scale));
                }
            } else {
                result.add(new HeaderLine(text, level, scale));
            }
            return result;
        }

        Matcher quoteMatcher = BLOCKQUOTE_PATTERN.matcher(line);
        // A bare ">" gives empty text, which wraps to one empty row, so the quote bar still shows.
        if (quoteMatcher.matches()) {
            String text = quoteMatcher.group(1);
            if (textRenderer != null) {
                // The 6 subtracted matches the x + 6 text offset in BlockquoteLine.render, leaving
                // room for the bar.
                List<String> wrapped = wrapText(text, maxWidth - 6, textRenderer);
                for (String w : wrapped) {
                    result.add(new BlockquoteLine(w, scale));
                }
            } else {
                result.add(new BlockquoteLine(text, scale));
            }
            return result;
        }

        Matcher checkboxMatcher = CHECKBOX_PATTERN.matcher(line);
        if (checkboxMatcher.matches()) {
            // Group 1 is a space, x or X; either letter case counts as checked.
            boolean checked = !checkboxMatcher.group(1).equals(" ");
            String text = checkboxMatcher.group(2);
            if (textRenderer != null) {
                // 15 matches the x + 15 text offset after the drawn box in CheckboxLine.
                List<String> wrapped = wrapText(text, maxWidth - 15, textRenderer);
                for (int i = 0; i < wrapped.size(); i++) {
                    if (i == 0) {
                        result.add(new CheckboxLine(wrapped.get(i), checked, scale, lineIndex));
                    } else {
                        // Continuation lines are indented and keep the strikethrough of a checked item
                        String contText = wrapped.get(i);
                        String formatted = formatInlineMarkdown(contText);
                        if (checked) {
                            // Each §r from a formatted span clears all styles, so gray and
                            // strikethrough are set again after it; "a **b** c" becomes "a
                            // §lb§r§7§m c".
                            formatted = formatted.replace("§r", "§r§7§m");
                            formatted = "   §7§m" + formatted;
                        } else {
                            formatted = "   " + formatted;
                        }
                        // Continuation rows are already formatted, so FormattedTextLine draws them
                        // as-is; they report no links and carry no line index.
                        result.add(new FormattedTextLine(formatted, scale));
                    }
                }
            } else {
                result.add(new CheckboxLine(text, checked, scale, lineIndex));
            }
            return result;
        }

        Matcher listMatcher = LIST_PATTERN.matcher(line);
        if (listMatcher.matches()) {
            String text = listMatcher.group(1);
            if (textRenderer != null) {
                // 10 leaves room for the x + 5 offset and the bullet prefix drawn by ListItemLine.
                List<String> wrapped = wrapText(text, maxWidth - 10, textRenderer);
                for (int i = 0; i < wrapped.size(); i++) {
                    if (i == 0) {
                        result.add(new ListItemLine(wrapped.get(i), scale));
                    } else {
                        // Continuation rows become plain TextLines indented by three spaces in
                        // place of a bullet.
                        result.add(new TextLine("   " + wrapped.get(i), scale));
                    }
                }
            } else {
                result.add(new ListItemLine(text, scale));
            }
            return result;
        }

        Matcher imageMatcher = IMAGE_PATTERN.matcher(line);
        // A line with image syntax anywhere becomes a single ImageLine; any text around the image
        // is not kept.
        if (imageMatcher.find()) {
            String alt = imageMatcher.group(1);
            String url = imageMatcher.group(2);
            result.add(new ImageLine(alt, url, scale));
            return result;
        }

        if (textRenderer != null) {
            List<String> wrapped = wrapText(line, maxWidth, textRenderer);
            for (String w : wrapped) {
                result.add(new TextLine(w, scale));
            }
        } else {
            result.add(new TextLine(line, scale));
        }
        return result;
    }

    /**
     * Greedy word wrap: a word joins the current row if the row, a space and the word still
     * measure at most maxWidth; otherwise the row is closed and the word starts the next one. A
     * word wider than maxWidth alone is never split and ends up on a row of its own. Null or empty
     * text yields one empty row so a blank line keeps its height.
     */
    private static List<String> wrapText(String text, int maxWidth, class_327 textRenderer) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            lines.add("");
            return lines;
        }

        // Runs of spaces give empty words. Spaces at the start of a row are dropped, while spaces
        // between words are kept. A link, bold, italic or code span is kept whole as one word, so
        // each row still formats it; its spaces are held as \0 while splitting.
        String[] words = SPAN_PATTERN.matcher(text)
                .replaceAll(m -> Matcher.quoteReplacement(m.group().replace(' ', '\0'))).split(" ");
        StringBuilder currentLine = new StringBuilder();

        for (String word : words) {
            // Puts back the spaces held as \0 inside spans; quoteReplacement above stops a $ or \
            // in span text from being read as a group reference.
            word = word.replace('\0', ' ');
            String testLine = currentLine.length() == 0 ? word : currentLine + " " + word;
            // Width is measured on the raw text with its Markdown markers still in place.
            int width = textRenderer.method_1727(testLine);

            if (width <= maxWidth) {
                if (currentLine.length() > 0) currentLine.append(" ");
                currentLine.append(word);
            } else {
                // A non-empty row is closed and the word starts the next one even if the word
                // alone is too wide; the following word then pushes it out as its own row.
                if (currentLine.length() > 0) {
                    lines.add(currentLine.toString());
                    currentLine = new StringBuilder(word);
                } else {
                    // Reached only when the row is empty, that is, this word alone is too wide; it
                    // is emitted at once and currentLine stays empty.
                    lines.add(word);
                }
            }
        }

        if (currentLine.length() > 0) lines.add(currentLine.toString());
        // Reached when splitting gave no words, e.g. text of only spaces, since split drops
        // trailing empty strings.
        if (lines.isEmpty()) lines.add("");
        return lines;
    }

    @Environment(EnvType.CLIENT)
    public interface RenderLine {
        void render(class_332 context, class_327 textRenderer, int x, int y, float scale);
        int height();
        default List<LinkInfo> getLinks(class_327 textRenderer, int x) { return List.of(); }
    }

    @Environment(EnvType.CLIENT)
    public record LinkInfo(String url, int x1, int x2) {}

    @Environment(EnvType.CLIENT)
    public static class TextLine implements RenderLine {
        private final String text;
        private final float scale;

        public TextLine(String text, float scale) {
            this.text = text;
            this.scale = scale;
        }

        @Override
        public void render(class_332 context, class_327 textRenderer, int x, int y, float scale) {
            String formatted = formatInlineMarkdown(text);
            context.method_27535(textRenderer, class_2561.method_43470(formatted), x, y, 0xFFFFFFFF);
        }

        @Override
        public int height() { return (int)(12 * scale); }

        @Override
        public List<LinkInfo> getLinks(class_327 textRenderer, int x) {
            return extractLinks(text, textRenderer, x);
        }
    }

    @Environment(EnvType.CLIENT)
    public static class FormattedTextLine implements RenderLine {
        private final String formattedText;
        private final float scale;

        public FormattedTextLine(String formattedText, float scale) {
            this.formattedText = formattedText;
            this.scale = scale;
        }

        @Override
        public void render(class_332 context, class_327 textRenderer, int x, int y, float scale) {
            context.method_27535(textRenderer, class_2561.method_43470(formattedText), x, y, 0xFFFFFFFF);
        }

        @Override
        public int height() { return (int)(12 * scale); }
    }

    @Environment(EnvType.CLIENT)
    public static class HeaderLine implements RenderLine {
        private final String text;
        private final int level;
        private final float scale;

        public HeaderLine(String text, int level, float scale) {
            this.text = text;
            this.level = level;
            this.scale = scale;
        }

        @Override
        public void render(class_332 context, class_327 textRenderer, int x, int y, float scale) {
            // Levels 1 and 2 get their own colours, levels 3 to 6 share white, and all are bold;
            // the header text is not passed through formatInlineMarkdown.
            String color = level == 1 ? "§6§l" : level == 2 ? "§e§l" : "§f§l";
            context.method_27535(textRenderer, class_2561.method_43470(color + text), x, y, 0xFFFFFFFF);
        }

        /**
         * Higher levels are shorter: at scale 1.0, level 1 is 15 tall and level 6 is 10.
         */
        @Override
        public int height() { return (int)((16 - level) * scale); }
    }

    @Environment(EnvType.CLIENT)
    public static class BlockquoteLine implements RenderLine {
        private final String text;
        private final float scale;

        public BlockquoteLine(String text, float scale) {
            this.text = text;
            this.scale = scale;
        }

        @Override
        public void render(class_332 context, class_327 textRenderer, int x, int y, float scale) {
            // A 2-pixel-wide bar at the left edge spans the text height, and the text starts 4
            // pixels to the right of the bar.
            context.method_25294(x, y, x + 2, y + (int)(12 * scale), 0xFF888888);
            context.method_27535(textRenderer, class_2561.method_43470("§7§o" + text), x + 6, y, 0xFFAAAAAA);
        }

        @Override
        public int height() { return (int)(14 * scale); }
    }

    @Environment(EnvType.CLIENT)
    public static class ListItemLine implements RenderLine {
        private final String text;
        private final float scale;

        public ListItemLine(String text, float scale) {
            this.text = text;
            this.scale = scale;
        }

        @Override
        public void render(class_332 context, class_327 textRenderer, int x, int y, float scale) {
            String formatted = formatInlineMarkdown(text);
            context.method_27535(textRenderer, class_2561.method_43470("§f• " + formatted), x + 5, y, 0xFFFFFFFF);
        }

        @Override
        public int height() { return (int)(12 * scale); }

        @Override
        public List<LinkInfo> getLinks(class_327 textRenderer, int x) {
            // Links start after the 5-pixel indent and the bullet prefix, where render draws the
            // formatted text.
            int prefixWidth = textRenderer.method_1727("• ");
            return extractLinks(text, textRenderer, x + 5 + prefixWidth);
        }
    }

    @Environment(EnvType.CLIENT)
    public static class CheckboxLine implements RenderLine {
        private final String text;
        private final boolean checked;
        private final float scale;
        /**
         * Index of the source line within content split on newlines, not of this row in the
         * returned list.
         */
        private final int lineIndex;

        public CheckboxLine(String text, boolean checked, float scale, int lineIndex) {
            this.text = text;
            this.checked = checked;
            this.scale = scale;
            this.lineIndex = lineIndex;
        }

        public int getLineIndex() { return lineIndex; }
        public boolean isChecked() { return checked; }

        @Override
        public void render(class_332 context, class_327 textRenderer, int x, int y, float scale) {
            // The box is a 7-pixel square outlined by four 1-pixel edges, placed one pixel below
            // y; a checked box is filled green inside its border.
            int boxSize = 7;
            int boxX = x + 5;
            int boxY = y + 1;

            context.method_25294(boxX, boxY, boxX + boxSize, boxY + 1, 0xFFAAAAAA);
            context.method_25294(boxX, boxY + boxSize - 1, boxX + boxSize, boxY + boxSize, 0xFFAAAAAA);
            context.method_25294(boxX, boxY, boxX + 1, boxY + boxSize, 0xFFAAAAAA);
            context.method_25294(boxX + boxSize - 1, boxY, boxX + boxSize, boxY + boxSize, 0xFFAAAAAA);

            if (checked) {
                context.method_25294(boxX + 1, boxY + 1, boxX + boxSize - 1, boxY + boxSize - 1, 0xFF55FF55);
            }

            String formatted = formatInlineMarkdown(text);
            if (checked) {
                formatted = formatted.replace("§r", "§r§7§m");
            }
            // The prefix sets the style before the first span; with the §r replacement above, a
            // checked item stays gray and struck through across the whole row.
            String prefix = checked ? "§7§m" : "§f";
            context.method_27535(textRenderer, class_2561.method_43470(prefix + formatted), x + 15, y, 0xFFFFFFFF);
        }

        @Override
        public int height() { return (int)(12 * scale); }

        @Override
        public List<LinkInfo> getLinks(class_327 textRenderer, int x) {
            // 15 is the same text offset that render uses after the box.
            return extractLinks(text, textRenderer, x + 15);
        }
    }

    @Environment(EnvType.CLIENT)
    public static class ImageLine implements RenderLine {
        private final String alt;
        private final String url;
        private final float scale;

        public ImageLine(String alt, String url, float scale) {
            this.alt = alt;
            this.url = url;
            this.scale = scale;
        }

        @Override
        public void render(class_332 context, class_327 textRenderer, int x, int y, float scale) {
            // A fixed 100 by 60 placeholder with a 1-pixel border, drawn at the same size at any
            // scale; at scale 1.0 its height of 65 leaves 5 pixels below.
            context.method_25294(x, y, x + 100, y + 60, 0xFF333333);
            int bc = 0xFF666666;
            context.method_25294(x, y, x + 100, y + 1, bc);
            context.method_25294(x, y + 59, x + 100, y + 60, bc);
            context.method_25294(x, y, x + 1, y + 60, bc);
            context.method_25294(x + 99, y, x + 100, y + 60, bc);
            // The label is anchored at x + 50, the horizontal middle of the box, and y + 25, near
            // its vertical middle.
            context.method_27534(textRenderer, class_2561.method_43470("§7[Image: " + alt + "]"), x + 50, y + 25, 0xFFAAAAAA);
        }

        @Override
        public int height() { return (int)(65 * scale); }
    }

    /**
     * Pairs the nth URL found in the raw text with the nth blue underlined span in the formatted
     * text and measures that span. Spans left after the URLs run out, or URLs with no span, are
     * ignored.
     */
    static List<LinkInfo> extractLinks(String rawText, class_327 textRenderer, int baseX) {
        List<LinkInfo> links = new ArrayList<>();

        List<String> urls = new ArrayList<>();
        Matcher m = LINK_PATTERN.matcher(rawText);
        while (m.find()) {
            urls.add(m.group(2));
        }

        if (urls.isEmpty()) return links;

        // Locate each link's display text in the formatted string to measure its on-screen span
        String formatted = formatInlineMarkdown(rawText);
        int searchFrom = 0;
        int urlIdx = 0;

        while (urlIdx < urls.size() && searchFrom < formatted.length()) {
            int idx = formatted.indexOf("§9§n", searchFrom);
            if (idx < 0) break;

            // 4 skips the "§9§n" marker itself; searchFrom later adds 2 to step past "§r".
            int textStart = idx + 4;
            int rIdx = formatted.indexOf("§r", textStart);
            // Without a closing reset, the span runs to the end of the string.
            if (rIdx < 0) rIdx = formatted.length();

            String before = formatted.substring(0, idx);
            String displayText = formatted.substring(textStart, rIdx);

            // For "see [docs](u)", formatted is "see §9§ndocs§r" and before is "see ", so x1 is
            // baseX plus the width of "see " and x2 adds the width of "docs".
            int x1 = baseX + textRenderer.method_1727(before);
            int x2 = x1 + textRenderer.method_1727(displayText);

            links.add(new LinkInfo(urls.get(urlIdx), x1, x2));

            urlIdx++;
            searchFrom = rIdx + 2;
        }

        return links;
    }

    /**
     * Order matters: links go first so their brackets are gone before the other rules run, and
     * bold goes before italic, because on "**a**" the italic pattern alone would match "**a*" and
     * leave a stray star. Code "`x`" becomes "§8[§fx§8]§r".
     */
    private static String formatInlineMarkdown(String text) {
        text = LINK_PATTERN.matcher(text).replaceAll("§9§n$1§r");
        text = BOLD_PATTERN.matcher(text).replaceAll("§l$1§r");
        text = ITALIC_PATTERN.matcher(text).replaceAll("§o$1§r");
        text = CODE_PATTERN.matcher(text).replaceAll("§8[§f$1§8]§r");
        return text;
    }
}
