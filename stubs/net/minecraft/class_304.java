// Stand-in for Minecraft (the host game; not served here): a plain stand-in that lets the mod run.
package net.minecraft;

/** A key binding: the key it is bound to (-1 for none) and the presses not yet consumed. */
public class class_304 {
    private final String translationKey;
    private int code;
    private int timesPressed;

    public class_304(String translationKey, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.code = code;
    }

    /** True once for each press, which it consumes. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public String getTranslationKey() {
        return translationKey;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void press() {
        timesPressed++;
    }

    /** The category a binding is listed under in the Controls screen. */
    public record class_11900(class_2960 id) {
    }
}
