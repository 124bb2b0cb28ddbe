/*
 * Edits the HUD options and the three note key slots held by NoteManager, laying the controls down
 * a centred 200 px column from y 50. Each control writes straight to NoteManager when it changes.
 * The toggles flip a value and relabel themselves, and the two slider classes map their 0–1
 * position to a percentage or a pixel size. A slot button clears its binding and opens a new copy
 * of this screen to update the labels. Done and method_25419 both return to the parent given to
 * the constructor.
 */
package com.lorlatia.client.gui;

import com.lorlatia.storage.Note;
import com.lorlatia.storage.NoteManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Settings screen for LorlaTia preferences
 */
@Environment(EnvType.CLIENT)
public class SettingsScreen extends class_437 {
    /**
     * Where Done and method_25419 return; it is also passed on to the copy of this screen opened
     * after a slot is cleared.
     */
    private final class_437 parent;
    
    public SettingsScreen(class_437 parent) {
        super(class_2561.method_43470("LorlaTia Settings"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;
        // y moves 30 px after each toggle, 25 px between sliders, 35 px after the clear button and
        // 22 px per slot row.
        int y = 50;
        int buttonWidth = 200;
        
        // Toggle HUD button
        boolean hudEnabled = NoteManager.getInstance().isHudEnabled();
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("HUD: " + (hudEnabled ? "§aEnabled" : "§cDisabled")),
            button -> {
                NoteManager manager = NoteManager.getInstance();
                manager.setHudEnabled(!manager.isHudEnabled());
                button.method_25355(class_2561.method_43470("HUD: " + (manager.isHudEnabled() ? "§aEnabled" : "§cDisabled")));
            }
        ).method_46434(centerX - buttonWidth / 2, y, buttonWidth, 20).method_46431());
        
        y += 30;
        
        // HUD X Position (slider 0-100%)
        float currentXPct = NoteManager.getInstance().getHudXPercent();
        // The stored fraction is passed in unchanged as the slider's starting value.
        this.method_37063(new HudPositionSlider(centerX - buttonWidth / 2, y, buttonWidth, 20, 
            "HUD X Position", currentXPct, true));
        y += 25;
        
        // HUD Y Position (slider 0-100%)
        float currentYPct = NoteManager.getInstance().getHudYPercent();
        this.method_37063(new HudPositionSlider(centerX - buttonWidth / 2, y, buttonWidth, 20, 
            "HUD Y Position", currentYPct, false));
        y += 25;
        
        // HUD Width slider (100-500)
        int currentWidth = NoteManager.getInstance().getHudWidth();
        // The width range is 100 to 500 px and the height range, below, is 50 to 400 px;
        // HudSizeSlider turns the stored size into a 0–1 position.
        this.method_37063(new HudSizeSlider(centerX - buttonWidth / 2, y, buttonWidth, 20, 
            "HUD Width", currentWidth, 100, 500, true));
        y += 25;
        
        // HUD Height slider (50-400)
        int currentHeight = NoteManager.getInstance().getHudHeight();
        this.method_37063(new HudSizeSlider(centerX - buttonWidth / 2, y, buttonWidth, 20, 
            "HUD Height", currentHeight, 50, 400, false));
        y += 25;
        
        // HUD Show Last Lines toggle
        boolean showLast = NoteManager.getInstance().isHudShowLastLines();
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("HUD Overflow: " + (showLast ? "Show Last Lines" : "Show First Lines")),
            button -> {
                NoteManager mgr = NoteManager.getInstance();
                mgr.setHudShowLastLines(!mgr.isHudShowLastLines());
                button.method_25355(class_2561.method_43470("HUD Overflow: " + (mgr.isHudShowLastLines() ? "Show Last Lines" : "Show First Lines")));
            }
        ).method_46434(centerX - buttonWidth / 2, y, buttonWidth, 20).method_46431());
        y += 30;
        
        // Clear All Notes button
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("§cClear All Notes"),
            button -> {
                // Only shows a hint message
                this.field_22787.field_1724.method_7353(
                    class_2561.method_43470("§cUse /cn delete <id> to delete individual notes"),
                    false
                );
            }
        ).method_46434(centerX - buttonWidth / 2, y, buttonWidth, 20).method_46431());
        y += 35;
        
        // Keybind slots info
        NoteManager manager = NoteManager.getInstance();
        // One button per slot, 1 to 3, each showing the bound note's title or an empty marker.
        for (int slot = 1; slot <= 3; slot++) {
            // The lambda needs an effectively final copy of the loop variable.
            final int capturedSlot = slot;
            String slotKey = "notebook_" + slot;
            String boundId = manager.getNotebookForKeybind(slotKey);
            // An id whose note can't be found shows as empty, but a click still clears it because
            // the handler checks the binding, not the note.
            Note boundNote = boundId != null ? manager.getNote(boundId) : null;
            
            String slotInfo = "Slot " + slot + ": ";
            if (boundNote != null) {
                slotInfo += "§a" + boundNote.getTitle() + " §7[Click to clear]";
            } else {
                slotInfo += "§7(empty - bind from note view)";
            }
            
            this.method_37063(class_4185.method_46430(
                class_2561.method_43470(slotInfo),
                button -> {
                    // Clear the binding on click
                    String currentBinding = NoteManager.getInstance().getNotebookForKeybind("notebook_" + capturedSlot);
                    // Clicking a slot with no binding does nothing and keeps the screen as it is.
                    if (currentBinding != null) {
                        NoteManager.getInstance().setNotebookKeybind("notebook_" + capturedSlot, null);
                        // Refresh screen to show updated state
                        this.field_22787.method_1507(new SettingsScreen(parent));
                    }
                }
            ).method_46434(centerX - buttonWidth / 2, y, buttonWidth, 20).method_46431());
            y += 22;
        }
        
        // Done button
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Done"),
            button -> this.field_22787.method_1507(parent)
        ).method_46434(centerX - buttonWidth / 2, this.field_22790 - 40, buttonWidth, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        
        // Title
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFFFF);
        
        // Info text
        int centerX = this.field_22789 / 2;
        // The two help lines sit 65 and 53 px above the bottom, just over the Done button.
        int y = this.field_22790 - 65;
        context.method_27534(this.field_22793, 
            class_2561.method_43470("§7Ctrl+C: Notebook | H: Toggle HUD | Slot keys: bound notes"), 
            centerX, y, 0xFFAAAAAA);
        context.method_27534(this.field_22793, 
            class_2561.method_43470("§7/cn new|add|show|delete|list|bind"), 
            centerX, y + 12, 0xFFAAAAAA);
    }

    @Override
    public void method_25419() {
        // Settings are already written as each control changes, so closing just returns to the
        // parent.
        this.field_22787.method_1507(parent);
    }
    
    /**
     * Slider for HUD position (0-100%)
     */
    @Environment(EnvType.CLIENT)
    private class HudPositionSlider extends class_357 {
        /**
         * The slider's field_22753 is itself the stored fraction; the label rounds it times 100,
         * so 0.337 reads "34%".
         */
        private final String label;
        private final boolean isX;
        
        public HudPositionSlider(int x, int y, int width, int height, String label, float currentValue, boolean isX) {
            super(x, y, width, height, class_2561.method_43470(label + ": " + Math.round(currentValue * 100) + "%"), currentValue);
            this.label = label;
            this.isX = isX;
        }
        
        @Override
        protected void method_25346() {
            this.method_25355(class_2561.method_43470(label + ": " + Math.round(this.field_22753 * 100) + "%"));
        }
        
        @Override
        protected void method_25344() {
            if (isX) {
                // The double slider value is narrowed to float for storage.
                NoteManager.getInstance().setHudXPercent((float) this.field_22753);
            } else {
                NoteManager.getInstance().setHudYPercent((float) this.field_22753);
            }
        }
    }
    
    /**
     * Slider for HUD size (pixels)
     */
    @Environment(EnvType.CLIENT)
    private class HudSizeSlider extends class_357 {
        private final String label;
        private final int min;
        private final int max;
        private final boolean isWidth;
        
        public HudSizeSlider(int x, int y, int width, int height, String label, int currentValue, int min, int max, boolean isWidth) {
            // Starts the slider at the size's place in the range: a width of 300 in 100..500 gives
            // (300 - 100) / 400 = 0.5.
            super(x, y, width, height, class_2561.method_43470(label + ": " + currentValue + "px"), (double)(currentValue - min) / (max - min));
            this.label = label;
            this.min = min;
            this.max = max;
            this.isWidth = isWidth;
        }
        
        @Override
        protected void method_25346() {
            // The inverse mapping truncates: 0.4987 × 400 = 199.48, which becomes 199, plus 100
            // gives 299 px.
            int val = (int)(this.field_22753 * (max - min)) + min;
            this.method_25355(class_2561.method_43470(label + ": " + val + "px"));
        }
        
        @Override
        protected void method_25344() {
            // Uses the same formula as the label, so the stored size matches the number shown.
            int val = (int)(this.field_22753 * (max - min)) + min;
            if (isWidth) {
                NoteManager.getInstance().setHudWidth(val);
            } else {
                NoteManager.getInstance().setHudHeight(val);
            }
        }
    }
}
