/*
 * Seeds note_a with a config that puts it on the HUD, then checks where the HUD draws it, how it
 * cuts long notes and how it handles clicks.
 */
package com.lorlatia.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlatia.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NoteHudRendererTest {
    @TempDir
    Path gameDir;

    private void setUp(String content, String settings) throws Exception {
        Host.writeNote(gameDir, "note_a", "Alpha", content, 1);
        // The note is written first, so the config folder already exists for this file.
        Files.writeString(gameDir.resolve("config/lorlatia/config.json"),
                "{\"hudEnabled\": true, \"hudNoteId\": \"note_a\", " + settings + "}");
    }

    private static String lines(int count) {
        List<String> lines = new ArrayList<>();
        for (int i = 1; i <= count; i++) lines.add("line " + i);
        return String.join("\n", lines);
    }

    @Test
    void drawsNoteAtSetPlaceUnlessHidden() throws Exception {
        setUp("body", "\"hudXPercent\": 0, \"hudYPercent\": 1, \"hudWidth\": 300, \"hudHeight\": 100");

        String out = Host.run(gameDir, "render", "key 290", "render", "key 290", "render", "/cn show", "render");

        // A 300 x 100 box at x 0% and y 100% draws at 10 370, and 370 is 480 - 100 - 10 on the 854
        // x 480 window. The render after key 290 draws nothing, the next draws again, and /cn show
        // then turns the HUD off, so the last render is empty.
        assertEquals("[render] 10 370 §e§lAlpha\n[render] 10 385 body\n".repeat(2) + "[chat] §cNote HUD disabled\n", out);
    }

    @Test
    void overflowShowsFirstOrLastLines() throws Exception {
        setUp(lines(20), "\"hudShowLastLines\": false");
        String first = Host.run(gameDir, "render");
        setUp(lines(20), "\"hudShowLastLines\": true");
        String last = Host.run(gameDir, "render");

        assertTrue(first.contains("[render] 644 25 line 1\n") && first.endsWith("[render] 644 151 line 15\n[render] 644 160 §7...\n"), first);
        // Showing the last lines puts the ellipsis under the title and keeps the 13 lines from 8
        // to 20.
        assertTrue(last.startsWith("[render] 644 10 §e§lAlpha\n[render] 644 25 §7...\n[render] 644 37 line 8\n"), last);
        assertTrue(last.endsWith("[render] 644 145 line 20\n"), last);
    }

    @Test
    void clickOnHudActsOnNoteAndNotOnScreenBelow() throws Exception {
        setUp("- [ ] task\n[site](https://example.com)", "\"hudXPercent\": 0");

        // The note view is left for the notebook, then the HUD checkbox is clicked; the typed text
        // must not reach the search field under the HUD, the link click opens its address, and the
        // last click unchecks the task again.
        String out = Host.run(gameDir, "key 67 ctrl", "click 550 450", "click 15 27", "type abc", "render", "click 20 36",
                "click 15 27");

        assertTrue(out.contains("[render] 25 25 §7§mtask\n[render] 10 34 §9§nsite§r\n[render] 14 16 Search notes...\n"), out);
        assertTrue(out.endsWith("[open] https://example.com\n"), out);
        assertTrue(Host.read(gameDir, "notes/note_a.json").contains("- [ ] task"));
        assertFalse(out.contains("abc"), out);
    }
}
