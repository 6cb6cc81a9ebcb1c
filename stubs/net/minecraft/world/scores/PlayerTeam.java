// Plain stand-in for Minecraft's PlayerTeam: a named team with no prefix or suffix.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class PlayerTeam extends Team {
    private final String name;

    public PlayerTeam(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public static MutableComponent formatNameForTeam(Team team, Component name) {
        return Component.empty().append(name);
    }
}
