/*
 * Runs the mod in a fresh process for each Host.run over a temporary game folder, so each check
 * sees only what earlier runs left on disk. One check seeds note files and reads them back through
 * the list command. The other binds keys and asks for command completion.
 */
package com.lorlatia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path gameDir;

    @Test
    void savedNoteIsLoadedAtStart() throws Exception {
        Host.writeNote(gameDir, "note_a", "Saved", "first line\nsecond", 1);
        // A truncated file next to the good note must be skipped without stopping the load.
        Files.writeString(gameDir.resolve("config/lorlatia/notes/broken.json"), "{\"id\": ");

        String out = Host.run(gameDir, "/cn list");

        assertTrue(out.contains("note_a §f- Saved §7(first line)"), out);
        // A truncated config file must not block note loading either.
        Files.writeString(gameDir.resolve("config/lorlatia/config.json"), "{\"hudEnabled\": ");
        assertTrue(Host.run(gameDir, "/cn list").contains("note_a §f- Saved"));
    }

    @Test
    void clientStartRegistersKeysAndCommand() throws Exception {
        String out = Host.run(gameDir,
                "setkey key.lorlatia.open_notebook 67", "setkey key.lorlatia.toggle_hud 72",
                "setkey key.lorlatia.notebook_1 49", "setkey key.lorlatia.notebook_2 50",
                "setkey key.lorlatia.notebook_3 51", "tab /");

        assertFalse(out.contains("[error]"), out);
        assertTrue(out.contains("[tab] cn"), out);
    }
}
