// Stand-in for Brigadier (not served here): a small working replacement written from its callers.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Collects the suggestions for the word being typed. */
public class SuggestionsBuilder {
    private final Map<String, Message> result = new LinkedHashMap<>();

    public SuggestionsBuilder suggest(String text, Message tooltip) {
        result.put(text, tooltip);
        return this;
    }

    public Suggestions build() {
        return new Suggestions(result);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
