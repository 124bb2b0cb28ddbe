/*
 * Builds the screen for creating a note or editing an existing one: a single-line title field, the
 * multi-line content field and Save and Cancel buttons. Save turns a blank title into the current
 * local time, then either updates the passed note through NoteManager or creates a new note whose
 * id comes from the current time to the second and makes it current. Save, Cancel and closing the
 * screen all open a fresh NotebookScreen, and Cancel and close discard the edits.
 */
package com.lorlatia.client.gui;

import com.lorlatia.storage.Note;
import com.lorlatia.storage.NoteManager;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class NoteEditScreen extends class_437 {
    private final Note existingNote;
    private class_342 titleField;
    private MultilineTextFieldWidget contentField;
    
    private static final int MARGIN = 20;
    private static final int TOP_MARGIN = 50;
    private static final int BOTTOM_MARGIN = 60;
    
    public NoteEditScreen(Note existingNote) {
        // A null note means create mode, which also selects the screen title.
        super(class_2561.method_43470(existingNote != null ? "Edit Note" : "New Note"));
        this.existingNote = existingNote;
    }
    
    @Override
    protected void method_25426() {
        // Title field
        titleField = new class_342(
            field_22793,
            MARGIN,
            TOP_MARGIN,
            field_22789 - MARGIN * 2,
            20,
            class_2561.method_43470("Title")
        );
        titleField.method_1880(100);
        titleField.method_47404(class_2561.method_43470("Note title..."));
        
        if (existingNote != null) {
            titleField.method_1852(existingNote.getTitle());
        } else {
            // A new note starts with the current local date and time as its title.
            String timestamp = LocalDateTime.now()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            titleField.method_1852(timestamp);
        }
        
        method_37063(titleField);
        
        // Content field - custom multiline widget with scrolling
        int contentY = TOP_MARGIN + 30;
        // The content box starts 80 pixels down and ends 10 pixels above the bottom margin; a
        // screen height of 300 gives 300-60-80-10 = 150.
        int contentHeight = field_22790 - BOTTOM_MARGIN - contentY - 10;
        
        contentField = new MultilineTextFieldWidget(
            field_22793,
            MARGIN,
            contentY,
            field_22789 - MARGIN * 2,
            contentHeight,
            class_2561.method_43470("Content")
        );
        
        if (existingNote != null) {
            contentField.setText(existingNote.getContent());
        }
        
        method_37063(contentField);
        
        // Buttons at bottom
        int buttonY = field_22790 - 40;
        int buttonWidth = 100;
        int spacing = 20;
        // Centers two 100-wide buttons with a 20-pixel gap: a screen width of 400 puts Save at 90
        // and Cancel at 210.
        int startX = (field_22789 - buttonWidth * 2 - spacing) / 2;
        
        method_37063(class_4185.method_46430(
            class_2561.method_43470("Save"),
            button -> saveNote()
        ).method_46434(startX, buttonY, buttonWidth, 20).method_46431());
        
        method_37063(class_4185.method_46430(
            class_2561.method_43470("Cancel"),
            button -> cancel()
        ).method_46434(startX + buttonWidth + spacing, buttonY, buttonWidth, 20).method_46431());
    }
    
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        
        // Decorative header background
        context.method_25294(0, 0, field_22789, TOP_MARGIN - 5, 0xCC000000);
    }
    
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        
        // Title
        context.method_27534(field_22793, field_22785, field_22789 / 2, 15, 0xFFFFFFFF);
        
        // Labels
        context.method_27535(field_22793, 
            class_2561.method_43470("\u00a7eTitle:"), 
            MARGIN, 38, 0xFFFFFFFF);
        // Drawn at y 73, just above the content field that starts at 80.
        context.method_27535(field_22793,
            class_2561.method_43470("\u00a7eContent (supports Markdown):"),
            MARGIN, TOP_MARGIN + 23, 0xFFFFFFFF);
    }
    
    private void saveNote() {
        String title = titleField.method_1882().trim();
        String content = contentField.getText();
        
        // Because the title is trimmed first, a whitespace-only title is also replaced by the
        // timestamp.
        if (title.isEmpty()) {
            title = LocalDateTime.now()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        
        if (existingNote != null) {
            existingNote.setTitle(title);
            existingNote.setContent(content);
            NoteManager.getInstance().updateNote(existingNote);
        } else {
            // The id pattern uses an underscore and hyphens where the title pattern uses a space
            // and colons.
            String id = "note_" + LocalDateTime.now()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
            Note note = NoteManager.getInstance().createNote(id, title, content);
            NoteManager.getInstance().setCurrentNote(note.getId());
        }
        
        // Return to notebook
        field_22787.method_1507(new NotebookScreen());
    }
    
    private void cancel() {
        field_22787.method_1507(new NotebookScreen());
    }
    
    /**
     * Closing the screen goes through cancel, so unsaved edits are dropped.
     */
    @Override
    public void method_25419() {
        cancel();
    }
}
