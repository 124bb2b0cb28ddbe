// Stand-in for Minecraft (the host game; not served here): a plain stand-in that lets the mod run.
package net.minecraft;

/** The frame's tick counter. */
public interface class_9779 {
}
