/*
 * Implements a word-wrapping, scrollable multi-line text editor widget. It draws itself and
 * handles typed characters, key presses, clicks and wheel scrolls, with a single StringBuilder
 * holding the text. Edits change text, cursorPos and selectionStart and set linesDirty, and
 * rebuildLines then lazily recomputes the wrapped rows, each mapping a slice of text to the string
 * it draws. Rendering, caret placement, click hit-testing and vertical movement all read those
 * rows, so each of them calls rebuildLines first. The view scrolls by whole rows through
 * scrollOffset, which rendering adjusts after the cursor moves and the mouse wheel changes
 * directly.
 */
package com.lorlatia.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_6379;
import net.minecraft.class_6382;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class MultilineTextFieldWidget implements class_4068, class_364, class_6379 {
    private final class_327 textRenderer;
    private final int x;
    private final int y;
    /**
     * width and height bound the drawn box, and text wraps at width minus the padding on both
     * sides.
     */
    private final int width;
    private final int height;
    
    /**
     * The only copy of the edited text. cursorPos, selectionStart and every WrappedLine index into
     * it, so each change must move or reset them and set linesDirty.
     */
    private StringBuilder text = new StringBuilder();
    /**
     * Caret index into text, from 0 to text.length() inclusive; a value equal to the length sits
     * after the last character.
     */
    private int cursorPos = 0;
    /**
     * Selection anchor: -1 means no selection, otherwise the selected range runs between this
     * index and cursorPos, in either order.
     */
    private int selectionStart = -1;
    /**
     * Index of the wrapped row drawn at the top of the box.
     */
    private int scrollOffset = 0;
    /**
     * Caret position seen at the last render. Auto-scroll runs only when cursorPos differs from
     * it, so a wheel scroll is not undone while the caret stays still.
     */
    private int lastCursorPos = -1;
    private boolean focused = false;
    /**
     * Counts rendered frames and drives the caret blink.
     */
    private int cursorBlinkTimer = 0;
    
    // Wrapped lines cache
    private List<WrappedLine> wrappedLines = new ArrayList<>();
    /**
     * Set by every edit and by setText. rebuildLines returns early while it is false, so an edit
     * that skipped it would leave rows pointing at stale indexes.
     */
    private boolean linesDirty = true;
    
    /**
     * One visual row. startIdx and endIdx bound its slice of text, and display is the drawn
     * string; display omits the space used up at a word wrap, so endIdx can be one past startIdx
     * plus the display length.
     */
    @Environment(EnvType.CLIENT)
    private static class WrappedLine {
        final int startIdx;
        final int endIdx;
        final String display;
        
        WrappedLine(int startIdx, int endIdx, String display) {
            this.startIdx = startIdx;
            this.endIdx = endIdx;
            this.display = display;
        }
    }
    
    /**
     * Pixel height of one row, used to convert between row numbers and screen y in rendering,
     * clicking and scrolling.
     */
    private static final int LINE_HEIGHT = 12;
    private static final int PADDING = 5;
    
    /**
     * message is accepted but not stored; the widget starts empty and unfocused.
     */
    public MultilineTextFieldWidget(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        this.textRenderer = textRenderer;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    
    /**
     * Replaces the whole text, treating null as empty, puts the caret at the end and drops any
     * selection.
     */
    public void setText(String newText) {
        this.text = new StringBuilder(newText != null ? newText : "");
        this.cursorPos = text.length();
        this.selectionStart = -1;
        this.linesDirty = true;
    }
    
    public String getText() {
        return text.toString();
    }
    
    /**
     * Splits text on newlines and word-wraps each paragraph to width minus both paddings,
     * producing rows whose startIdx values rise through text.
     */
    private void rebuildLines() {
        if (!linesDirty) return;
        wrappedLines.clear();
        
        int maxWidth = width - PADDING * 2;
        String fullText = text.toString();
        // The -1 limit keeps trailing empty strings, so text ending in a newline gets a final
        // empty row where the caret can sit after that newline.
        String[] paragraphs = fullText.split("\n", -1);
        int idx = 0;
        
        for (int p = 0; p < paragraphs.length; p++) {
            String paragraph = paragraphs[p];
            // An empty paragraph still gets a zero-length row, so blank lines stay visible and the
            // caret can reach them.
            if (paragraph.isEmpty()) {
                wrappedLines.add(new WrappedLine(idx, idx, ""));
            } else {
                int start = 0;
                // Each pass emits one row and advances start; the remainder is taken whole once
                // its method_1727 width fits.
                while (start < paragraph.length()) {
                    int end = paragraph.length();
                    if (textRenderer.method_1727(paragraph.substring(start, end)) <= maxWidth) {
                        wrappedLines.add(new WrappedLine(idx + start, idx + end, paragraph.substring(start, end)));
                        break;
                    }
                    
                    // Scans forward while the prefix from start still fits, remembering the last
                    // space. With 6-pixel characters and maxWidth 60, "hi there you" fits through
                    // index 9 and the last space is at 8, so the row is "hi there" and the next
                    // row starts at 9 with "you".
                    int lastSpace = -1;
                    for (int i = start; i < end; i++) {
                        String sub = paragraph.substring(start, i + 1);
                        if (textRenderer.method_1727(sub) > maxWidth) break;
                        if (paragraph.charAt(i) == ' ') lastSpace = i;
                    }
                    
                    // A space exactly at start is not used as a break, because it would give an
                    // empty row; that case falls back to a hard break.
                    if (lastSpace > start) {
                        wrappedLines.add(new WrappedLine(idx + start, idx + lastSpace + 1, paragraph.substring(start, lastSpace)));
                        start = lastSpace + 1;
                    } else {
                        // With no usable space the word is cut at the longest prefix that fits,
                        // but at least one character is taken so start always advances, even when
                        // a single character is wider than maxWidth.
                        int breakAt = start + 1;
                        for (int i = start + 1; i <= end; i++) {
                            if (textRenderer.method_1727(paragraph.substring(start, i)) <= maxWidth) {
                                breakAt = i;
                            } else break;
                        }
                        wrappedLines.add(new WrappedLine(idx + start, idx + breakAt, paragraph.substring(start, breakAt)));
                        start = breakAt;
                    }
                }
            }
            // The +1 skips the newline that split removed, keeping idx aligned with positions in
            // text.
            idx += paragraph.length() + 1;
        }
        
        // Guarantees at least one row, so callers can always read row 0.
        if (wrappedLines.isEmpty()) {
            wrappedLines.add(new WrappedLine(0, 0, ""));
        }
        linesDirty = false;
    }
    
    /**
     * Returns the first row whose successor starts after pos, or else the last row. A position
     * equal to the next row's startIdx belongs to that next row: after wrapping "hi there you" at
     * 9, pos 9 is on row 1 and pos 8 is on row 0.
     */
    private int getVisualLine(int pos) {
        rebuildLines();
        for (int i = 0; i < wrappedLines.size(); i++) {
            if (i == wrappedLines.size() - 1) return i;
            WrappedLine next = wrappedLines.get(i + 1);
            if (pos < next.startIdx) return i;
        }
        return wrappedLines.size() - 1;
    }
    
    /**
     * Returns the caret's pixel offset from the text's left edge and its row index. The offset
     * within the row is clamped to the displayed length, so a caret just before a used-up wrap
     * space is drawn at the row's end.
     */
    private int[] getCursorXY(int pos) {
        rebuildLines();
        int line = getVisualLine(pos);
        WrappedLine wl = wrappedLines.get(line);
        int charOffset = pos - wl.startIdx;
        charOffset = Math.max(0, Math.min(charOffset, wl.display.length()));
        int xOffset = textRenderer.method_1727(wl.display.substring(0, charOffset));
        return new int[]{xOffset, line};
    }
    
    /**
     * Maps a screen point to a text index. The row comes from y with the scroll added back,
     * clamped to existing rows, and the column is the character boundary whose width is nearest
     * the click's x, with ties keeping the earlier one. With y 80 and scrollOffset 2, a click at
     * screen y 100 gives relY 100-80-5+24 = 39, which is row 3.
     */
    private int screenToPos(double screenX, double screenY) {
        rebuildLines();
        int relY = (int)screenY - y - PADDING + (scrollOffset * LINE_HEIGHT);
        int line = relY / LINE_HEIGHT;
        line = Math.max(0, Math.min(line, wrappedLines.size() - 1));
        
        WrappedLine wl = wrappedLines.get(line);
        int relX = (int)screenX - x - PADDING;
        
        String display = wl.display;
        int bestPos = 0;
        int bestDist = Math.abs(relX);
        
        for (int i = 1; i <= display.length(); i++) {
            int charX = textRenderer.method_1727(display.substring(0, i));
            int dist = Math.abs(relX - charX);
            if (dist < bestDist) {
                bestDist = dist;
                bestPos = i;
            }
        }
        
        return wl.startIdx + bestPos;
    }
    
    /**
     * Draws background, border, selection, text, caret and scrollbar in that order; the selection
     * is painted before the text so the text stays on top of it.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        cursorBlinkTimer++;
        rebuildLines();
        
        // Draw border and background
        context.method_25294(x, y, x + width, y + height, 0x80000000);
        // A white border marks the focused state.
        int borderColor = focused ? 0xFFFFFFFF : 0xFF888888;
        context.method_25294(x, y, x + width, y + 1, borderColor);
        context.method_25294(x, y + height - 1, x + width, y + height, borderColor);
        context.method_25294(x, y, x + 1, y + height, borderColor);
        context.method_25294(x + width - 1, y, x + width, y + height, borderColor);
        
        // Counts whole rows fitting inside the padding; a height of 100 gives (100-10)/12 = 7.
        int visibleLines = (height - PADDING * 2) / LINE_HEIGHT;
        int totalLines = wrappedLines.size();
        
        // When the cursor has moved, the view scrolls so that the cursor's row lies within the
        // visible rows; a wheel scroll alone is kept.
        int cursorLine = getVisualLine(cursorPos);
        if (cursorPos != lastCursorPos) {
            lastCursorPos = cursorPos;
            if (cursorLine < scrollOffset) {
                scrollOffset = cursorLine;
            } else if (cursorLine >= scrollOffset + visibleLines) {
                scrollOffset = cursorLine - visibleLines + 1;
            }
        }
        
        // Enable scissor to clip text within the field
        context.method_44379(x + 1, y + 1, x + width - 1, y + height - 1);
        
        // Draw selection
        if (selectionStart >= 0 && selectionStart != cursorPos) {
            int selMin = Math.min(selectionStart, cursorPos);
            int selMax = Math.max(selectionStart, cursorPos);
            
            // One extra row is drawn so that a partly visible row at the bottom still shows, cut
            // off by the scissor.
            for (int i = scrollOffset; i < Math.min(totalLines, scrollOffset + visibleLines + 1); i++) {
                WrappedLine wl = wrappedLines.get(i);
                int lineYPos = y + PADDING + ((i - scrollOffset) * LINE_HEIGHT);
                
                int lineStart = wl.startIdx;
                // The highlight stops at the displayed end, so a used-up wrap space or newline is
                // not painted; the selection is intersected with each row and turned into x
                // positions by measuring the row's prefixes.
                int lineEnd = wl.startIdx + wl.display.length();
                
                int hlStart = Math.max(selMin, lineStart);
                int hlEnd = Math.min(selMax, lineEnd);
                
                if (hlStart < hlEnd) {
                    int x1 = x + PADDING + textRenderer.method_1727(wl.display.substring(0, hlStart - lineStart));
                    int x2 = x + PADDING + textRenderer.method_1727(wl.display.substring(0, hlEnd - lineStart));
                    context.method_25294(x1, lineYPos, x2, lineYPos + LINE_HEIGHT, 0xFF3366CC);
                }
            }
        }
        
        // Draw text
        int textY = y + PADDING;
        for (int i = scrollOffset; i < Math.min(totalLines, scrollOffset + visibleLines + 1); i++) {
            String line = wrappedLines.get(i).display;
            context.method_27535(textRenderer, class_2561.method_43470(line), x + PADDING, textY, 0xFFFFFFFF);
            textY += LINE_HEIGHT;
        }
        
        // Draw cursor
        if (focused && (cursorBlinkTimer / 10) % 2 == 0) {
            int[] cursorXY = getCursorXY(cursorPos);
            int cursorX = x + PADDING + cursorXY[0];
            int cursorY = y + PADDING + ((cursorXY[1] - scrollOffset) * LINE_HEIGHT);
            // The caret is drawn only when its whole row lies inside the box, so a caret scrolled
            // out of view is skipped.
            if (cursorY >= y && cursorY < y + height - LINE_HEIGHT) {
                context.method_25294(cursorX, cursorY, cursorX + 1, cursorY + LINE_HEIGHT, 0xFFFFFFFF);
            }
        }
        
        // Disable scissor
        context.method_44380();
        
        // Draw scrollbar
        if (totalLines > visibleLines) {
            // The thumb is the visible share of the track (height minus 4), at least 20 pixels.
            // With 7 of 14 rows visible and height 100 it is 48 tall, and scrollOffset 7 puts it
            // at y + 2 + 48, the bottom of the track. The enclosing check keeps the divisor
            // totalLines - visibleLines above zero.
            int scrollbarHeight = Math.max(20, (int)((float)visibleLines / totalLines * (height - 4)));
            float scrollPercent = (float)scrollOffset / (totalLines - visibleLines);
            int scrollbarY = y + 2 + (int)(scrollPercent * (height - 4 - scrollbarHeight));
            context.method_25294(x + width - 6, scrollbarY, x + width - 2, scrollbarY + scrollbarHeight, 0xFFAAAAAA);
        }
    }
    
    /**
     * Inserts a typed code point only while focused. Values below 32 are ignored, and a code point
     * outside the basic plane is inserted as two chars with the caret moved past both. Typing over
     * a selection replaces it.
     */
    public boolean method_25400(class_11905 charInput) {
        int chr = charInput.comp_4793();
        if (focused && chr >= 32) {
            deleteSelection();
            text.insert(cursorPos, Character.toChars(chr));
            cursorPos += Character.charCount(chr);
            linesDirty = true;
            return true;
        }
        return false;
    }
    
    /**
     * Acts only while focused. Handled keys return true; other keys, and A, C, X or V without
     * their required modifiers or selection, fall through to false.
     */
    public boolean method_25404(class_11908 keyInput) {
        if (!focused) return false;
        int keyCode = keyInput.comp_4795();
        boolean shift = (keyInput.comp_4797() & GLFW.GLFW_MOD_SHIFT) != 0;
        boolean ctrl = (keyInput.comp_4797() & GLFW.GLFW_MOD_CONTROL) != 0;
        
        switch (keyCode) {
            // Backspace removes the selection if there is one, otherwise the char before the
            // caret. At position 0 nothing changes, but the key is still consumed.
            case GLFW.GLFW_KEY_BACKSPACE:
                if (hasSelection()) {
                    deleteSelection();
                } else if (cursorPos > 0) {
                    text.deleteCharAt(cursorPos - 1);
                    cursorPos--;
                }
                linesDirty = true;
                return true;
                
            case GLFW.GLFW_KEY_DELETE:
                if (hasSelection()) {
                    deleteSelection();
                } else if (cursorPos < text.length()) {
                    text.deleteCharAt(cursorPos);
                }
                linesDirty = true;
                return true;
                
            // Both Enter keys insert a newline character in place of any selection.
            case GLFW.GLFW_KEY_KP_ENTER:
            case GLFW.GLFW_KEY_ENTER:
                deleteSelection();
                text.insert(cursorPos, '\n');
                cursorPos++;
                linesDirty = true;
                return true;
                
            // Shift extends the selection from the anchor. Without shift, an existing selection
            // collapses to its right end rather than moving the caret further.
            case GLFW.GLFW_KEY_RIGHT:
                if (shift) {
                    startSelectionIfNeeded();
                    if (cursorPos < text.length()) cursorPos++;
                } else if (hasSelection()) {
                    cursorPos = Math.max(selectionStart, cursorPos);
                    selectionStart = -1;
                } else {
                    if (cursorPos < text.length()) cursorPos++;
                }
                return true;
                
            // Mirrors Right: without shift, an existing selection collapses to its left end.
            case GLFW.GLFW_KEY_LEFT:
                if (shift) {
                    startSelectionIfNeeded();
                    if (cursorPos > 0) cursorPos--;
                } else if (hasSelection()) {
                    cursorPos = Math.min(selectionStart, cursorPos);
                    selectionStart = -1;
                } else {
                    if (cursorPos > 0) cursorPos--;
                }
                return true;
                
            // Up and Down move by wrapped row. Shift starts or keeps the anchor; without shift,
            // the selection is dropped after the move.
            case GLFW.GLFW_KEY_UP:
                if (shift) startSelectionIfNeeded();
                moveCursorVertically(-1);
                if (!shift) selectionStart = -1;
                return true;
                
            case GLFW.GLFW_KEY_DOWN:
                if (shift) startSelectionIfNeeded();
                moveCursorVertically(1);
                if (!shift) selectionStart = -1;
                return true;
                
            // Home and End go to the ends of the newline-bounded line, not of the wrapped row.
            case GLFW.GLFW_KEY_HOME:
                if (shift) startSelectionIfNeeded();
                cursorPos = findLineStart();
                if (!shift) selectionStart = -1;
                return true;
                
            case GLFW.GLFW_KEY_END:
                if (shift) startSelectionIfNeeded();
                cursorPos = findLineEnd();
                if (!shift) selectionStart = -1;
                return true;
                
            // Selects everything by anchoring at 0 and placing the caret at the end.
            case GLFW.GLFW_KEY_A: // Ctrl+A
                if (ctrl) {
                    selectionStart = 0;
                    cursorPos = text.length();
                    return true;
                }
                break;
                
            case GLFW.GLFW_KEY_C: // Ctrl+C
                if (ctrl && hasSelection()) {
                    int selMin = Math.min(selectionStart, cursorPos);
                    int selMax = Math.max(selectionStart, cursorPos);
                    String selected = text.substring(selMin, selMax);
                    class_310.method_1551().field_1774.method_1455(selected);
                    return true;
                }
                break;
                
            case GLFW.GLFW_KEY_X: // Ctrl+X
                if (ctrl && hasSelection()) {
                    int selMin = Math.min(selectionStart, cursorPos);
                    int selMax = Math.max(selectionStart, cursorPos);
                    String selected = text.substring(selMin, selMax);
                    class_310.method_1551().field_1774.method_1455(selected);
                    deleteSelection();
                    linesDirty = true;
                    return true;
                }
                break;
                
            // Replaces the selection only when the string read through method_1460 is non-null and
            // non-empty; Ctrl+V is consumed either way.
            case GLFW.GLFW_KEY_V: // Ctrl+V
                if (ctrl) {
                    String clipboard = class_310.method_1551().field_1774.method_1460();
                    if (clipboard != null && !clipboard.isEmpty()) {
                        deleteSelection();
                        text.insert(cursorPos, clipboard);
                        cursorPos += clipboard.length();
                        linesDirty = true;
                    }
                    return true;
                }
                break;
        }
        return false;
    }
    
    /**
     * Keeps an existing anchor, so repeated shift moves grow one selection instead of restarting
     * it.
     */
    private void startSelectionIfNeeded() {
        if (selectionStart < 0) {
            selectionStart = cursorPos;
        }
    }
    
    /**
     * An anchor equal to the caret counts as no selection.
     */
    private boolean hasSelection() {
        return selectionStart >= 0 && selectionStart != cursorPos;
    }
    
    /**
     * Removes the selected range and leaves the caret at its lower end. Without a selection it
     * does nothing, which lets typing, Enter and paste call it unconditionally.
     */
    private void deleteSelection() {
        if (!hasSelection()) return;
        int selMin = Math.min(selectionStart, cursorPos);
        int selMax = Math.max(selectionStart, cursorPos);
        text.delete(selMin, selMax);
        cursorPos = selMin;
        selectionStart = -1;
        linesDirty = true;
    }
    
    /**
     * Moves one wrapped row up or down, keeping the caret's pixel x by choosing the nearest
     * character boundary on the target row. Going above the first row jumps to index 0, and going
     * below the last row jumps to the end of text.
     */
    private void moveCursorVertically(int direction) {
        rebuildLines();
        int[] curXY = getCursorXY(cursorPos);
        int currentLine = curXY[1];
        int targetLine = currentLine + direction;
        
        if (targetLine < 0) {
            cursorPos = 0;
            return;
        } else if (targetLine >= wrappedLines.size()) {
            cursorPos = text.length();
            return;
        }
        
        WrappedLine wl = wrappedLines.get(targetLine);
        int targetX = curXY[0];
        
        int bestPos = 0;
        int bestDist = Math.abs(targetX);
        
        for (int i = 1; i <= wl.display.length(); i++) {
            int charX = textRenderer.method_1727(wl.display.substring(0, i));
            int dist = Math.abs(targetX - charX);
            if (dist < bestDist) {
                bestDist = dist;
                bestPos = i;
            }
        }
        
        cursorPos = wl.startIdx + bestPos;
    }
    
    /**
     * Scans back to just after the previous newline, or to 0.
     */
    private int findLineStart() {
        int pos = cursorPos;
        while (pos > 0 && text.charAt(pos - 1) != '\n') {
            pos--;
        }
        return pos;
    }
    
    private int findLineEnd() {
        int pos = cursorPos;
        while (pos < text.length() && text.charAt(pos) != '\n') {
            pos++;
        }
        return pos;
    }
    
    /**
     * Hit test over the half-open box from x to x+width and from y to y+height.
     */
    public boolean method_25405(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
    
    /**
     * Every click sets focus to whether it landed inside, so clicking elsewhere unfocuses the
     * field. Inside, a shift-click extends the selection from the current anchor or caret, while a
     * plain click clears the selection before placing the caret.
     */
    public boolean method_25402(class_11909 click, boolean focused) {
        boolean wasInBounds = method_25405(click.comp_4798(), click.comp_4799());
        this.focused = wasInBounds;
        
        if (wasInBounds) {
            int newPos = screenToPos(click.comp_4798(), click.comp_4799());
            boolean shift = (click.comp_4797() & GLFW.GLFW_MOD_SHIFT) != 0;
            
            if (shift) {
                startSelectionIfNeeded();
            } else {
                selectionStart = -1;
            }
            
            cursorPos = Math.max(0, Math.min(newPos, text.length()));
        }
        
        return wasInBounds;
    }
    
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height) {
            rebuildLines();
            int visibleLines = (height - PADDING * 2) / LINE_HEIGHT;
            // maxScroll lets the last row reach the bottom of the view; with 14 rows and 7
            // visible, the offset stays within 0 to 7.
            int maxScroll = Math.max(0, wrappedLines.size() - visibleLines);
            // The scroll amount is truncated to an int, so fractional wheel steps below 1 do
            // nothing, and a positive amount scrolls up. The next cursor move brings the
            // cursor row back into view.
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)verticalAmount));
            return true;
        }
        return false;
    }
    
    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }
    
    @Override
    public boolean method_25370() {
        return focused;
    }
    
    @Override
    public class_6379.class_6380 method_37018() {
        return focused ? class_6379.class_6380.field_33786 : class_6379.class_6380.field_33784;
    }
    
    @Override
    public void method_37020(class_6382 builder) {
    }
}
