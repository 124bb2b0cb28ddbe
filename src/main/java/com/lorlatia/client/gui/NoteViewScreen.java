/*
 * Shows one Note's title, last-modified time and markdown content above a row of five action
 * buttons. method_25426 lays out the buttons and renders the content once into renderedLines, with
 * contentHeight as their total height. method_25394 draws the visible lines each frame, shifted by
 * scrollOffset, and rebuilds the checkbox and link hit lists from what it drew; method_25402
 * matches left clicks against those lists. Toggling a checkbox edits the raw note text, saves it
 * through NoteManager and renders it again, so renderedLines follow the current content.
 */
package com.lorlatia.client.gui;

import com.lorlatia.client.markdown.MarkdownRenderer;
import com.lorlatia.storage.Note;
import com.lorlatia.storage.NoteManager;

import java.net.URI;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Screen for viewing a note with markdown rendering
 */
@Environment(EnvType.CLIENT)
public class NoteViewScreen extends class_437 {
    /**
     * The note on display; toggleCheckbox changes its content and modification time in place
     * before saving it.
     */
    private final Note note;
    /**
     * Pixels scrolled past the top of the content; method_25401 keeps it between 0 and
     * contentHeight - viewHeight + 20, or at 0 when the content fits.
     */
    private float scrollOffset = 0;
    /**
     * Built only in method_25426 and toggleCheckbox, not every frame, so a new width or text scale
     * takes effect only when one of those runs.
     */
    private List<MarkdownRenderer.RenderLine> renderedLines;
    /**
     * Sum of the heights of renderedLines; it feeds the scroll limit and the scroll bar size.
     */
    private int contentHeight;
    
    // Clickable areas: {x1, y1, x2, y2, checkboxLineIndex}
    private final List<int[]> checkboxHitAreas = new ArrayList<>();
    // Clickable link areas: {x1, y1, x2, y2} -> urlIndex relationship via linkUrls list
    private final List<int[]> linkHitAreas = new ArrayList<>();
    /**
     * Kept in step with linkHitAreas: entry i is the URL for area i, so the two lists are always
     * cleared and filled together.
     */
    private final List<String> linkUrls = new ArrayList<>();
    
    private static final int MARGIN = 20;
    /**
     * TOP_MARGIN and BOTTOM_MARGIN reserve bands for the header text and the button row; MARGIN
     * insets the content on both sides.
     */
    private static final int TOP_MARGIN = 60;
    private static final int BOTTOM_MARGIN = 60;

    public NoteViewScreen(Note note) {
        super(class_2561.method_43470(note.getTitle()));
        this.note = note;
    }

    @Override
    protected void method_25426() {
        // 40 px above the bottom puts the 20 px tall buttons inside the 60 px BOTTOM_MARGIN band.
        int buttonY = this.field_22790 - 40;
        int buttonWidth = 65;
        int buttonSpacing = 8;
        // Five 65 px buttons with four 8 px gaps take 357 px; centring them on a width of 427
        // gives startX = (427 - 357) / 2 = 35.
        int totalButtonsWidth = (buttonWidth * 5) + (buttonSpacing * 4);
        int startX = (this.field_22789 - totalButtonsWidth) / 2;
        
        // Edit button
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Edit"),
            button -> editNote()
        ).method_46434(startX, buttonY, buttonWidth, 20).method_46431());
        
        // Show in HUD button
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Show HUD"),
            button -> showInHud()
        ).method_46434(startX + buttonWidth + buttonSpacing, buttonY, buttonWidth, 20).method_46431());
        
        // Bind slot button (cycles through slots 1-3)
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470(getBindSlotLabel()),
            button -> cycleSlotBinding(button)
        ).method_46434(startX + (buttonWidth + buttonSpacing) * 2, buttonY, buttonWidth, 20).method_46431());
        
        // Delete button
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Delete"),
            button -> deleteNote()
        ).method_46434(startX + (buttonWidth + buttonSpacing) * 3, buttonY, buttonWidth, 20).method_46431());
        
        // Back button
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Back"),
            button -> goBack()
        ).method_46434(startX + (buttonWidth + buttonSpacing) * 4, buttonY, buttonWidth, 20).method_46431());
        
        // Pre-render markdown
        float scale = NoteManager.getInstance().getTextScale();
        // Wrapping uses the area between the two margins, at the text scale stored in NoteManager.
        int contentWidth = this.field_22789 - MARGIN * 2;
        this.renderedLines = MarkdownRenderer.render(note.getContent(), contentWidth, scale, this.field_22793);
        
        // Calculate total content height
        this.contentHeight = 0;
        for (MarkdownRenderer.RenderLine line : renderedLines) {
            contentHeight += line.height();
        }
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        
        // Header background
        context.method_25294(0, 0, this.field_22789, TOP_MARGIN, 0xCC000000);
        
        // Content area background
        int contentTop = TOP_MARGIN;
        int contentBottom = this.field_22790 - BOTTOM_MARGIN;
        
        // The content panel reaches 5 px past MARGIN on each side, so text drawn at MARGIN has a
        // little padding.
        context.method_25294(MARGIN - 5, contentTop, this.field_22789 - MARGIN + 5, contentBottom, 0x80000000);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        
        // Header
        context.method_27534(this.field_22793, class_2561.method_43470("§e§l" + note.getTitle()), 
            this.field_22789 / 2, 12, 0xFFFFFFFF);
        
        // Metadata
        String metaInfo = "Last modified: " + formatTime(note.getLastModified());
        context.method_27534(this.field_22793, class_2561.method_43470("§7" + metaInfo), 
            this.field_22789 / 2, 38, 0xFFAAAAAA);
        
        // Render markdown content
        int contentTop = TOP_MARGIN;
        int contentBottom = this.field_22790 - BOTTOM_MARGIN;
        // The first line starts 10 px into the content area and moves up by scrollOffset,
        // truncated to whole pixels.
        int y = contentTop + 10 - (int) scrollOffset;
        
        float scale = NoteManager.getInstance().getTextScale();
        
        // Enable scissor for content area
        context.method_44379(MARGIN, contentTop, this.field_22789 - MARGIN, contentBottom);
        
        // Clear hit areas before re-rendering
        checkboxHitAreas.clear();
        linkHitAreas.clear();
        linkUrls.clear();
        
        for (MarkdownRenderer.RenderLine line : renderedLines) {
            // Only lines that overlap the visible band are drawn and given hit areas, so hidden
            // checkboxes and links can't be clicked; y still advances for every line. Example:
            // with contentTop 60, a 12 px line at y 52 is drawn because 52 + 12 > 60.
            if (y + line.height() > contentTop && y < contentBottom) {
                line.render(context, this.field_22793, MARGIN, y, scale);
                
                // Track checkbox areas for click handling
                if (line instanceof MarkdownRenderer.CheckboxLine cb) {
                    // The hit box spans 20 px from MARGIN over the full line height and keeps the
                    // checkbox's line index in the source text.
                    checkboxHitAreas.add(new int[]{
                        MARGIN, y, MARGIN + 20, y + line.height(),
                        cb.getLineIndex()
                    });
                }
                
                // Track link areas for click handling
                List<MarkdownRenderer.LinkInfo> links = line.getLinks(this.field_22793, MARGIN);
                for (MarkdownRenderer.LinkInfo link : links) {
                    // The x range comes from getLinks, while the y range is the whole line's
                    // height.
                    linkHitAreas.add(new int[]{
                        link.x1(), y, link.x2(), y + line.height()
                    });
                    linkUrls.add(link.url());
                }
            }
            y += line.height();
        }
        
        // Closes the clipping opened by method_44379 after the loop, so only the content lines are
        // clipped and the scroll bar below is not.
        context.method_44380();
        
        // Scroll indicator
        int viewHeight = contentBottom - contentTop;
        // The bar appears only when the content is taller than the visible area; otherwise there
        // is nothing to scroll.
        if (contentHeight > viewHeight) {
            // The divisor is the scroll limit, which runs 20 px past the end.
            float scrollPercentage = scrollOffset / (contentHeight - viewHeight + 20);
            // Thumb height follows the visible share of the content and is never below 20.
            // Example: viewHeight 300 and contentHeight 600 give a 150 px thumb, and scrollOffset
            // 160 of 320 places it 75 px below contentTop.
            int scrollBarHeight = Math.max(20, (int)((float)viewHeight / contentHeight * viewHeight));
            int scrollBarY = contentTop + (int)(scrollPercentage * (viewHeight - scrollBarHeight));
            context.method_25294(this.field_22789 - MARGIN + 2, scrollBarY, 
                        this.field_22789 - MARGIN + 6, scrollBarY + scrollBarHeight, 0xFFAAAAAA);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean focused) {
        // Only left clicks are tested, checkboxes before links, and the first box hit wins; bounds
        // are inclusive on all four edges, and every other click goes to super.
        if (click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // Check checkbox clicks
            for (int[] area : checkboxHitAreas) {
                if (click.comp_4798() >= area[0] && click.comp_4798() <= area[2] &&
                    click.comp_4799() >= area[1] && click.comp_4799() <= area[3]) {
                    // area[4] is the source line index recorded when the line was drawn.
                    toggleCheckbox(area[4]);
                    return true;
                }
            }
            // Check link clicks
            for (int i = 0; i < linkHitAreas.size(); i++) {
                int[] area = linkHitAreas.get(i);
                if (click.comp_4798() >= area[0] && click.comp_4798() <= area[2] &&
                    click.comp_4799() >= area[1] && click.comp_4799() <= area[3]) {
                    // The same index i works for linkUrls because both lists were filled together
                    // in method_25394.
                    openLink(linkUrls.get(i));
                    return true;
                }
            }
        }
        return super.method_25402(click, focused);
    }

    /**
     * Only URIs with an http or https scheme, in any letter case, reach method_673; relative
     * links, other schemes and strings that URI rejects are dropped with no message.
     */
    private void openLink(String url) {
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                class_156.method_668().method_673(uri);
            }
        } catch (Exception e) {
            // Invalid URL, ignore
        }
    }

    private void toggleCheckbox(int lineIndex) {
        // The -1 limit keeps trailing empty lines, so the join below gives back the text exactly,
        // apart from the toggled line. Example: "a\n- [ ] b\n" splits into "a", "- [ ] b" and "".
        String[] lines = note.getContent().split("\n", -1);
        if (lineIndex >= 0 && lineIndex < lines.length) {
            String line = lines[lineIndex];
            // An item is a -, * or + marker, whitespace, a bracket pair, whitespace and any text;
            // "[ ]" turns into "[x]", and "[x]" or "[X]" turns into "[ ]". replaceFirst only
            // changes the first bracket, which the pattern places right after the marker.
            if (line.matches("^[-*+]\\s+\\[ \\]\\s+.*$")) {
                lines[lineIndex] = line.replaceFirst("\\[ \\]", "[x]");
            } else if (line.matches("^[-*+]\\s+\\[[xX]\\]\\s+.*$")) {
                lines[lineIndex] = line.replaceFirst("\\[[xX]\\]", "[ ]");
            }
            // A line that matches neither pattern is left as it was, but the note is still saved
            // with a new modification time.
            note.setContent(String.join("\n", lines));
            note.setLastModified(System.currentTimeMillis());
            NoteManager.getInstance().saveNote(note);
            
            // Re-render
            float scale = NoteManager.getInstance().getTextScale();
            int contentWidth = this.field_22789 - MARGIN * 2;
            // Same rendering and height sum as in method_25426, so the next frame draws the new
            // text and builds matching hit areas.
            this.renderedLines = MarkdownRenderer.render(note.getContent(), contentWidth, scale, this.field_22793);
            this.contentHeight = 0;
            for (MarkdownRenderer.RenderLine rl : renderedLines) {
                contentHeight += rl.height();
            }
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int viewHeight = this.field_22790 - TOP_MARGIN - BOTTOM_MARGIN;
        // The limit lets the view scroll 20 px past the end; each unit of verticalAmount moves 20
        // px, and positive values scroll up. Example: content 600 and view 300 give a limit of
        // 320, and verticalAmount -1 from offset 0 gives 20.
        int maxScroll = Math.max(0, contentHeight - viewHeight + 20);
        scrollOffset = (float)Math.max(0, Math.min(maxScroll, scrollOffset - verticalAmount * 20));
        // Returns true for every scroll, even when the offset is already at a limit.
        return true;
    }

    private void editNote() {
        this.field_22787.method_1507(new NoteEditScreen(note));
    }

    private void showInHud() {
        NoteManager manager = NoteManager.getInstance();
        // Sets the id first, then turns the HUD on, and sends a notice to field_1724 with the flag
        // set to true.
        manager.setHudNoteId(note.getId());
        manager.setHudEnabled(true);
        this.field_22787.field_1724.method_7353(
            class_2561.method_43470("§aNote '§e" + note.getTitle() + "§a' is now showing in HUD"),
            true
        );
    }

    private void deleteNote() {
        // After deleting by id, goBack opens a new list screen; the note held here is not used
        // again.
        NoteManager.getInstance().deleteNote(note.getId());
        goBack();
    }

    /**
     * Gets the label for the bind slot button based on current binding
     */
    private String getBindSlotLabel() {
        // Checks keys notebook_1 to notebook_3 in order and returns the first slot holding this
        // note's id; method_25426 uses it only for the starting label, and cycleSlotBinding
        // relabels the button afterwards.
        NoteManager manager = NoteManager.getInstance();
        for (int i = 1; i <= 3; i++) {
            String slotKey = "notebook_" + i;
            String boundId = manager.getNotebookForKeybind(slotKey);
            // The call is made on the note's id, so a slot with no binding (null) simply fails to
            // match.
            if (note.getId().equals(boundId)) {
                return "Slot " + i;
            }
        }
        return "Bind...";
    }

    /**
     * Cycles through binding slots: none -> slot 1 -> slot 2 -> slot 3 -> none
     */
    private void cycleSlotBinding(class_4185 button) {
        NoteManager manager = NoteManager.getInstance();
        
        // Find current slot
        int currentSlot = 0;
        // The same scan as getBindSlotLabel; it stops at the first slot that holds this note.
        for (int i = 1; i <= 3; i++) {
            String slotKey = "notebook_" + i;
            String boundId = manager.getNotebookForKeybind(slotKey);
            if (note.getId().equals(boundId)) {
                currentSlot = i;
                break;
            }
        }
        
        // Clear current binding
        if (currentSlot > 0) {
            // The old slot is cleared before the next one is set, so the note is never left in two
            // of these slots by this method.
            manager.setNotebookKeybind("notebook_" + currentSlot, null);
        }
        
        // Set to next slot (or none if at max)
        int nextSlot = currentSlot + 1;
        if (nextSlot > 3) {
            // Cycle back to none
            button.method_25355(class_2561.method_43470("Bind..."));
        } else {
            manager.setNotebookKeybind("notebook_" + nextSlot, note.getId());
            button.method_25355(class_2561.method_43470("Slot " + nextSlot));
        }
    }

    private void goBack() {
        // Always opens a new NotebookScreen, not the instance that opened this view.
        this.field_22787.method_1507(new NotebookScreen());
    }
    
    private String formatTime(long timestamp) {
        Instant instant = Instant.ofEpochMilli(timestamp);
        // The stored epoch milliseconds are shown in the system's default time zone, to the
        // minute, on a 24-hour clock.
        ZonedDateTime zdt = instant.atZone(ZoneId.systemDefault());
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(zdt);
    }

    @Override
    public void method_25419() {
        // Closing takes the same path as the Back button.
        goBack();
    }
}
