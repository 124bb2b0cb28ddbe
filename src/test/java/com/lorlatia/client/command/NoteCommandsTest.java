/*
 * Exercises each /cn subcommand through the chat lines Host prints, then checks the note and
 * config JSON files the run wrote. Each Host.run is a new process, so within one run the commands
 * share state in memory, while between runs state passes only through those files.
 */
package com.lorlatia.client.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlatia.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NoteCommandsTest {
    @TempDir
    Path gameDir;

    /**
     * Parses a file under the game folder's config/lorlatia directory as a JSON object.
     */
    private JsonObject json(String file) throws IOException {
        return JsonParser.parseString(Host.read(gameDir, file)).getAsJsonObject();
    }

    private List<Path> noteFiles() throws IOException {
        try (var files = Files.list(gameDir.resolve("config/lorlatia/notes"))) {
            return files.toList();
        }
    }

    @Test
    void newCreatesNoteOnHud() throws Exception {
        String out = Host.run(gameDir, "/cn new Groceries", "render");

        assertTrue(out.contains("[chat] §aCreated note '§eGroceries§a' and showing on HUD"), out);
        // The only file in the notes folder belongs to the new note, so its id is the file name
        // without .json.
        String id = noteFiles().get(0).getFileName().toString().replace(".json", "");
        assertEquals("Groceries", json("notes/" + id + ".json").get("title").getAsString());
        JsonObject config = json("config.json");
        assertEquals(id, config.get("hudNoteId").getAsString());
        assertTrue(config.get("hudEnabled").getAsBoolean());
        // The render line shows the HUD drawing the new note's title in bold yellow.
        assertTrue(out.contains(" §e§lGroceries"), out);
    }

    @Test
    void newWithoutNameIsTitledWithTheTime() throws Exception {
        String out = Host.run(gameDir, "/cn new");

        // With no name, the title is a timestamp in yyyy-MM-dd HH:mm:ss form.
        assertTrue(out.matches("(?s).*Created note '§e\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d§a'.*"), out);
    }

    @Test
    void addCreatesNoteThenAppendsLines() throws Exception {
        // The first add finds no current note, so it creates one holding the text; the second
        // appends to that same note after a line break, leaving a single file.
        String out = Host.run(gameDir, "/cn add milk", "/cn add two eggs");

        assertTrue(out.contains("and added content"), out);
        assertTrue(out.contains("[chat] §aAdded to note"), out);
        assertEquals(1, noteFiles().size());
        assertEquals("milk\ntwo eggs", json("notes/" + noteFiles().get(0).getFileName()).get("content").getAsString());
        assertTrue(json("config.json").get("hudEnabled").getAsBoolean());
    }

    @Test
    void addToEmptyNoteHasNoLeadingBlankLine() throws Exception {
        // Adding to a note with empty content sets the content to the text alone, with no line
        // break in front.
        Host.run(gameDir, "/cn new Empty", "/cn add milk");

        assertEquals("milk", json("notes/" + noteFiles().get(0).getFileName()).get("content").getAsString());
    }

    @Test
    void listShowsEachNoteOrHint() throws Exception {
        assertTrue(Host.run(gameDir, "/cn list").contains("[chat] §eNo notes found. Use /cn new to create one!"));

        Host.writeNote(gameDir, "note_a", "Alpha", "one\ntwo", 1);
        Host.writeNote(gameDir, "note_b", "Beta", "", 2);
        String out = Host.run(gameDir, "/cn list");

        assertTrue(out.contains("[chat] §6=== Your Notes ==="), out);
        assertTrue(out.contains("[chat] §e• note_a §f- Alpha §7(one)"), out);
        // The bracketed preview is the first content line, and empty content gives empty brackets.
        assertTrue(out.contains("[chat] §e• note_b §f- Beta §7()"), out);
    }

    @Test
    void showTogglesOrShowsNoteAndSuggestsIds() throws Exception {
        Host.writeNote(gameDir, "note_a", "Alpha", "one", 1);
        Host.writeNote(gameDir, "note_b", "Beta", "two", 2);

        // show with an id puts that note on the HUD; without an id it toggles the HUD off and then
        // on again; an unknown id is reported; the trailing space in the tab line asks for
        // argument completion, offered as "id - title".
        String out = Host.run(gameDir, "/cn show note_b", "/cn show", "/cn show", "/cn show nope", "tab /cn show ");

        assertTrue(out.contains("[chat] §aShowing note: §eBeta\n[chat] §cNote HUD disabled\n[chat] §aNote HUD enabled\n"
                + "[chat] §cNote not found: nope"), out);
        assertTrue(out.contains("[tab] note_a - Alpha") && out.contains("[tab] note_b - Beta"), out);
        // The toggles keep the chosen note, so config still names note_b.
        assertEquals("note_b", json("config.json").get("hudNoteId").getAsString());
    }

    @Test
    void deleteRemovesHudNote() throws Exception {
        Host.writeNote(gameDir, "note_a", "Alpha", "one", 1);

        // delete with no id removes the note on the HUD; the second call finds none, and the HUD
        // stays disabled.
        String out = Host.run(gameDir, "/cn show note_a", "/cn delete", "/cn delete");

        assertTrue(out.contains("[chat] §aDeleted note: §eAlpha"), out);
        assertTrue(out.contains("[chat] §cNo note is currently on the HUD."), out);
        assertTrue(noteFiles().isEmpty());
        assertFalse(json("config.json").get("hudEnabled").getAsBoolean());
    }

    @Test
    void deleteByIdClearsHudOnlyForTheShownNote() throws Exception {
        Host.writeNote(gameDir, "note_a", "Alpha", "one", 1);
        Host.writeNote(gameDir, "note_b", "Beta", "two", 2);

        // Deleting a note that is not on the HUD leaves the HUD setting alone.
        String out = Host.run(gameDir, "/cn show note_a", "/cn delete note_b", "/cn delete nope");

        assertTrue(out.contains("[chat] §aDeleted note: §eBeta\n[chat] §cNote not found: nope"), out);
        assertEquals("note_a", json("config.json").get("hudNoteId").getAsString());
        assertTrue(json("config.json").get("hudEnabled").getAsBoolean());

        // Deleting the shown note removes hudNoteId from config entirely and disables the HUD.
        Host.run(gameDir, "/cn delete note_a");
        assertFalse(json("config.json").has("hudNoteId"));
        assertFalse(json("config.json").get("hudEnabled").getAsBoolean());
    }

    @Test
    void bindStoresSlotAndRefusesBadInput() throws Exception {
        Host.writeNote(gameDir, "note_a", "Alpha", "one", 1);

        // Slot 4 is out of range and the unknown id is refused, so neither adds a binding and only
        // notebook_2 is stored.
        String out = Host.run(gameDir, "/cn bind 2 note_a", "/cn bind 4 note_a", "/cn bind 1 nope");

        assertTrue(out.contains("[chat] §aBound note '§eAlpha§a' to slot 2\n[chat] §cSlot must be 1, 2, or 3\n"
                + "[chat] §cNote not found: nope"), out);
        JsonObject binds = json("config.json").getAsJsonObject("notebookKeybinds");
        assertEquals("note_a", binds.get("notebook_2").getAsString());
        assertEquals(1, binds.size());
    }
}
