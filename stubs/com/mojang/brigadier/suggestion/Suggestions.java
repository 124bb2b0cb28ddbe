// Stand-in for Brigadier (not served here): a small working replacement written from its callers.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

import java.util.Map;

/** The offered texts, in order, each with its tooltip or null. */
public record Suggestions(Map<String, Message> list) {
}
