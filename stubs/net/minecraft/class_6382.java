// Stand-in for Minecraft (the host game; not served here): a plain stand-in that lets the mod run.
package net.minecraft;

/** Collects narration for screen readers. */
public interface class_6382 {
}
