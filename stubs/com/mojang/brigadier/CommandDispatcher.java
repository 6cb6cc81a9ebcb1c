// Small working replacement for brigadier's CommandDispatcher: registers command trees, runs lines, completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = parse(root, reader, context);
        if (reader.canRead() || node.getCommand() == null) {
            throw reader.error("Unknown or incomplete command");
        }
        return node.getCommand().run(context);
    }

    /** The completions for the last word of the line, from the nodes that the words before it reach. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Brigadier completes from the parse results of the whole line, but this stub takes the
        // raw text, completes only the word after the last space, and returns nothing unless the
        // words before it end at a single space.
        int start = input.lastIndexOf(' ') + 1;
        StringReader reader = new StringReader(input.substring(0, start));
        CommandContext<S> context = new CommandContext<>(source);
        Set<String> result = new LinkedHashSet<>();
        try {
            ArgumentBuilder<S, ?> node = root;
            if (start > 0) {
                node = parse(root, reader, context);
                if (!reader.getRemaining().equals(" ")) {
                    return Suggestions.empty();
                }
            }
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                if (child.canUse(source)) {
                    result.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
                }
            }
        } catch (CommandSyntaxException e) {
            return Suggestions.empty();
        }
        return CompletableFuture.completedFuture(new Suggestions(result.stream().toList()));
    }

    /** Matches one child of node at the cursor, then goes on below it while a space and more text follow. */
    private ArgumentBuilder<S, ?> parse(ArgumentBuilder<S, ?> node, StringReader reader, CommandContext<S> context)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = reader.error("Unknown or incomplete command");
        // Commits to the first usable child whose token parses and never goes back if deeper words
        // then fail, whereas brigadier parses every matching child and keeps the best result.
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected a space after the argument");
                }
                context.putArgument(child.getName(), value);
            } catch (CommandSyntaxException e) {
                error = e;
                reader.setCursor(start);
                continue;
            }
            if (reader.canRead(2)) {
                reader.skip();
                return parse(child, reader, context);
            }
            return child;
        }
        throw error;
    }
}
