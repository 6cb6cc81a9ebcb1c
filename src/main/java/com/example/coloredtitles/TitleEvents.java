/*
 * Reacts to game-bus events to keep each player's title in step with the saved title data. Every
 * FRAME_TICKS-th server tick drives the overhead text entities through TitleDisplays, creating or
 * updating them for visible players and removing them for hidden ones. The name-format events put
 * the rendered title in front of the chat and tab-list names. Kill and advancement events are
 * matched against the registry triggers, and matching titles are granted through TitleManager and
 * then announced. Login, logout and server stop clear leftover or live display entities so that
 * none outlive their player.
 */
package com.example.coloredtitles;

import java.util.ArrayList;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Gestionnaire du bus d'événements (bus de jeu).
 */
public class TitleEvents {

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        TitleCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Filet de sécurité si un ancien monde a laissé des entités de titre derrière lui.
        for (Entity passenger : new ArrayList<>(player.getPassengers())) {
            if (passenger.getTags().contains(TitleDisplays.TAG)) {
                passenger.discard();
            }
        }
        // Supprime une ancienne équipe du mod (préfixe « ct_ ») encore attachée au joueur.
        if (player.getTeam() instanceof PlayerTeam team && team.getName().startsWith("ct_")) {
            player.server.getScoreboard().removePlayerTeam(team);
        }
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // This drops the entity and the cached appearance key, so the next visible tick after
            // a reconnect builds a fresh entity.
            TitleDisplays.remove(player.getUUID());
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        TitleDisplays.removeAll();
    }

    /** Synchronise les titres tous les 4 ticks serveur. */
    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        int tick = server.getTickCount();
        // Runs only on every FRAME_TICKS-th tick. frame = tick / FRAME_TICKS rises by one per run;
        // for example, tick 100 gives frame 25.
        if (tick % TitleStyle.FRAME_TICKS != 0) {
            return;
        }
        int frame = tick / TitleStyle.FRAME_TICKS;
        PlayerTitleData data = PlayerTitleData.get(server);
        // The height is read once per run and shared by every player's display.
        float height = data.height();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            TitleDef def = TitleManager.activeDef(data, player.getUUID());
            // Masqué quand : pas de titre, mort, spectateur ou invisible.
            boolean hidden = def == null
                    || !player.isAlive()
                    || player.isSpectator()
                    || player.isInvisible();
            if (hidden) {
                // For a player with no display this only clears map entries, so calling it on
                // every run while the player stays hidden costs little.
                TitleDisplays.remove(player.getUUID());
                continue;
            }
            // The frame count also paces the owner resync inside update, which happens when frame
            // is a multiple of 25.
            TitleDisplays.update(player, def, frame, height);
        }
    }

    /** Préfixe du nom affiché du joueur. */
    @SubscribeEvent
    public void onNameFormat(PlayerEvent.NameFormat event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            event.setDisplayname(withTitle(player, event.getDisplayname()));
        }
    }

    /** Préfixe du nom en liste de joueurs (tab). */
    @SubscribeEvent
    public void onTabListNameFormat(PlayerEvent.TabListNameFormat event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // When no other handler has set a tab-list name, the vanilla team-formatted name is
            // used as the base, so the prefix sits in front of any team colours.
            Component base = event.getDisplayName() != null
                    ? event.getDisplayName()
                    : PlayerTeam.formatNameForTeam(player.getTeam(), player.getName());
            event.setDisplayName(withTitle(player, base));
        }
    }

    private static Component withTitle(ServerPlayer player, Component base) {
        TitleDef def = TitleManager.activeDef(PlayerTitleData.get(player.server), player.getUUID());
        if (def == null) {
            return base;
        }
        // The inline prefix uses the animation frame current at the moment the name is formatted.
        return Component.empty().append(TitleStyle.renderInline(def, TitleStyle.currentFrame(player.server))).append(base);
    }

    /** Déclenche les titres « mort d'un type d'entité ». */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (event.getSource().getEntity() instanceof ServerPlayer player) {
            // The trigger id must equal this full registry key, namespace included, for example
            // "minecraft:zombie".
            String entityId = BuiltInRegistries.ENTITY_TYPE.getKey(event.getEntity().getType()).toString();
            fire(player, "kill", entityId);
        }
    }

    /** Déclenche les titres « obtention d'un avancement ». */
    @SubscribeEvent
    public void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            fire(player, "advancement", event.getAdvancement().id().toString());
        }
    }

    /** Attribue et annonce tous les déclencheurs correspondant à l'événement. */
    private static void fire(ServerPlayer player, String type, String id) {
        PlayerTitleData data = PlayerTitleData.get(player.server);
        // Every matching trigger is processed, so one kill or advancement can unlock several
        // titles.
        for (TitleRegistry.Trigger trigger : TitleRegistry.triggers()) {
            if (!trigger.type().equals(type) || !trigger.id().equals(id)) {
                continue;
            }
            // The claimed set is held in the server-wide data, not per player, so a firstOnly
            // title goes only to the first player who triggers it.
            if (trigger.firstOnly() && data.claimed().contains(trigger.title())) {
                continue;
            }
            // grant returns true only when the title is newly owned, so titles already owned are
            // neither announced again nor marked claimed.
            if (TitleManager.grant(player, trigger.title(), false)) {
                if (trigger.firstOnly()) {
                    data.claimed().add(trigger.title());
                    data.setDirty();
                }
                announce(player, trigger);
            }
        }
    }

    private static void announce(ServerPlayer player, TitleRegistry.Trigger trigger) {
        TitleDef def = TitleRegistry.get(trigger.title());
        // Nothing is announced if the title id no longer resolves in the registry.
        if (def == null) {
            return;
        }
        // Frame 0 is used so the message shows a fixed rendering of an animated title.
        Component title = TitleStyle.renderInline(def, 0);
        player.sendSystemMessage(Component.literal("Nouveau titre débloqué : ").append(title));
        // The unlocking player always gets the private message, and everyone, that player
        // included, also sees the broadcast when the trigger asks for it.
        if (trigger.announce()) {
            player.server.getPlayerList().broadcastSystemMessage(
                    Component.literal(player.getGameProfile().getName() + " a obtenu le titre ").append(title), false);
        }
    }
}
