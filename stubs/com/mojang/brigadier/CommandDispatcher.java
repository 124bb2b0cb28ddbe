// Stand-in for Brigadier (not served here): a small working replacement written from its callers.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the registered command trees. Input is split by single spaces: each word must match a
 * literal or an argument of the node before it, and the node the input ends on runs its command.
 */
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = find(roots, input, 0, arguments);
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> find(List<ArgumentBuilder<S, ?>> nodes, String input, int start,
            Map<String, Object> arguments) {
        // Children are tried in registration order, backtracking into later siblings, and the
        // first complete match wins; Brigadier itself considers only a literal child when the next
        // word matches one, so a word that fits both a literal and an argument may resolve
        // differently here.
        for (ArgumentBuilder<S, ?> node : nodes) {
            int end = node.read(input, start);
            if (end < 0 || (end < input.length() && input.charAt(end) != ' ')) continue;
            store(node, input.substring(start, end), arguments);
            if (end == input.length()) return node;
            ArgumentBuilder<S, ?> found = find(node.getArguments(), input, end + 1, arguments);
            if (found != null) return found;
        }
        return null;
    }

    private static void store(ArgumentBuilder<?, ?> node, String text, Map<String, Object> arguments) {
        if (node instanceof RequiredArgumentBuilder<?, ?> argument) {
            arguments.put(argument.getName(), argument.getType().value(text));
        }
    }

    /** What may follow the input at its last word: matching literals and the arguments' offers. */
    public Suggestions getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // Brigadier's getCompletionSuggestions takes ParseResults and returns a CompletableFuture;
        // this stub parses the raw string itself and returns the Suggestions directly.
        SuggestionsBuilder builder = new SuggestionsBuilder();
        suggest(roots, input, 0, new HashMap<>(), source, builder);
        return builder.build();
    }

    private void suggest(List<ArgumentBuilder<S, ?>> nodes, String input, int start,
            Map<String, Object> arguments, S source, SuggestionsBuilder builder) throws CommandSyntaxException {
        String typed = input.substring(start);
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (node instanceof LiteralArgumentBuilder<?> literal) {
                if (literal.getLiteral().startsWith(typed)) builder.suggest(literal.getLiteral(), null);
            } else if (node instanceof RequiredArgumentBuilder<?, ?> && typed.indexOf(' ') < 0) {
                @SuppressWarnings("unchecked")
                SuggestionProvider<S> provider = ((RequiredArgumentBuilder<S, ?>) node).getSuggestionsProvider();
                if (provider != null) provider.getSuggestions(new CommandContext<>(source, arguments), builder);
            }
            int end = node.read(input, start);
            if (end >= 0 && input.startsWith(" ", end)) {
                store(node, input.substring(start, end), arguments);
                suggest(node.getArguments(), input, end + 1, arguments, source, builder);
            }
        }
    }
}
