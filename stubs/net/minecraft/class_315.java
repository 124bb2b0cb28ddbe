// Stand-in for Minecraft (the host game; not served here): a plain stand-in that lets the mod run.
package net.minecraft;

/** Game options; field_1842 is set while F1 hides the HUD. */
public class class_315 {
    public boolean field_1842;
}
