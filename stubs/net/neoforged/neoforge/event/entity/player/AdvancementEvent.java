// Plain stand-in for NeoForge's AdvancementEvent: a player earned an advancement.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.world.entity.Entity;

public abstract class AdvancementEvent extends PlayerEvent {
    private final AdvancementHolder advancement;

    protected AdvancementEvent(Entity player, AdvancementHolder advancement) {
        super(player);
        this.advancement = advancement;
    }

    public AdvancementHolder getAdvancement() {
        return advancement;
    }

    public static class AdvancementEarnEvent extends AdvancementEvent {
        public AdvancementEarnEvent(Entity player, AdvancementHolder advancement) {
            super(player, advancement);
        }
    }
}
