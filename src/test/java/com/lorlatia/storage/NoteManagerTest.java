/*
 * Tests the NoteManager singleton inside the test JVM, pointed at its own game folder, and checks
 * through Host that a new process reads back what an earlier one saved. The singleton and its
 * folder are shared by every test in the class, so notes made by one test stay visible to the
 * others unless they are deleted.
 */
package com.lorlatia.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlatia.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NoteManagerTest {
    @TempDir
    static Path managerDir;

    @TempDir
    Path gameDir;

    private static NoteManager manager;

    @BeforeAll
    static void startManager() {
        // Set before the first getInstance call, so the manager works in managerDir.
        System.setProperty("game.dir", managerDir.toString());
        manager = NoteManager.getInstance();
        manager.load();
    }

    @Test
    void notesAndSettingsAreReadBackAtNextStart() throws Exception {
        Host.run(gameDir, "/cn new Trip", "/cn add pack socks");
        // The second run is a new process, so the HUD note it draws came from the files the first
        // run saved.
        String out = Host.run(gameDir, "render");

        assertTrue(out.contains("[render] 644 10 §e§lTrip\n[render] 644 25 pack socks"), out);
    }

    @Test
    void searchMatchesTitleOrContentIgnoringCaseNewestFirst() {
        Note older = manager.createNote("search_old", "Shopping", "milk");
        older.setLastModified(1000);
        Note newer = manager.createNote("search_new", "Work", "buy MILK later");
        newer.setLastModified(2000);
        manager.createNote("search_other", "Other", "nothing");

        // "Milk" matches the content of both notes regardless of case, and the newer lastModified
        // comes first.
        assertEquals(List.of(newer, older), manager.getNotesMatchingSearch("Milk"));
        assertEquals(List.of(older), manager.getNotesMatchingSearch("shop"));
        // Other notes in the shared manager may also match an empty query, so only a lower bound
        // is checked.
        assertTrue(manager.getNotesMatchingSearch("").size() >= 3);
        for (String id : List.of("search_old", "search_new", "search_other")) {
            manager.deleteNote(id);
        }
    }

    @Test
    void settersClampToTheirRanges() {
        // The text scale clamps to 0.5 to 3, positions to 0 to 1, width to 100 to 500 and height
        // to 50 to 400.
        manager.setTextScale(5f);
        assertEquals(3f, manager.getTextScale());
        manager.setTextScale(0.2f);
        assertEquals(0.5f, manager.getTextScale());
        manager.setHudXPercent(1.5f);
        assertEquals(1f, manager.getHudXPercent());
        manager.setHudYPercent(-0.5f);
        assertEquals(0f, manager.getHudYPercent());
        manager.setHudWidth(50);
        assertEquals(100, manager.getHudWidth());
        manager.setHudWidth(600);
        assertEquals(500, manager.getHudWidth());
        manager.setHudHeight(10);
        assertEquals(50, manager.getHudHeight());
        manager.setHudHeight(1000);
        assertEquals(400, manager.getHudHeight());
    }

    @Test
    void newNoteTakesAddedLinesUntilDeleted() throws Exception {
        Note note = manager.createNewNote("first");
        // The note just created is the current one, so the line is appended after a line break and
        // saved to its file at once.
        assertTrue(manager.addToCurrentNote("second"));
        assertEquals("first\nsecond", note.getContent());
        assertTrue(Files.readString(managerDir.resolve("config/lorlatia/notes/" + note.getId() + ".json"))
                .contains("first\\nsecond"));

        // Deleting the current note clears it, so later adds are refused and its file is gone.
        manager.deleteNote(note.getId());
        assertNull(manager.getCurrentNote());
        assertFalse(manager.addToCurrentNote("third"));
        assertFalse(Files.exists(managerDir.resolve("config/lorlatia/notes/" + note.getId() + ".json")));
    }
}
