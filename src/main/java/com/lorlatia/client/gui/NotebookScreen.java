/*
 * Lists notes in a 200 px left sidebar, filtered by a search field, with buttons that open a
 * new-note editor and the settings. Every change to the search text calls refreshNoteList, which
 * asks NoteManager for the matching notes and passes them to NoteListWidget. openNote records the
 * chosen note as current before opening its view. method_25419 saves through NoteManager before
 * handing over to super.
 */
package com.lorlatia.client.gui;

import com.lorlatia.client.gui.widget.NoteListWidget;
import com.lorlatia.storage.Note;
import com.lorlatia.storage.NoteManager;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Main notebook screen with note list and search
 */
@Environment(EnvType.CLIENT)
public class NotebookScreen extends class_437 {
    /**
     * Read by refreshNoteList; it is null until method_25426 creates it.
     */
    private class_342 searchField;
    private NoteListWidget noteList;
    private class_4185 newNoteButton;
    private class_4185 settingsButton;
    
    private static final int SIDEBAR_WIDTH = 200;
    
    public NotebookScreen() {
        super(class_2561.method_43470("LorlaTia"));
    }

    @Override
    protected void method_25426() {
        // Search field
        searchField = new class_342(
            this.field_22793,
            10,
            10,
            SIDEBAR_WIDTH - 20,
            20,
            class_2561.method_43470("Search...")
        );
        searchField.method_47404(class_2561.method_43470("Search notes..."));
        // Every edit of the text calls onSearchChanged, so the list is filtered again on each
        // keystroke.
        searchField.method_1863(this::onSearchChanged);
        this.method_37063(searchField);
        
        // Note list
        noteList = new NoteListWidget(
            this.field_22787,
            SIDEBAR_WIDTH - 20,
            this.field_22790 - 100,
            55,
            this.field_22790 - 60,
            24,
            this
        );
        // Lines the list up with the search field and the buttons at x 10.
        noteList.method_46421(10);
        this.method_37063(noteList);
        
        // New Note button (bottom left)
        newNoteButton = class_4185.method_46430(
            class_2561.method_43470("+ New Note"),
            button -> openNewNoteScreen()
        ).method_46434(10, this.field_22790 - 50, SIDEBAR_WIDTH - 15, 20).method_46431();
        this.method_37063(newNoteButton);
        
        // Settings button
        settingsButton = class_4185.method_46430(
            class_2561.method_43470("Settings"),
            button -> openSettings()
        ).method_46434(10, this.field_22790 - 25, SIDEBAR_WIDTH - 15, 20).method_46431();
        this.method_37063(settingsButton);
        
        // Load notes
        refreshNoteList();
    }

    /**
     * The query argument is not used; refreshNoteList reads the field itself.
     */
    private void onSearchChanged(String query) {
        refreshNoteList();
    }
    
    /**
     * Refresh the note list based on current search query
     */
    public void refreshNoteList() {
        // Without the field the query is empty; noteList has no such check, so it must already
        // exist when this runs.
        String query = searchField != null ? searchField.method_1882() : "";
        List<Note> notes = NoteManager.getInstance().getNotesMatchingSearch(query);
        noteList.setNotes(notes);
    }
    
    /**
     * Open a note for viewing
     */
    public void openNote(Note note) {
        // Marks the note as current in NoteManager before the view opens.
        NoteManager.getInstance().setCurrentNote(note.getId());
        this.field_22787.method_1507(new NoteViewScreen(note));
    }
    
    /**
     * Open the new note screen
     */
    private void openNewNoteScreen() {
        // Passes null instead of a note, which is the path this class uses to start a new one.
        this.field_22787.method_1507(new NoteEditScreen(null));
    }
    
    private void openSettings() {
        // Passes this screen as the parent, so Done in settings returns to this same instance.
        this.field_22787.method_1507(new SettingsScreen(this));
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        
        // Draw sidebar background
        context.method_25294(0, 0, SIDEBAR_WIDTH, this.field_22790, 0x80000000);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        
        // Title
        context.method_27534(this.field_22793, class_2561.method_43470("§6§lLorlaTia"), 
            100, 45, 0xFFFFFFFF);
        
        // Draw instruction text on the right
        if (noteList.method_25334() == null) {
            String hint = "Select a note from the list or create a new one";
            int hintX = SIDEBAR_WIDTH + (this.field_22789 - SIDEBAR_WIDTH) / 2;
            context.method_27534(this.field_22793, class_2561.method_43470("§7" + hint), 
                hintX, this.field_22790 / 2, 0xFFAAAAAA);
        }
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Let the search field handle keys
        return super.method_25404(input);
    }

    @Override
    public void method_25419() {
        // Save on close
        NoteManager.getInstance().save();
        // The save runs before super, so notes are written whatever super then does.
        super.method_25419();
    }
}
