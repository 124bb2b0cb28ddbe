/*
 * Client entry point that connects the note features to the game. It registers keybindings and the
 * /cn command tree, and hooks the HUD renderer into HUD rendering. After every screen initializes,
 * it attaches a mouse-click filter to that screen. The filter passes left clicks to the HUD
 * renderer and cancels the click when the renderer reports that it handled it.
 */
package com.lorlatia.client;

import com.lorlatia.LorlaTiaMod;
import com.lorlatia.client.command.NoteCommands;
import com.lorlatia.client.hud.NoteHudRenderer;
import com.lorlatia.client.keybind.KeybindManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class LorlaTiaClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        LorlaTiaMod.LOGGER.info("LorlaTia client initializing...");

        KeybindManager.register();

        NoteCommands.register();

        HudRenderCallback.EVENT.register(NoteHudRenderer::render);

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // This is registered inside AFTER_INIT, so each screen instance gets its own listener
            // after it is set up.
            ScreenMouseEvents.allowMouseClick(screen).register((scr, click) -> {
                // Only the left button is checked. Returning false cancels the click, so the screen
                // does not also act on a click the HUD handled.
                if (click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                    double mouseX = click.comp_4798();
                    double mouseY = click.comp_4799();
                    // Only the coordinates are passed on; handleClick decides whether the point
                    // hits something on the HUD.
                    if (NoteHudRenderer.handleClick(mouseX, mouseY)) {
                        return false;
                    }
                }
                return true;
            });
        });

        LorlaTiaMod.LOGGER.info("LorlaTia client initialized!");
    }
}
