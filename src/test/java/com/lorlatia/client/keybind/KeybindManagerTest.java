/*
 * Presses keys in a fresh process for each test and checks which screens and HUD frames get
 * printed.
 */
package com.lorlatia.client.keybind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlatia.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeybindManagerTest {
    @TempDir
    Path gameDir;

    @BeforeEach
    void writeNote() throws Exception {
        Host.writeNote(gameDir, "note_a", "Alpha", "body", 1);
    }

    @Test
    void ctrlCOpensNotebookOrHudNoteView() throws Exception {
        String out = Host.run(gameDir, "key 67", "render", "key 67 ctrl", "render", "key 256",
                "/cn show note_a", "key 67 ctrl", "render");

        // Splitting on the search text gives 2 pieces, so plain key 67 opened nothing and only the
        // first ctrl press opened the notebook; with a note on the HUD, the second ctrl press
        // opens that note's view instead.
        String[] frames = out.split("\\[render\\] 14 16 Search notes\\.\\.\\.");
        assertEquals(2, frames.length, out);
        assertTrue(frames[1].contains("Last modified:") && frames[1].contains(" §e§lAlpha"), out);
    }

    @Test
    void cWithoutCtrlIsNotKeptForALaterCtrl() throws Exception {
        // Nothing is printed: key 67 alone opens no screen and is not combined with the later ctrl
        // press.
        String out = Host.run(gameDir, "key 67", "key 72 ctrl", "key 72", "render");

        assertEquals("", out);
    }

    @Test
    void hTogglesHud() throws Exception {
        // The first key 72 turns the shown HUD off, so only the second render draws.
        String out = Host.run(gameDir, "/cn show note_a", "key 72", "render", "key 72", "render");

        assertEquals("[chat] §aShowing note: §eAlpha\n[render] 644 10 §e§lAlpha\n[render] 644 25 body\n", out);
    }

    @Test
    void slotKeyShowsThenHidesBoundNote() throws Exception {
        String out = Host.run(gameDir, "setkey key.lorlatia.notebook_1 49", "setkey key.lorlatia.notebook_2 50",
                "/cn bind 1 note_a", "key 50", "render", "key 49", "render", "key 49", "render");

        // Key 50 does nothing for the unbound slot 2; the first key 49 shows the slot-1 note and
        // the second hides it.
        assertEquals("[chat] §aBound note '§eAlpha§a' to slot 1\n[render] 644 10 §e§lAlpha\n[render] 644 25 body\n", out);
    }
}
