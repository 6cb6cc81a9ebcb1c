// Plain stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final CommandSource source;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final MinecraftServer server;

    public CommandSourceStack(CommandSource source, ServerPlayer player, int permissionLevel, MinecraftServer server) {
        this.source = source;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.server = server;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("Only a player can run this command");
        }
        return player;
    }

    /**
     * broadcastToAdmins is ignored here; in Minecraft, passing true also relays the message to
     * operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        source.sendSystemMessage(message);
    }
}
