// Stand-in for Minecraft (the host game; not served here): a plain stand-in that lets the mod run.
package net.minecraft;

/** A mouse click at scaled coordinates: button and modifiers (1 Shift, 2 Ctrl). */
public record class_11909(double comp_4798, double comp_4799, int method_74245, int comp_4797) {
}
