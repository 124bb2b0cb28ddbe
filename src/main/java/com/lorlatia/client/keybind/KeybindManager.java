/*
 * Registers five key bindings under one category and a listener that runs at the end of each
 * client tick. Each tick, while field_1724 is non-null, Ctrl plus the notebook key opens a screen,
 * the HUD key flips the HUD, and each of the three slot keys shows or hides the note assigned to
 * it. The key fields are set only in register, which is also where the tick listener is added, so
 * they are filled before any tick reads them.
 */
package com.lorlatia.client.keybind;

import com.lorlatia.client.gui.NoteViewScreen;
import com.lorlatia.client.gui.NotebookScreen;
import com.lorlatia.storage.Note;
import com.lorlatia.storage.NoteManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class KeybindManager {
    private static class_304 openNotebookKey;
    private static class_304 toggleHudKey;
    private static class_304 notebook1Key;
    private static class_304 notebook2Key;
    private static class_304 notebook3Key;

    /**
     * The category is built from the namespace "lorlatia" and the path "keys".
     */
    private static final class_304.class_11900 LORLATIA_CATEGORY = new class_304.class_11900(
            class_2960.method_60655("lorlatia", "keys"));

    public static void register() {
        openNotebookKey = KeyBindingHelper.registerKeyBinding(
                new class_304("key.lorlatia.open_notebook", GLFW.GLFW_KEY_C, LORLATIA_CATEGORY));
        toggleHudKey = KeyBindingHelper.registerKeyBinding(
                new class_304("key.lorlatia.toggle_hud", GLFW.GLFW_KEY_H, LORLATIA_CATEGORY));
        // The three notebook slots start with no key.
        notebook1Key = KeyBindingHelper.registerKeyBinding(
                new class_304("key.lorlatia.notebook_1", GLFW.GLFW_KEY_UNKNOWN, LORLATIA_CATEGORY));
        notebook2Key = KeyBindingHelper.registerKeyBinding(
                new class_304("key.lorlatia.notebook_2", GLFW.GLFW_KEY_UNKNOWN, LORLATIA_CATEGORY));
        notebook3Key = KeyBindingHelper.registerKeyBinding(
                new class_304("key.lorlatia.notebook_3", GLFW.GLFW_KEY_UNKNOWN, LORLATIA_CATEGORY));

        ClientTickEvents.END_CLIENT_TICK.register(KeybindManager::onClientTick);
    }

    private static void onClientTick(class_310 client) {
        if (client.field_1724 == null) return;

        // Either Control key counts.
        boolean ctrlPressed = class_3675.method_15987(client.method_22683(), GLFW.GLFW_KEY_LEFT_CONTROL)
                || class_3675.method_15987(client.method_22683(), GLFW.GLFW_KEY_RIGHT_CONTROL);

        // This is an if, not a while, so at most one screen opens per tick. The press is read
        // first, so a C pressed without Ctrl is used up and cannot open the notebook later.
        if (openNotebookKey.method_1436() && ctrlPressed && client.field_1755 == null) {
            NoteManager manager = NoteManager.getInstance();
            // If the HUD is on and has a note, that note opens in a NoteViewScreen. Otherwise the
            // NotebookScreen opens.
            if (manager.isHudEnabled() && manager.getHudNote() != null) {
                client.method_1507(new NoteViewScreen(manager.getHudNote()));
            } else {
                client.method_1507(new NotebookScreen());
            }
        }

        // Each queued press toggles once, so two presses within one tick cancel out.
        while (toggleHudKey.method_1436()) {
            NoteManager manager = NoteManager.getInstance();
            manager.setHudEnabled(!manager.isHudEnabled());
        }

        // Handle notebook keybinds
        handleNotebookSlot(client, notebook1Key, "notebook_1");
        handleNotebookSlot(client, notebook2Key, "notebook_2");
        handleNotebookSlot(client, notebook3Key, "notebook_3");
    }

    /**
     * Each press looks up the note id for slotId. If there is no id or no matching note, the press
     * is used up and nothing happens.
     */
    private static void handleNotebookSlot(class_310 client, class_304 key, String slotId) {
        while (key.method_1436()) {
            String noteId = NoteManager.getInstance().getNotebookForKeybind(slotId);
            if (noteId != null) {
                Note note = NoteManager.getInstance().getNote(noteId);
                if (note != null) {
                    NoteManager manager = NoteManager.getInstance();
                    // If the HUD is already on and showing this note, the press hides it.
                    // Otherwise the note is shown and the HUD is turned on: with the HUD on note
                    // A, pressing B's slot switches to B, and pressing it again hides the HUD.
                    if (manager.getHudNoteId() != null && manager.getHudNoteId().equals(noteId) && manager.isHudEnabled()) {
                        manager.setHudEnabled(false);
                    } else {
                        manager.setHudNoteId(noteId);
                        manager.setHudEnabled(true);
                    }
                }
            }
        }
    }
}
