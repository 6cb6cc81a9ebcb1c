package com.example.coloredtitles;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Logique métier des titres : équiper, retirer, accorder ou définir un titre personnalisé. */
public final class TitleManager {

    private TitleManager() {
    }

    /**
     * Le titre actuellement équipé, ou {@code null} si aucun n'est équipé ou si l'identifiant
     * équipé ne se résout plus dans le registre.
     */
    public static TitleDef activeDef(PlayerTitleData data, UUID id) {
        PlayerTitleData.PlayerTitles t = data.peek(id);
        // An empty equipped string means no title.
        if (t == null || t.equipped.isEmpty()) {
            return null;
        }
        // "custom" is a reserved id resolving to the stored custom definition, which may itself be
        // null.
        if (t.equipped.equals("custom")) {
            return t.custom;
        }
        return TitleRegistry.get(t.equipped);
    }

    /**
     * Accorde un titre ; l'équipe s'il est nouveau ou si {@code forceEquip}. Retourne vrai s'il était nouveau.
     */
    public static boolean grant(ServerPlayer player, String titleId, boolean forceEquip) {
        // Unknown titles are refused before any player record is created.
        if (TitleRegistry.get(titleId) == null) {
            return false;
        }
        PlayerTitleData data = PlayerTitleData.get(player.server);
        PlayerTitleData.PlayerTitles t = data.getOrCreate(player.getUUID(), player.getGameProfile().getName());
        // isNew comes from add's result. The title is equipped on first grant even when forceEquip
        // is false.
        boolean isNew = t.owned.add(titleId);
        if (isNew || forceEquip) {
            t.equipped = titleId;
        }
        // Marks data for saving. The refresh then re-renders the prefix.
        data.setDirty();
        refreshNames(player);
        return isNew;
    }

    /** Retire un titre possédé (s'il était équipé, plus aucun titre n'est équipé). */
    public static boolean take(ServerPlayer player, String titleId) {
        PlayerTitleData data = PlayerTitleData.get(player.server);
        PlayerTitleData.PlayerTitles t = data.peek(player.getUUID());
        if (t == null || !t.owned.remove(titleId)) {
            return false;
        }
        // Removing the equipped title leaves the player with none.
        if (t.equipped.equals(titleId)) {
            t.equipped = "";
        }
        data.setDirty();
        refreshNames(player);
        return true;
    }

    /** Équipe un titre possédé. */
    public static boolean equip(ServerPlayer player, String titleId) {
        PlayerTitleData data = PlayerTitleData.get(player.server);
        PlayerTitleData.PlayerTitles t = data.peek(player.getUUID());
        // A title must be both owned and still registered to be equipped.
        if (t == null || !t.owned.contains(titleId) || TitleRegistry.get(titleId) == null) {
            return false;
        }
        t.equipped = titleId;
        data.setDirty();
        refreshNames(player);
        return true;
    }

    /** Retombe sur le pseudo nu. */
    public static void unequip(ServerPlayer player) {
        PlayerTitleData data = PlayerTitleData.get(player.server);
        PlayerTitleData.PlayerTitles t = data.peek(player.getUUID());
        // Players without a record are left untouched; no record is created.
        if (t == null) {
            return;
        }
        t.equipped = "";
        data.setDirty();
        refreshNames(player);
    }

    /** Enregistre puis équipe un titre personnalisé. */
    public static void setCustom(ServerPlayer player, TitleDef def) {
        PlayerTitleData data = PlayerTitleData.get(player.server);
        PlayerTitleData.PlayerTitles t = data.getOrCreate(player.getUUID(), player.getGameProfile().getName());
        t.custom = def;
        t.equipped = "custom";
        data.setDirty();
        refreshNames(player);
    }

    /** Force la réévaluation du nom affiché et du nom en liste de joueurs. */
    public static void refreshNames(ServerPlayer player) {
        // These refreshes fire the name-format events handled in TitleEvents, which apply the
        // prefix.
        player.refreshDisplayName();
        player.refreshTabListName();
    }
}
