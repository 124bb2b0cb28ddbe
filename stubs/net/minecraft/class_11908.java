// Stand-in for Minecraft (the host game; not served here): a plain stand-in that lets the mod run.
package net.minecraft;

/** A key press: GLFW key code and modifiers (1 Shift, 2 Ctrl). */
public record class_11908(int comp_4795, int comp_4797) {
}
