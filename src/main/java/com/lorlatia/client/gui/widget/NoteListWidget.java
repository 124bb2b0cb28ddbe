/*
 * Shows a scrollable list of notes for a NotebookScreen, one NoteEntry per Note. setNotes calls
 * method_25339 and then adds an entry for each note in list order. Each entry draws its note's
 * title and a preview, both cut to a fixed length. A left click on an entry hands it to
 * method_25313 and then asks the parent screen to open that note.
 */
package com.lorlatia.client.gui.widget;

import com.lorlatia.client.gui.NotebookScreen;
import com.lorlatia.storage.Note;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4280;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class NoteListWidget extends class_4280<NoteListWidget.NoteEntry> {
    /**
     * The screen whose openNote is called when an entry is left-clicked.
     */
    private final NotebookScreen parent;

    public NoteListWidget(class_310 client, int width, int height, int top, int bottom, int itemHeight, NotebookScreen parent) {
        super(client, width, height, top, itemHeight);
        this.parent = parent;
    }

    public void setNotes(List<Note> notes) {
        this.method_25339();
        for (Note note : notes) {
            this.method_25321(new NoteEntry(note));
        }
    }

    public int method_25322() {
        // Reports ten less than method_25368, so 200 gives 190.
        return this.method_25368() - 10;
    }

    protected int method_65507() {
        // Places its result 6 in from method_46426 plus method_25368.
        return this.method_46426() + this.method_25368() - 6;
    }

    public @Nullable class_364 method_25399() {
        return super.method_25336();
    }

    @Environment(EnvType.CLIENT)
    public class NoteEntry extends class_4280.class_4281<NoteEntry> {
        private final Note note;

        public NoteEntry(Note note) {
            this.note = note;
        }

        public Note getNote() {
            return this.note;
        }

        public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            int x = this.method_73380();
            int y = this.method_73382();
            int entryWidth = this.method_73387();
            int entryHeight = this.method_25364();

            // The row is shaded when hovered or when method_25334 returns this same entry. The
            // fill stops at entryHeight - 2, so the bottom 2 pixel rows of the entry stay
            // unshaded.
            if (hovered || NoteListWidget.this.method_25334() == this) {
                context.method_25294(x, y, x + entryWidth, y + entryHeight - 2, 0x80444444);
            }

            String title = this.note.getTitle();
            // Titles over 25 characters keep their first 22 plus "...", so they end at exactly 25:
            // a 40-character title draws as 22 + 3 = 25. The pinned star prefix is added after
            // this cut and does not count toward it.
            if (title.length() > 25) {
                title = title.substring(0, 22) + "...";
            }

            // Pinned notes get the color 0xFFFFAA00 and a "§6★ " prefix, while other notes draw in
            // opaque white with no prefix.
            int color = this.note.isPinned() ? 0xFFFFAA00 : 0xFFFFFFFF;
            context.method_27535(NoteListWidget.this.field_22740.field_1772,
                class_2561.method_43470((this.note.isPinned() ? "§6★ " : "") + title),
                x + 2, y + 2, color);

            String preview = this.note.getPreview();
            // Previews are cut the same way at 30: anything over 30 characters keeps 27 plus
            // "...". The preview line sits 10 below the title (y + 12 against y + 2).
            if (preview.length() > 30) {
                preview = preview.substring(0, 27) + "...";
            }
            context.method_27535(NoteListWidget.this.field_22740.field_1772,
                class_2561.method_43470("§7" + preview),
                x + 2, y + 12, 0xFFAAAAAA);
        }

        public boolean method_25402(class_11909 click, boolean focused) {
            // Only the left button is handled. Any other button returns false so it passes on.
            if (click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                // The entry goes to method_25313 before the parent opens the note, and true is
                // returned so the click goes no further.
                NoteListWidget.this.method_25313(this);
                NoteListWidget.this.parent.openNote(this.note);
                return true;
            }
            return false;
        }

        public class_2561 method_37006() {
            // Returns the whole title, not the 25-character cut that method_25343 draws.
            return class_2561.method_43470(this.note.getTitle());
        }
    }
}
