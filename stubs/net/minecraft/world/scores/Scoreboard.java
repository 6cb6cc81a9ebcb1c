// Plain stand-in for Minecraft's Scoreboard: which team each player is in.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayersTeam(String playerName) {
        return teamsByPlayer.get(playerName);
    }

    /**
     * Returns nothing, while Minecraft returns whether the player was added.
     */
    public void addPlayerToTeam(String playerName, PlayerTeam team) {
        teamsByPlayer.put(playerName, team);
    }

    public void removePlayerTeam(PlayerTeam team) {
        teamsByPlayer.values().removeIf(t -> t == team);
    }
}
