// Stand-in for Brigadier (not served here): a small working replacement written from its callers.
package com.mojang.brigadier;

/** A text that a command hands back, such as a suggestion's tooltip. */
public interface Message {
    String getString();
}
