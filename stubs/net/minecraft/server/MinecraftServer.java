// Plain stand-in for Minecraft's server: one overworld, its players, ticks, commands and saving on stop.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer implements CommandSource {
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {
    };
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final Scoreboard scoreboard = new Scoreboard();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private int tickCount;

    public MinecraftServer(Path gameDir) {
        overworld = new ServerLevel(this, new DimensionDataStorage(gameDir.resolve("world/data"), registries));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return dispatcher;
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * Only the Post tick event is posted and no level is ticked; NeoForge also posts
     * ServerTickEvent.Pre before each tick.
     */
    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /**
     * Only the overworld's saved data is written here, while the real server saves every level and
     * its players on stop.
     */
    public void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        overworld.getDataStorage().save();
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4, this);
    }

    /** Runs a typed line, with or without its slash; a syntax error goes back to the source. */
    public void performCommand(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    @Override
    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
    }
}
