// Stand-in for Minecraft (the host game; not served here): a plain stand-in that lets the mod run.
package net.minecraft;

/** A typed character. */
public record class_11905(int comp_4793) {
}
