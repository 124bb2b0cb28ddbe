// Stand-in for Brigadier (not served here): a small working replacement written from its callers.
package com.mojang.brigadier.arguments;

/** Reads one argument of type T from the input. */
public interface ArgumentType<T> {
    /** The index where the argument that starts at start ends, or -1 when none is there. */
    int read(String input, int start);

    T value(String text);
}
