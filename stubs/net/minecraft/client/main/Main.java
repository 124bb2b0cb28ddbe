// Stand-in for the Minecraft client's main class (the host game; not served here): it does the
// host's part and no more, driven by console lines from standard input.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_1041;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import net.minecraft.class_9779;

/**
 * Reads fabric.mod.json from the class path, runs the main then the client entrypoints, puts the
 * player in a world, registers the client commands, then runs one console line at a time, each
 * followed by one client tick and one frame. The window's scaled size comes from the system
 * properties window.width and window.height (854 x 480 by default).
 */
public final class Main {
    private static final int GLFW_KEY_F1 = 290;
    private static final int GLFW_KEY_LEFT_SHIFT = 340;
    private static final int GLFW_KEY_LEFT_CONTROL = 341;

    private final class_310 client;
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final FabricClientCommandSource source = message -> System.out.println("[chat] " + message.getString());
    private List<String> lastFrame = List.of();
    private int mouseX;
    private int mouseY;

    /**
     * In the real game Fabric Loader, not the client's main class, reads fabric.mod.json and runs
     * the entrypoints; here the constructor does it, all main entrypoints before any client ones.
     */
    private Main() throws Exception {
        client = new class_310(new class_1041(Integer.getInteger("window.width", 854), Integer.getInteger("window.height", 480)));
        JsonObject entrypoints;
        try (var reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(name.getAsString())).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
        }
        client.field_1724 = new class_746();
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners()) {
            callback.register(dispatcher, new class_7157());
        }
    }

    private static Object create(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /**
     * Unlike the real client's main, this ignores its arguments and opens no window; it runs one
     * tick and one frame per console line instead of ticking twenty times a second.
     */
    public static void main(String[] args) throws Exception {
        Main host = new Main();
        host.tickAndDraw();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                host.run(line.stripLeading());
            } catch (CommandSyntaxException | IllegalArgumentException e) {
                System.out.println("[error] " + e.getMessage());
            }
            host.tickAndDraw();
        }
    }

    private void run(String line) throws CommandSyntaxException {
        String[] words = line.split(" +");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        class_437 screen = client.field_1755;
        switch (words[0]) {
            case "" -> { }
            case "tab" -> {
                for (Map.Entry<String, Message> offer : dispatcher.getCompletionSuggestions(command(rest), source).list().entrySet()) {
                    System.out.println("[tab] " + offer.getKey() + (offer.getValue() == null ? "" : " - " + offer.getValue().getString()));
                }
            }
            case "key" -> {
                int code = Integer.parseInt(words[1]);
                int modifiers = (line.contains(" shift") ? 1 : 0) | (line.contains(" ctrl") ? 2 : 0);
                if (code == GLFW_KEY_F1) {
                    client.field_1690.field_1842 = !client.field_1690.field_1842;
                } else if (screen != null) {
                    screen.method_25404(new class_11908(code, modifiers));
                } else {
                    // A pressed key counts as held only until the next tick clears it, unlike a
                    // real window, where a key stays down until it is released.
                    client.method_22683().heldKeys.add(code);
                    if ((modifiers & 1) != 0) client.method_22683().heldKeys.add(GLFW_KEY_LEFT_SHIFT);
                    if ((modifiers & 2) != 0) client.method_22683().heldKeys.add(GLFW_KEY_LEFT_CONTROL);
                    for (class_304 binding : KeyBindingHelper.registered()) {
                        if (binding.getCode() == code) binding.press();
                    }
                }
            }
            case "setkey" -> binding(words[1]).setCode(Integer.parseInt(words[2]));
            case "type" -> {
                if (screen != null) rest.codePoints().forEach(c -> screen.method_25400(new class_11905(c)));
            }
            case "click" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                class_11909 click = new class_11909(mouseX, mouseY, 0, line.endsWith(" shift") ? 1 : 0);
                if (screen != null && allowed(screen, click)) screen.method_25402(click, false);
            }
            case "scroll" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                if (screen != null) screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(words[3]));
            }
            case "clipboard" -> {
                if (words.length > 1) client.field_1774.method_1455(rest);
                else System.out.println("[clipboard] " + client.field_1774.method_1460());
            }
            case "render" -> lastFrame.forEach(drawn -> System.out.println("[render] " + drawn));
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown console line: " + line);
                dispatcher.execute(command(line), source);
            }
        }
    }

    private static String command(String text) {
        return text.startsWith("/") ? text.substring(1) : text;
    }

    private static class_304 binding(String translationKey) {
        for (class_304 binding : KeyBindingHelper.registered()) {
            if (binding.getTranslationKey().equals(translationKey)) return binding;
        }
        throw new IllegalArgumentException("No key binding " + translationKey);
    }

    private static boolean allowed(class_437 screen, class_11909 click) {
        for (ScreenMouseEvents.AllowMouseClick listener : ScreenMouseEvents.allowMouseClick(screen).listeners()) {
            if (!listener.allowMouseClick(screen, click)) return false;
        }
        return true;
    }

    /** One client tick, then one frame: the HUD first, then the open screen. */
    private void tickAndDraw() {
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(client);
        }
        client.method_22683().heldKeys.clear();
        class_332 context = new class_332();
        class_9779 tickCounter = new class_9779() { };
        for (HudRenderCallback callback : HudRenderCallback.EVENT.listeners()) {
            callback.onHudRender(context, tickCounter);
        }
        if (client.field_1755 != null) client.field_1755.method_25394(context, mouseX, mouseY, 0);
        lastFrame = new ArrayList<>(context.drawn());
    }
}
