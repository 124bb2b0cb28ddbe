// Stand-in for Minecraft (the host game; not served here): a plain stand-in that lets the mod run.
package net.minecraft;

import java.util.function.Consumer;

/** A one-line text field: typing adds at the end, Backspace removes the last character. */
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    public String method_1882() {
        return text;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        if (input.comp_4793() < 32 || text.length() >= maxLength) return false;
        method_1852(text + (char) input.comp_4793());
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Only Backspace (GLFW 259) is handled; the game's field also handles keys such as Delete,
        // the arrows and clipboard shortcuts.
        if (input.comp_4795() != 259 || text.isEmpty()) return false;
        method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Accepts every click, unlike the game's widget, which checks that the click is over it.
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        class_2561 shown = text.isEmpty() && !method_25370() && placeholder != null ? placeholder : class_2561.method_43470(text);
        context.method_27535(textRenderer, shown, x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
    }
}
