/*
 * Keeps per-player title state and two server-wide values, the claimed set and the title height,
 * as one SavedData object in the overworld's data storage, so it survives restarts. get fetches or
 * creates the single instance, load rebuilds it from NBT, and save writes the same layout back
 * with players keyed by their UUID string. Mutators in this class call setDirty so the storage
 * knows to write the data. peek reads an entry without creating one.
 */
package com.example.coloredtitles;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved per-player titles: the titles a player owns, the one currently displayed,
 * an optional custom title, the set of claimed entries, and the global title height setting.
 */
public class PlayerTitleData extends SavedData {

    /**
     * Mutable per-player record that callers change directly; only save turns its fields into NBT,
     * and getOrCreate overwrites name on every call.
     */
    public static class PlayerTitles {
        public String name = "";
        /** Every title the player owns, in insertion order. */
        public final Set<String> owned = new LinkedHashSet<>();
        /** The title currently displayed ("" = none). */
        public String equipped = "";
        /** Custom title set for this player, or null. */
        public TitleDef custom;
    }

    /**
     * Storage key; load and save agree on the tag layout under this name, so changing it starts
     * from a freshly created, empty object.
     */
    private static final String NAME = "coloredtitles_v2";

    /**
     * LinkedHashMap keeps first-seen order, so save writes players in the order they were added or
     * loaded.
     */
    private final Map<UUID, PlayerTitles> players = new LinkedHashMap<>();
    private final Set<String> claimed = new LinkedHashSet<>();
    /**
     * Default used when no height is stored; load only overrides it when the tag has a height key.
     */
    private float height = 0.55f;

    /**
     * Always resolves through the overworld's storage, so every dimension shares one instance; the
     * factory builds a new object when nothing is stored yet and calls load otherwise.
     */
    public static PlayerTitleData get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(PlayerTitleData::new, PlayerTitleData::load, null), NAME);
    }

    public PlayerTitles peek(UUID id) {
        return players.get(id);
    }

    /**
     * Creates the entry on first use and refreshes the stored name each time, marking the data
     * dirty even when nothing changed.
     */
    public PlayerTitles getOrCreate(UUID id, String name) {
        PlayerTitles t = players.computeIfAbsent(id, k -> new PlayerTitles());
        t.name = name;
        setDirty();
        return t;
    }

    /**
     * Returns the backing set itself, so additions made through it are exactly what save writes.
     */
    public Set<String> claimed() {
        return claimed;
    }

    public float height() {
        return height;
    }

    public void setHeight(float value) {
        this.height = value;
        setDirty();
    }

    /**
     * Absent lists and compounds read as empty, so an empty tag yields default data with height
     * 0.55.
     */
    private static PlayerTitleData load(CompoundTag tag, HolderLookup.Provider registries) {
        PlayerTitleData data = new PlayerTitleData();
        if (tag.contains("height")) {
            data.height = tag.getFloat("height");
        }
        ListTag claimedList = tag.getList("claimed", Tag.TAG_STRING);
        for (int i = 0; i < claimedList.size(); i++) {
            data.claimed.add(claimedList.getString(i));
        }
        CompoundTag playersTag = tag.getCompound("players");
        for (String key : playersTag.getAllKeys()) {
            // UUID.fromString throws IllegalArgumentException for a bad key; only that entry is
            // dropped and the remaining players still load.
            try {
                UUID id = UUID.fromString(key);
                CompoundTag t = playersTag.getCompound(key);
                PlayerTitles titles = new PlayerTitles();
                titles.name = t.getString("name");
                ListTag owned = t.getList("owned", Tag.TAG_STRING);
                for (int i = 0; i < owned.size(); i++) {
                    titles.owned.add(owned.getString(i));
                }
                titles.equipped = t.getString("equipped");
                // The key exists only when save wrote it, that is when the player had a non-null
                // custom title.
                if (t.contains("custom")) {
                    titles.custom = TitleDef.fromTag(t.getCompound("custom"));
                }
                data.players.put(id, titles);
            } catch (IllegalArgumentException ignored) {
                // Malformed UUID -- skip the entry.
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putFloat("height", height);
        ListTag claimedList = new ListTag();
        for (String s : claimed) {
            claimedList.add(StringTag.valueOf(s));
        }
        tag.put("claimed", claimedList);
        CompoundTag playersTag = new CompoundTag();
        players.forEach((id, titles) -> {
            CompoundTag t = new CompoundTag();
            t.putString("name", titles.name);
            ListTag owned = new ListTag();
            for (String title : titles.owned) {
                owned.add(StringTag.valueOf(title));
            }
            t.put("owned", owned);
            t.putString("equipped", titles.equipped);
            // Leaving the key out for null is what lets load restore custom as null.
            if (titles.custom != null) {
                t.put("custom", titles.custom.toTag());
            }
            playersTag.put(id.toString(), t);
        });
        tag.put("players", playersTag);
        return tag;
    }
}
