// Plain stand-in for Minecraft's PlayerList: who is online, logins, logouts and broadcasts.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getGameProfile().getName().equals(name)).findFirst().orElse(null);
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        player.refreshDisplayName();
        player.refreshTabListName();
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.discard();
    }

    /** No client exists: a broadcast prints once for everyone. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        // The overlay flag is ignored, whereas the real list sends such messages to the action
        // bar.
        System.out.println("[all] " + message.getString());
    }
}
