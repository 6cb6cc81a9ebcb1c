// Plain stand-in for NeoForge's PlayerEvent and the player events the mod listens to.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {
    private final Entity player;

    protected PlayerEvent(Entity player) {
        this.player = player;
    }

    public Entity getEntity() {
        return player;
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Entity player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Entity player) {
            super(player);
        }
    }

    /** The name shown in chat; it starts as the plain name. */
    public static class NameFormat extends PlayerEvent {
        private Component displayname;

        public NameFormat(Entity player, Component username) {
            super(player);
            this.displayname = username;
        }

        public Component getDisplayname() {
            return displayname;
        }

        public void setDisplayname(Component displayname) {
            this.displayname = displayname;
        }
    }

    /** The name shown in the tab list; null until a listener sets it. */
    public static class TabListNameFormat extends PlayerEvent {
        private Component displayName;

        public TabListNameFormat(Entity player) {
            super(player);
        }

        public Component getDisplayName() {
            return displayName;
        }

        public void setDisplayName(Component displayName) {
            this.displayName = displayName;
        }
    }
}
