/*
 * Draws one chosen note as an overlay and records where its checkboxes and links landed, so a
 * later click can act on them. render clears three static lists and refills them as it draws.
 * handleClick only tests against whatever the most recent render call recorded. A checkbox hit
 * rewrites one line of the note's text and saves the note. A link hit opens only http or https
 * addresses.
 */
package com.lorlatia.client.hud;

import com.lorlatia.client.markdown.MarkdownRenderer;
import com.lorlatia.storage.Note;
import com.lorlatia.storage.NoteManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public class NoteHudRenderer {

    private static final int HUD_PADDING = 10;
    /**
     * Each array holds five ints. area[4] comes from cb.getLineIndex() and is used by
     * toggleCheckbox as an index into the content split on "\n".
     */
    private static final List<int[]> checkboxHitAreas = new ArrayList<>(); // x, y, x2, y2, rawLineIndex
    /**
     * Kept in step with linkUrls: render always adds to both together, so entry i here belongs to
     * URL i there.
     */
    private static final List<int[]> linkHitAreas = new ArrayList<>(); // x1, y1, x2, y2
    private static final List<String> linkUrls = new ArrayList<>();

    public static void render(class_332 context, class_9779 tickCounter) {
        // Cleared before any early return, so a hidden HUD leaves nothing to click.
        checkboxHitAreas.clear();
        linkHitAreas.clear();
        linkUrls.clear();
        NoteManager manager = NoteManager.getInstance();
        if (!manager.isHudEnabled()) return;

        Note note = manager.getHudNote();
        if (note == null) return;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1690.field_1842) return;

        int hudWidth = manager.getHudWidth();
        int maxHudHeight = manager.getHudHeight();
        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();

        float xPct = manager.getHudXPercent();
        float yPct = manager.getHudYPercent();
        // The percentages spread the box over the free space, then the clamp keeps a 10-pixel
        // margin. For example, a 480-wide screen, a 200-wide box and xPct 1.0 give 280, which is
        // clamped to 480 - 200 - 10 = 270. Math.max runs last, so on a screen narrower than
        // hudWidth + 20 the box is pinned at 10.
        int hudX = Math.round((screenWidth - hudWidth) * xPct);
        int hudY = Math.round((screenHeight - maxHudHeight) * yPct);
        hudX = Math.max(HUD_PADDING, Math.min(hudX, screenWidth - hudWidth - HUD_PADDING));
        hudY = Math.max(HUD_PADDING, Math.min(hudY, screenHeight - maxHudHeight - HUD_PADDING));

        float scale = manager.getTextScale();
        // Text wraps at hudWidth - 10 and is drawn at 0.8 times the configured text scale.
        List<MarkdownRenderer.RenderLine> lines = MarkdownRenderer.render(
            note.getContent(), hudWidth - 10, scale * 0.8f, client.field_1772);

        // Calculate actual content height
        int y = 20;
        for (MarkdownRenderer.RenderLine line : lines) {
            y += line.height();
        }
        int contentHeight = Math.min(y, maxHudHeight);

        // Background
        context.method_25294(hudX - 5, hudY - 5, hudX + hudWidth + 5, hudY + contentHeight + 5, 0xAA000000);

        // Border
        int bx1 = hudX - 5;
        int by1 = hudY - 5;
        int bx2 = hudX + hudWidth + 5;
        int by2 = hudY + contentHeight + 5;
        int bc = 0xFF555555;
        context.method_25294(bx1, by1, bx2, by1 + 1, bc);
        context.method_25294(bx1, by2 - 1, bx2, by2, bc);
        context.method_25294(bx1, by1, bx1 + 1, by2, bc);
        context.method_25294(bx2 - 1, by1, bx2, by2, bc);

        // Title
        String title = note.getTitle();
        if (title.length() > 25) {
            title = title.substring(0, 22) + "...";
        }
        context.method_27535(client.field_1772, class_2561.method_43470("§e§l" + title), hudX, hudY, 0xFFFFFFAA);

        // Render lines
        y = hudY + 15;

        // Two modes are used. The first draws from the top and stops at the first line that would
        // pass hudY + maxHudHeight. The second drops lines from the top so the end of the note
        // stays visible. An empty line list always takes the first branch, which then draws
        // nothing.
        boolean showLastLines = manager.isHudShowLastLines();
        if (!showLastLines || lines.isEmpty()) {
            for (MarkdownRenderer.RenderLine line : lines) {
                // The "..." marker is drawn in place of the first line that does not fit, and no
                // further lines or hit areas are recorded.
                if (y + line.height() > hudY + maxHudHeight) {
                    context.method_27535(client.field_1772, class_2561.method_43470("§7..."), hudX, y, 0xFFAAAAAA);
                    break;
                }
                line.render(context, client.field_1772, hudX, y, scale * 0.8f);
                if (line instanceof MarkdownRenderer.CheckboxLine cb) {
                    // A checkbox hit area is the 20 pixels from hudX, spanning the line's full
                    // height as drawn.
                    checkboxHitAreas.add(new int[]{hudX, y, hudX + 20, y + line.height(), cb.getLineIndex()});
                }
                for (MarkdownRenderer.LinkInfo link : line.getLinks(client.field_1772, hudX)) {
                    linkHitAreas.add(new int[]{link.x1(), y, link.x2(), y + line.height()});
                    linkUrls.add(link.url());
                }
                y += line.height();
            }
        } else {
            // The 15 subtracted matches the offset below the title where lines start.
            int availableHeight = maxHudHeight - 15;
            int totalHeight = 0;
            for (MarkdownRenderer.RenderLine line : lines) {
                totalHeight += line.height();
            }

            // Skip lines from the top to show most recent
            int startIdx = 0;
            if (totalHeight > availableHeight) {
                // The extra 12 reserves room for the "..." marker, which pushes the lines down by
                // 12. Example: maxHudHeight 100 gives 85 available; twelve 10-high lines total
                // 120, so skipHeight = 120 - 85 + 12 = 47. accumulated first reaches it at 50 with
                // i = 4, so startIdx = 5, and the 7 lines left (70) plus the marker (12) fill 82
                // of the 85. Whole lines are dropped, so at least skipHeight is removed. If the
                // sum never reaches skipHeight, which happens when availableHeight is under 12,
                // startIdx stays 0.
                int skipHeight = totalHeight - availableHeight + 12;
                int accumulated = 0;
                for (int i = 0; i < lines.size(); i++) {
                    accumulated += lines.get(i).height();
                    if (accumulated >= skipHeight) {
                        startIdx = i + 1;
                        break;
                    }
                }
                context.method_27535(client.field_1772, class_2561.method_43470("§7..."), hudX, y, 0xFFAAAAAA);
                y += 12;
            }

            // This branch has no bottom cutoff: every line from startIdx on is drawn and recorded.
            for (int i = startIdx; i < lines.size(); i++) {
                MarkdownRenderer.RenderLine line = lines.get(i);
                line.render(context, client.field_1772, hudX, y, scale * 0.8f);
                if (line instanceof MarkdownRenderer.CheckboxLine cb) {
                    checkboxHitAreas.add(new int[]{hudX, y, hudX + 20, y + line.height(), cb.getLineIndex()});
                }
                for (MarkdownRenderer.LinkInfo link : line.getLinks(client.field_1772, hudX)) {
                    linkHitAreas.add(new int[]{link.x1(), y, link.x2(), y + line.height()});
                    linkUrls.add(link.url());
                }
                y += line.height();
            }
        }
    }

    /**
     * Returns true only when a recorded area contains the point, and the bounds are inclusive on
     * both ends. Checkboxes are tested before links, so where they overlap the checkbox wins.
     * Within each list the first match wins.
     */
    public static boolean handleClick(double mouseX, double mouseY) {
        NoteManager manager = NoteManager.getInstance();
        if (!manager.isHudEnabled()) return false;
        Note note = manager.getHudNote();
        if (note == null) return false;

        // Check checkboxes first
        for (int[] area : checkboxHitAreas) {
            if (mouseX >= area[0] && mouseX <= area[2] && mouseY >= area[1] && mouseY <= area[3]) {
                toggleCheckbox(note, area[4]);
                return true;
            }
        }

        // Check links
        for (int i = 0; i < linkHitAreas.size(); i++) {
            int[] area = linkHitAreas.get(i);
            if (mouseX >= area[0] && mouseX <= area[2] && mouseY >= area[1] && mouseY <= area[3]) {
                openLink(linkUrls.get(i));
                return true;
            }
        }

        return false;
    }

    private static void openLink(String url) {
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            // Scheme comparison ignores case, so "HTTPS" is accepted. A missing or other scheme
            // opens nothing.
            if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                class_156.method_668().method_673(uri);
            }
        } catch (Exception e) {
            // Invalid URL
        }
    }

    private static void toggleCheckbox(Note note, int lineIndex) {
        String content = note.getContent();
        // The -1 limit keeps trailing empty strings, so the join restores the text exactly. For
        // example, "a\n" splits to ["a", ""] and joins back to "a\n".
        String[] lines = content.split("\n", -1);
        // An index outside the current text leaves the note untouched and unsaved.
        if (lineIndex < 0 || lineIndex >= lines.length) return;

        String line = lines[lineIndex];
        // The item must be "-", "*" or "+", then whitespace, then "[ ]", then at least one
        // whitespace character. "- [ ] milk" becomes "- [x] milk". The pattern is anchored at the
        // start, so the first "[ ]" replaced is the box itself.
        if (line.matches("^[-*+]\\s+\\[ \\]\\s+.*$")) {
            lines[lineIndex] = line.replaceFirst("\\[ \\]", "[x]");
        } else if (line.matches("^[-*+]\\s+\\[[xX]\\]\\s+.*$")) {
            lines[lineIndex] = line.replaceFirst("\\[[xX]\\]", "[ ]");
        }
        // This runs even when neither pattern matched, so the text is rejoined, re-timestamped and
        // saved anyway.
        note.setContent(String.join("\n", lines));
        note.setLastModified(System.currentTimeMillis());
        NoteManager.getInstance().saveNote(note);
    }
}
