package com.lorlatia.storage;

/**
 * A single Markdown note. Gson writes and reads it as the note's file.
 */
public class Note {
    private String id;
    private String title;
    private String content;
    private long lastModified;
    // Read from the note file; nothing in the mod sets it.
    private boolean pinned;

    public Note(String id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
        // A new note counts as modified when it is created.
        this.lastModified = System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isPinned() {
        return pinned;
    }

    /**
     * The first line of the content, cut to 50 characters with "..." at the end.
     */
    public String getPreview() {
        String firstLine = content.split("\n", 2)[0];
        return firstLine.length() > 50 ? firstLine.substring(0, 47) + "..." : firstLine;
    }
}
