package com.lorlatia.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Manages the storage and retrieval of notes.
 * Handles persistence to the config directory and maintains note state.
 */
public class NoteManager {
    
    private static NoteManager instance;
    
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();
    
    private static final DateTimeFormatter DATE_FORMAT = 
            DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
    
    private final Path notesDirectory;
    private final Path configFile;
    
    // In-memory cache of all notes
    private final Map<String, Note> notes = new ConcurrentHashMap<>();
    
    // Current active note for quick-add functionality
    private String currentNoteId = null;
    
    // Text scale setting (0.5 to 3.0)
    private float textScale = 1.0f;
    
    // HUD visibility and note selection
    private boolean hudEnabled = false;
    private String hudNoteId = null;
    
    // HUD position and size (percentages of screen)
    private float hudXPercent = 1.0f;  // 0 to 1, represents screen percentage (1.0 = right edge)
    private float hudYPercent = 0.0f;  // 0 to 1, 0 = top, 1 = bottom
    private int hudWidth = 200;        // Width in pixels
    private int hudHeight = 150;       // Height in pixels
    private boolean hudShowLastLines = false;  // Show last lines instead of first
    
    // Keybind ID to notebook ID associations
    private final Map<String, String> notebookKeybinds = new ConcurrentHashMap<>();
    
    private NoteManager() {
        Path configDir = FabricLoader.getInstance().getConfigDir().resolve("lorlatia");
        this.notesDirectory = configDir.resolve("notes");
        this.configFile = configDir.resolve("config.json");
        
        try {
            // Creates the lorlatia folder as well, so the config file can later be written
            // there; failure here stops construction.
            Files.createDirectories(notesDirectory);
        } catch (IOException e) {
            throw new RuntimeException("Failed to create notes directory", e);
        }
    }
    
    /**
     * Created on first call only; this does not read disk, so load() must be called before stored
     * notes and settings are available.
     */
    public static NoteManager getInstance() {
        if (instance == null) {
            instance = new NoteManager();
        }
        return instance;
    }
    
    /**
     * Loads all notes and config from disk.
     */
    public void load() {
        // Load config
        if (Files.exists(configFile)) {
            try (Reader reader = Files.newBufferedReader(configFile, StandardCharsets.UTF_8)) {
                // Gson fills only keys present in the file, so missing keys keep the ConfigData
                // defaults, which match this class's field defaults.
                ConfigData config = GSON.fromJson(reader, ConfigData.class);
                if (config != null) {
                    // Values are copied as stored, without the clamping the setters apply.
                    this.textScale = config.textScale;
                    this.currentNoteId = config.currentNoteId;
                    this.hudEnabled = config.hudEnabled;
                    this.hudNoteId = config.hudNoteId;
                    this.hudXPercent = config.hudXPercent;
                    this.hudYPercent = config.hudYPercent;
                    this.hudWidth = config.hudWidth;
                    this.hudHeight = config.hudHeight;
                    this.hudShowLastLines = config.hudShowLastLines;
                    if (config.notebookKeybinds != null) {
                        // Merges into the existing map; keybinds not in the file are kept.
                        this.notebookKeybinds.putAll(config.notebookKeybinds);
                    }
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
        }
        
        // Load notes
        try {
            // Only files ending in .json are read; the map key comes from the id inside each file,
            // not from the file name.
            try (Stream<Path> files = Files.list(notesDirectory)) {
                files.filter(p -> p.toString().endsWith(".json"))
                        .forEach(this::loadNote);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private void loadNote(Path path) {
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            Note note = GSON.fromJson(reader, Note.class);
            // Files that parse to nothing or have no id are skipped rather than stored under a
            // null key, which ConcurrentHashMap would reject.
            if (note != null && note.getId() != null) {
                notes.put(note.getId(), note);
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Saves config to disk.
     */
    public void save() {
        try {
            ConfigData config = new ConfigData();
            config.textScale = this.textScale;
            config.currentNoteId = this.currentNoteId;
            config.hudEnabled = this.hudEnabled;
            config.hudNoteId = this.hudNoteId;
            config.hudXPercent = this.hudXPercent;
            config.hudYPercent = this.hudYPercent;
            config.hudWidth = this.hudWidth;
            config.hudHeight = this.hudHeight;
            config.hudShowLastLines = this.hudShowLastLines;
            // A copy, so the map Gson writes cannot change while it is being written.
            config.notebookKeybinds = new HashMap<>(this.notebookKeybinds);
            
            // Opening the writer truncates the existing config before the new JSON is written.
            try (Writer writer = Files.newBufferedWriter(configFile, StandardCharsets.UTF_8)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Saves a note to disk.
     */
    public void saveNote(Note note) {
        // The file name is the id plus .json, the same path deleteNote removes.
        Path notePath = notesDirectory.resolve(note.getId() + ".json");
        try (Writer writer = Files.newBufferedWriter(notePath, StandardCharsets.UTF_8)) {
            GSON.toJson(note, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Creates a new note with a timestamp title and returns it.
     */
    public Note createNewNote(String content) {
        String timestamp = LocalDateTime.now().format(DATE_FORMAT);
        // The timestamp pattern has no colons, so the id can be used in a file name. Two calls
        // within the same second produce the same id, and the later note replaces the earlier one
        // in the map and on disk.
        String id = "note_" + timestamp;
        Note note = new Note(id, timestamp, content);
        
        notes.put(id, note);
        currentNoteId = id;
        // The note file is written first, then the config.
        saveNote(note);
        save();
        
        return note;
    }
    
    /**
     * Adds content to the current note; returns false if there is no current note.
     */
    public boolean addToCurrentNote(String content) {
        if (currentNoteId == null) {
            return false; // No current note set
        }
        
        Note note = notes.get(currentNoteId);
        if (note == null) {
            return false;
        }
        
        String existing = note.getContent();
        // The newline is added only between existing text and new text, so an empty note never
        // starts with a blank line.
        if (!existing.isEmpty()) {
            note.setContent(existing + "\n" + content);
        } else {
            note.setContent(content);
        }
        // Refreshing the timestamp moves this note to the front of search results.
        note.setLastModified(System.currentTimeMillis());
        saveNote(note);
        
        return true;
    }
    
    /**
     * Gets a note by ID.
     */
    public Note getNote(String id) {
        return notes.get(id);
    }
    
    /**
     * Gets the current active note.
     */
    public Note getCurrentNote() {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return currentNoteId != null ? notes.get(currentNoteId) : null;
    }
    
    /**
     * Sets the current active note.
     */
    public void setCurrentNote(String id) {
        this.currentNoteId = id;
        save();
    }
    
    /**
     * Gets all notes.
     */
    public Collection<Note> getAllNotes() {
        // Returns the live values view, so it reflects later adds and deletes.
        return notes.values();
    }
    
    /**
     * Gets notes matching a search query.
     */
    public List<Note> getNotesMatchingSearch(String query) {
        if (query == null || query.isEmpty()) {
            // An empty query returns a copy of all notes in map order, unsorted; a non-empty query
            // returns matches newest first.
            return new ArrayList<>(notes.values());
        }
        
        String lowerQuery = query.toLowerCase();
        return notes.values().stream()
                .filter(note -> note.getTitle().toLowerCase().contains(lowerQuery) ||
                               note.getContent().toLowerCase().contains(lowerQuery))
                .sorted((a, b) -> Long.compare(b.getLastModified(), a.getLastModified()))
                .toList();
    }
    
    /**
     * Deletes a note.
     */
    public void deleteNote(String id) {
        // A null id throws here, because ConcurrentHashMap rejects null keys.
        notes.remove(id);
        Path notePath = notesDirectory.resolve(id + ".json");
        try {
            Files.deleteIfExists(notePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Calling equals on id means a null currentNoteId never matches.
        if (id.equals(currentNoteId)) {
            currentNoteId = null;
            save();
        }
    }
    
    /**
     * Creates a new note with a specific title.
     */
    public Note createNote(String id, String title, String content) {
        // Replaces any note with the same id, and unlike createNewNote leaves the current note and
        // the config unchanged.
        Note note = new Note(id, title, content);
        notes.put(id, note);
        saveNote(note);
        return note;
    }
    
    /**
     * Updates an existing note.
     */
    public void updateNote(Note note) {
        note.setLastModified(System.currentTimeMillis());
        notes.put(note.getId(), note);
        saveNote(note);
    }
    
    // Text scale methods
    
    /**
     * Gets the current text scale (0.5 to 3.0).
     */
    public float getTextScale() {
        return textScale;
    }
    
    /**
     * Sets the text scale (clamped to 0.5 - 3.0).
     */
    public void setTextScale(float scale) {
        // For example, 5.0 becomes 3.0 and 0.2 becomes 0.5.
        this.textScale = Math.max(0.5f, Math.min(3.0f, scale));
        save();
    }
    
    // HUD methods
    
    /**
     * Checks if the HUD is enabled.
     */
    public boolean isHudEnabled() {
        return hudEnabled;
    }
    
    /**
     * Sets whether the HUD is enabled.
     */
    public void setHudEnabled(boolean enabled) {
        this.hudEnabled = enabled;
        save();
    }
    
    /**
     * Gets the note ID selected for the HUD.
     */
    public String getHudNoteId() {
        return hudNoteId;
    }
    
    /**
     * Sets the note ID to display in the HUD.
     */
    public void setHudNoteId(String noteId) {
        this.hudNoteId = noteId;
        save();
    }
    
    /**
     * Gets the note to display in the HUD.
     */
    public Note getHudNote() {
        // Same null guard as getCurrentNote.
        return hudNoteId != null ? notes.get(hudNoteId) : null;
    }
    
    /**
     * Sets or removes a keybind association for a notebook.
     * @param keybindId The keybind ID
     * @param noteId The notebook ID to associate, or null to remove
     */
    public void setNotebookKeybind(String keybindId, String noteId) {
        // Null means removal, since ConcurrentHashMap cannot store a null value.
        if (noteId == null) {
            notebookKeybinds.remove(keybindId);
        } else {
            notebookKeybinds.put(keybindId, noteId);
        }
        save();
    }
    
    /**
     * Gets the notebook ID associated with a keybind, or null if none.
     */
    public String getNotebookForKeybind(String keybindId) {
        return notebookKeybinds.get(keybindId);
    }
    
    /**
     * Gets all notebook keybind associations, keyed by keybind ID.
     */
    public Map<String, String> getNotebookKeybinds() {
        // A read-only view that still reflects later changes to the map.
        return Collections.unmodifiableMap(notebookKeybinds);
    }
    
    /**
     * Gets the HUD X position as a percentage of screen width (0-1).
     */
    public float getHudXPercent() {
        return hudXPercent;
    }
    
    /**
     * Sets the HUD X position as a percentage of screen width.
     */
    public void setHudXPercent(float percent) {
        // 0 is the left edge and 1 the right edge; values outside this range are clamped.
        this.hudXPercent = Math.max(0f, Math.min(1f, percent));
        save();
    }
    
    /**
     * Gets the HUD Y position as a percentage of screen height (0-1).
     */
    public float getHudYPercent() {
        return hudYPercent;
    }
    
    /**
     * Sets the HUD Y position as a percentage of screen height.
     */
    public void setHudYPercent(float percent) {
        this.hudYPercent = Math.max(0f, Math.min(1f, percent));
        save();
    }
    
    /**
     * Gets the HUD width in pixels.
     */
    public int getHudWidth() {
        return hudWidth;
    }
    
    /**
     * Sets the HUD width in pixels.
     */
    public void setHudWidth(int width) {
        // For example, 50 becomes 100 and 600 becomes 500.
        this.hudWidth = Math.max(100, Math.min(500, width));
        save();
    }
    
    /**
     * Gets the HUD height in pixels.
     */
    public int getHudHeight() {
        return hudHeight;
    }
    
    /**
     * Sets the HUD height in pixels.
     */
    public void setHudHeight(int height) {
        // Kept between 50 and 400 pixels.
        this.hudHeight = Math.max(50, Math.min(400, height));
        save();
    }
    
    /**
     * Whether to show the last lines instead of the first.
     */
    public boolean isHudShowLastLines() {
        return hudShowLastLines;
    }
    
    /**
     * Sets whether to show the last lines instead of the first.
     */
    public void setHudShowLastLines(boolean showLast) {
        this.hudShowLastLines = showLast;
        save();
    }
    
    /**
     * Data class for config persistence.
     */
    private static class ConfigData {
        float textScale = 1.0f;
        String currentNoteId = null;
        boolean hudEnabled = false;
        String hudNoteId = null;
        float hudXPercent = 1.0f;
        float hudYPercent = 0.0f;
        int hudWidth = 200;
        int hudHeight = 150;
        boolean hudShowLastLines = false;
        Map<String, String> notebookKeybinds = new HashMap<>();
    }
}
