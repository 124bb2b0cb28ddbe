// Stand-in for Minecraft (the host game; not served here): a plain stand-in that lets the mod run.
package net.minecraft;

/** Access to the game's registries, handed to command registration. */
public class class_7157 {
}
