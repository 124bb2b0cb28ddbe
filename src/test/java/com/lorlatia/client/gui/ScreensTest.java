/*
 * Drives the screens through Host with console lines: keys with optional ctrl, clicks and scrolls
 * at window coordinates, typing and render dumps. Each test opens the notebook with ctrl plus key
 * 67 and moves between screens by clicking fixed spots, so the coordinates depend on the screen
 * layouts. The checks read the printed text and the JSON left in the game folder.
 */
package com.lorlatia.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlatia.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The notebook, editor, view and settings screens on an 854 x 480 window, driven from the console. */
class ScreensTest {
    /**
     * Matches a timestamp title in yyyy-MM-dd HH:mm:ss form.
     */
    private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

    @TempDir
    Path gameDir;

    /**
     * Flattens arguments, each one either a single console line or a list of lines, into one
     * Host.run call.
     */
    private String run(Object... lines) throws Exception {
        List<String> all = new ArrayList<>();
        for (Object line : lines) {
            if (line instanceof List<?> many) many.forEach(l -> all.add((String) l));
            else all.add((String) line);
        }
        return Host.run(gameDir, all.toArray(String[]::new));
    }

    private JsonObject json(String file) throws Exception {
        return JsonParser.parseString(Host.read(gameDir, file)).getAsJsonObject();
    }

    /**
     * A list holding count copies of the "key 259" line, which run takes whole.
     */
    private static List<String> backspaces(int count) {
        return Collections.nCopies(count, "key 259");
    }

    @Test
    void notebookListsSearchesAndOpens() throws Exception {
        Host.writeNote(gameDir, "note_a", "Apples", "red fruit", 1);
        Host.writeNote(gameDir, "note_b", "Bananas", "yellow fruit", 2);

        String out = run("key 67 ctrl", "render", "click 20 15", "type YEL", "render", "click 20 60", "render",
                "key 256", "click 20 440", "render", "key 256", "click 20 465", "render");

        // Each notebook frame begins with the search field's text at 14 16, so splitting there
        // gives one piece per notebook render; a piece also holds any other screen rendered before
        // the next notebook frame.
        String[] frames = out.split("\\[render\\] 14 16 ");
        assertTrue(frames[1].contains("Apples") && frames[1].contains("Bananas"), out);
        // After YEL is typed into the search field, only Bananas matches, through its content
        // "yellow", so the search ignores case.
        assertTrue(frames[2].startsWith("YEL") && !frames[2].contains("Apples") && frames[2].contains("§7yellow fruit"), out);
        assertTrue(frames[2].contains(" §e§lBananas\n") && frames[2].contains("Last modified"), out);
        assertTrue(out.contains(" New Note\n") && out.contains(" LorlaTia Settings\n"), out);
    }

    @Test
    void editorCreatesNoteWithTitleAndLines() throws Exception {
        // The new note's title field starts with the current time; 19 presses of key 259 remove
        // exactly its 19 characters before Plan is typed.
        String out = run("key 67 ctrl", "click 20 440", "render", "click 30 55", backspaces(19), "type Plan",
                "click 30 90", "type step one", "key 257", "type step two", "click 330 450", "render");

        assertTrue(out.matches("(?s)\\[render\\] 24 56 " + TIME + "\n.*"), out);
        // After saving, the list shows the title at 17 57 with the first content line in grey
        // below it.
        assertTrue(out.contains("[render] 17 57 Plan\n[render] 17 67 §7step one\n"), out);
        try (var files = Files.list(gameDir.resolve("config/lorlatia/notes"))) {
            JsonObject note = JsonParser.parseString(Files.readString(files.findFirst().get())).getAsJsonObject();
            assertEquals("step one\nstep two", note.get("content").getAsString());
        }
    }

    @Test
    void editorBlankTitleBecomesTheTime() throws Exception {
        String out = run("key 67 ctrl", "click 20 440", "click 30 55", backspaces(19), "type   ", "click 330 450",
                "render");

        assertTrue(out.matches("(?s).*\\[render\\] 17 57 " + TIME + "\n.*"), out);
    }

    @Test
    void editingExistingNoteSavesOrDropsEdits() throws Exception {
        Host.writeNote(gameDir, "note_a", "Alpha", "body", 1);
        // Puts note_a on the HUD so that ctrl plus key 67 opens its view; the clicks then open the
        // editor and place the cursor in the content field.
        List<String> openEditor = List.of("/cn show note_a", "key 67 ctrl", "click 260 450", "click 500 90");

        // The typed text is dropped, so the file still holds the seeded content.
        run(openEditor, "type  dropped", "key 256", "key 67 ctrl", "click 20 440", "click 450 450");
        assertEquals("body", json("notes/note_a.json").get("content").getAsString());

        // The button at 330 450 saves, appending to the existing content and raising lastModified
        // above the seeded 1.
        run(openEditor, "type  kept", "click 330 450");
        JsonObject note = json("notes/note_a.json");
        assertEquals("body kept", note.get("content").getAsString());
        assertTrue(note.get("lastModified").getAsLong() > 1);
    }

    @Test
    void viewRendersMarkdownAndActsOnClicks() throws Exception {
        Host.writeNote(gameDir, "note_a", "Alpha", "# Head\n- [ ] task\n[site](https://example.com) [bad](ftp://x)", 1);

        // The view draws the heading at 20 70, the task at 35 85 and both links at 20 97; the
        // clicks at y 87 and 99 reach the checkbox row and the links row, and the buttons along y
        // 450 put the note on the HUD and bind it.
        String out = run("key 67 ctrl", "click 20 60", "render", "click 41 87", "click 25 87",
                "click 25 99", "click 55 99", "click 330 450", "click 400 450", "click 400 450", "render");

        assertTrue(out.contains("[render] 20 70 §6§lHead\n[render] 35 85 §ftask\n"
                + "[render] 20 97 §9§nsite§r §9§nbad§r\n"), out);
        assertTrue(out.contains("\n[open] https://example.com\n[actionbar] §aNote '§eAlpha§a' is now showing in HUD\n"), out);
        // The ftp link is drawn, but clicking it opens nothing.
        assertFalse(out.contains("ftp"), out);
        // Two clicks on the slot button leave the note on slot 2, and the checkbox click saved "-
        // [x]" to the file.
        assertTrue(out.contains(" Slot 2\n") && out.contains("[render] 35 85 §7§mtask"), out);
        assertTrue(json("notes/note_a.json").get("content").getAsString().startsWith("# Head\n- [x] task\n"));
        JsonObject config = json("config.json");
        assertEquals("note_a", config.getAsJsonObject("notebookKeybinds").get("notebook_2").getAsString());
        assertTrue(config.get("hudEnabled").getAsBoolean());
    }

    @Test
    void viewScrollsBacksAndDeletes() throws Exception {
        Host.writeNote(gameDir, "note_a", "Alpha", String.join("\n", Collections.nCopies(40, "row")) + "\nend", 1);

        String out = run("key 67 ctrl", "click 20 60", "scroll 100 100 -3", "render", "click 550 450",
                "render", "click 20 60", "key 256", "render", "click 20 60", "click 470 450", "render");

        assertTrue(out.contains("[render] 20 58 row\n") && out.contains("[render] 20 406 row\n"), out);
        // Three notebook renders give 4 pieces: after the back button, after key 256 from the
        // view, and after the delete from the view.
        assertEquals(4, out.split("\\[render\\] 14 16 Search notes").length, out);
        assertFalse(Files.exists(gameDir.resolve("config/lorlatia/notes/note_a.json")));
        assertTrue(out.endsWith("[render] 72 436 + New Note\n[render] 78 461 Settings\n"
                + "[render] 76 45 §6§lLorlaTia\n[render] 386 240 §7Select a note from the list or create a new one\n"), out);
    }

    @Test
    void settingsChangeHudAndSlots() throws Exception {
        Host.writeNote(gameDir, "note_a", "Alpha", "body", 1);

        // The first render shows slot 1 bound to Alpha; the clicks that follow change each
        // setting, and one of them only prints a hint to use the delete command.
        String out = run("/cn bind 1 note_a", "/cn show", "key 67 ctrl", "click 20 465", "render", "click 400 55",
                "click 331 85", "click 427 110", "click 523 135", "click 427 160", "click 400 185", "click 400 215",
                "click 400 250", "render", "click 400 450", "click 20 465", "key 256", "render");

        assertTrue(out.contains(" Slot 1: §aAlpha §7[Click to clear]"), out);
        assertTrue(out.contains("[chat] §cUse /cn delete <id> to delete individual notes"), out);
        // Only output after that hint is searched, so the labels come from the render after the
        // clicks, not from the first render.
        String after = out.substring(out.indexOf("[chat] §cUse"));
        for (String label : List.of("HUD: §cDisabled", "HUD X Position: 0%", "HUD Y Position: 50%", "HUD Width: 500px",
                "HUD Height: 225px", "HUD Overflow: Show Last Lines", "Slot 1: §7(empty - bind from note view)")) {
            assertTrue(after.contains(label), label + "\n" + out);
        }
        // The config file holds the values the labels show, and the slot map is empty.
        JsonObject config = json("config.json");
        assertEquals(0f, config.get("hudXPercent").getAsFloat());
        assertEquals(0.5f, config.get("hudYPercent").getAsFloat());
        assertEquals(500, config.get("hudWidth").getAsInt());
        assertEquals(225, config.get("hudHeight").getAsInt());
        assertTrue(config.get("hudShowLastLines").getAsBoolean());
        assertEquals(0, config.getAsJsonObject("notebookKeybinds").size());
        assertTrue(out.endsWith("[render] 386 240 §7Select a note from the list or create a new one\n"), out);
    }
}
