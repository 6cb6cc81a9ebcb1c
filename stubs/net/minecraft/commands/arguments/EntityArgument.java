// Plain stand-in for Minecraft's EntityArgument: an online player, by name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        ServerPlayer player = context.getSource().getServer().getPlayerList().getPlayerByName(playerName);
        if (player == null) {
            throw new CommandSyntaxException("No player named " + playerName + " is online");
        }
        return player;
    }

    @Override
    public String parse(StringReader reader) {
        // Only a bare player name is read, as an unquoted string; Minecraft's EntityArgument also
        // accepts selectors such as @p and UUIDs, and parses to an EntitySelector.
        return reader.readUnquotedString();
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (context.getSource() instanceof CommandSourceStack source) {
            return SharedSuggestionProvider.suggest(source.getServer().getPlayerList().getPlayers().stream()
                    .map(p -> p.getGameProfile().getName()), builder);
        }
        return Suggestions.empty();
    }
}
