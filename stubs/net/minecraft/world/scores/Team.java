// Plain stand-in for Minecraft's Team: what an entity's team is seen as.
package net.minecraft.world.scores;

public abstract class Team {
    public abstract String getName();
}
