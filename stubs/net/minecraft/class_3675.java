// Stand-in for Minecraft (the host game; not served here): a plain stand-in that lets the mod run.
package net.minecraft;

/** Input utilities. */
public final class class_3675 {
    public static boolean method_15987(class_1041 window, int key) {
        return window.heldKeys.contains(key);
    }
}
