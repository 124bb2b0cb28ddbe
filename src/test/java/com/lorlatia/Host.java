package com.lorlatia;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts the mod on the stand-in host in a process of its own, as the README's start does, feeds
 * it console lines and returns what it printed.
 */
public final class Host {
    private Host() {
    }

    public static String run(Path gameDir, String... lines) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dgame.dir=" + gameDir,
                "net.minecraft.client.main.Main")
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start();
        try (var in = process.getOutputStream()) {
            in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }

    /** Places a note file in the game folder's config, as the mod writes it. */
    public static void writeNote(Path gameDir, String id, String title, String content, long lastModified)
            throws IOException {
        Path notes = Files.createDirectories(gameDir.resolve("config/lorlatia/notes"));
        Files.writeString(notes.resolve(id + ".json"), "{\"id\": \"" + id + "\", \"title\": \"" + title
                + "\", \"content\": \"" + content.replace("\n", "\\n") + "\", \"lastModified\": " + lastModified + "}");
    }

    public static String read(Path gameDir, String file) throws IOException {
        return Files.readString(gameDir.resolve("config/lorlatia/" + file));
    }
}
