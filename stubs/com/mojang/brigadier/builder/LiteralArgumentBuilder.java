// Small working replacement for brigadier's LiteralArgumentBuilder: a fixed word of a command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public String getName() {
        return literal;
    }

    /**
     * Parsing and suggesting happen on the builder in this stub; in brigadier these are methods of
     * LiteralCommandNode, which the builder's build() creates.
     */
    @Override
    public Object parse(StringReader reader) throws CommandSyntaxException {
        int end = reader.getCursor() + literal.length();
        String line = reader.getString();
        if (!line.startsWith(literal, reader.getCursor()) || end < line.length() && line.charAt(end) != ' ') {
            throw reader.error("Unknown or incomplete command");
        }
        reader.setCursor(end);
        return literal;
    }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (literal.startsWith(builder.getRemainingLowerCase())) {
            builder.suggest(literal);
        }
        return builder.buildFuture();
    }
}
