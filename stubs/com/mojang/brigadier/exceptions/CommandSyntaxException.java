// Stand-in for Brigadier (not served here): a small working replacement written from its callers.
package com.mojang.brigadier.exceptions;

/** Thrown when the input matches no complete command. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
