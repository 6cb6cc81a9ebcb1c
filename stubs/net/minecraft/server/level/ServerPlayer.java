// Plain stand-in for Minecraft's ServerPlayer: a player without a client; its messages print as [name] text.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.Team;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Entity implements CommandSource {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private final GameProfile gameProfile;
    private Component displayName;
    private Component tabListDisplayName;
    private GameType gameMode = GameType.SURVIVAL;
    private float health = 20;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.server = server;
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public ServerLevel serverLevel() {
        return level();
    }

    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    /**
     * This always returns true, whereas the real player returns false when the mode is already
     * set.
     */
    public boolean setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        return true;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    /**
     * The value is not clamped here; the real player clamps health between zero and its maximum.
     */
    public void setHealth(float health) {
        this.health = health;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    public Team getTeam() {
        return server.getScoreboard().getPlayersTeam(gameProfile.getName());
    }

    @Override
    public void sendSystemMessage(Component message) {
        // The real player sends the message to its client instead of printing it.
        System.out.println("[" + gameProfile.getName() + "] " + message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        // The permission level is fixed at 0 here; the real player takes its level from the
        // server's operator list.
        return new CommandSourceStack(this, this, 0, server);
    }

    public void refreshDisplayName() {
        displayName = NeoForge.EVENT_BUS.post(new PlayerEvent.NameFormat(this, getName())).getDisplayname();
    }

    public void refreshTabListName() {
        tabListDisplayName = NeoForge.EVENT_BUS.post(new PlayerEvent.TabListNameFormat(this)).getDisplayName();
    }

    public Component getDisplayName() {
        return displayName != null ? displayName : getName();
    }

    /** null: the client shows the plain name. */
    public Component getTabListDisplayName() {
        return tabListDisplayName;
    }
}
