/*
 * Drives MultilineTextFieldWidget directly through its input methods, with a font, window and draw
 * context. It reads the text through getText and each visible row as an "x y text" string recorded
 * by the context. Each test gets a new field, while the client that holds the clipboard is built
 * once for the class.
 */
package com.lorlatia.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A 70 x 100 field: rows of 10 characters, 7 rows in view. */
class MultilineTextFieldWidgetTest {
    private static final int SHIFT = 1;
    private static final int CTRL = 2;
    private static class_310 client;
    private final MultilineTextFieldWidget field =
            new MultilineTextFieldWidget(new class_327(), 0, 0, 70, 100, class_2561.method_43470("Content"));

    @BeforeAll
    static void startClient() {
        // Built before any test runs; the clipboard the field copies to and pastes from is read
        // through this client.
        client = new class_310(new class_1041(854, 480));
    }

    private void type(String text) {
        text.chars().forEach(c -> field.method_25400(new class_11905(c)));
    }

    private void key(int code, int modifiers, int times) {
        for (int i = 0; i < times; i++) field.method_25404(new class_11908(code, modifiers));
    }

    private boolean click(int x, int y, int modifiers) {
        return field.method_25402(new class_11909(x, y, 0, modifiers), false);
    }

    private List<String> rows() {
        class_332 context = new class_332();
        field.method_25394(context, 0, 0, 0);
        return context.drawn();
    }

    @Test
    void editKeysChangeTextOnlyWhenFocused() {
        // Typing before the field is focused leaves it empty; after focus, each key below edits
        // the text or moves the cursor, and only the final string is checked.
        type("x");
        assertEquals("", field.getText());
        field.method_25365(true);
        type("hello");
        key(257, 0, 1);
        type("world\t");
        key(259, 0, 1);
        key(263, 0, 2);
        key(261, 0, 1);
        key(268, 0, 1);
        type(">");
        key(269, 0, 1);
        type("!");
        key(265, 0, 1);
        type("?");
        key(264, 0, 1);
        key(262, 0, 1);
        type("$");
        assertEquals("hello?\n>wol!$", field.getText());
    }

    @Test
    void selectionWorksWithClipboard() {
        field.method_25365(true);
        field.setText("abc def");
        // setText leaves the cursor at the end, so three shifted moves select "def", which the
        // copy then puts on the clipboard.
        key(263, SHIFT, 3);
        key(67, CTRL, 1);
        assertEquals("def", client.field_1774.method_1460());
        type("X");
        key(263, SHIFT, 1);
        // This key ends the selection of X without deleting it, so Y is typed after it.
        key(262, 0, 1);
        type("Y");
        assertEquals("abc XY", field.getText());
        key(65, CTRL, 1);
        key(88, CTRL, 1);
        assertEquals("", field.getText());
        assertEquals("abc XY", client.field_1774.method_1460());
        // A pasted line break is kept, and the second paste lands after the first.
        client.field_1774.method_1455("p\nq");
        key(86, CTRL, 1);
        key(86, CTRL, 1);
        assertEquals("p\nqp\nq", field.getText());
    }

    @Test
    void clickPlacesCursorAndShiftClickSelects() {
        field.setText("abcdef\nghi");
        // The field is not focused before this click; the click focuses it and puts the cursor
        // after "ab", and the shift-click at x 35 then selects "cd" for the next key to remove.
        click(18, 8, 0);
        type("X");
        click(35, 8, SHIFT);
        key(259, 0, 1);
        click(5, 20, 0);
        type("<");
        assertEquals("abXef\n<ghi", field.getText());
        // A click beyond the 70-pixel width is not handled and drops focus, so Z is not inserted.
        assertFalse(click(200, 8, 0));
        type("Z");
        assertEquals("abXef\n<ghi", field.getText());
    }

    @Test
    void wrapsAtSpacesOrBreaksLongWordsAndScrolls() {
        field.setText("aaaa bbbb cccc dddddddddddddd");
        // Rows start at x 5, y 5 and step 12 pixels; "aaaa bbbb" fits in 10 characters, and the
        // 14-letter word has no space, so it breaks after 10.
        assertEquals(List.of("5 5 aaaa bbbb", "5 17 cccc", "5 29 dddddddddd", "5 41 dddd"), rows());
        click(17, 8, 0);
        // The click puts the cursor at column 2 of the first row, and moving down keeps that
        // column, so the hyphen lands inside "cccc".
        key(264, 0, 1);
        type("-");
        assertEquals("aaaa bbbb cc-cc dddddddddddddd", field.getText());

        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < 20; i++) numbers.add("n" + i);
        field.setText(String.join("\n", numbers));
        // setText of 20 lines leaves the cursor on n19, so the 7 visible rows are n13 to n19.
        assertEquals("5 5 n13", rows().get(0));
        key(265, 0, 6);
        // One scroll unit moves one row: the top goes from n13 to n12, and 8 more units reach n4.
        field.method_25401(10, 10, 0, 1);
        assertEquals("5 5 n12", rows().get(0));
        field.method_25401(10, 10, 0, 8);
        assertEquals("5 5 n4", rows().get(0));
        type("x");
        // Typing scrolls back to the cursor on n13, which becomes the last of 7 rows, so the top
        // row is n7.
        assertEquals("5 5 n7", rows().get(0));
    }
}
