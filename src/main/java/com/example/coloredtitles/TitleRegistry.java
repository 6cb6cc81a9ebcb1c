/*
 * Loads title definitions and detection triggers from titles.json in the config directory, writing
 * a built-in template there when the file is absent, and serves them through static read
 * accessors. load() parses into local collections and copies them into the shared static TITLES
 * map and TRIGGERS list only after the whole file has been read, so a failed reload leaves the
 * previous contents in place. A bad individual title or trigger is logged and skipped without
 * stopping the load. Until load() has succeeded once, get returns null and ids and triggers are
 * empty.
 */
package com.example.coloredtitles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Titres et déclencheurs chargés depuis config/coloredtitles/titles.json.
 * Un titre EST une description d'animation ;
 * les déclencheurs associent un type + un id de détection à un id de titre.
 */
public final class TitleRegistry {
    /** id de détection : kill = identifiant d'entité tuée, advancement = identifiant du succès (accompli). */
    public record Trigger(String type, String id, String title, boolean firstOnly, boolean announce) {}

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Keys are lowercased title ids; LinkedHashMap keeps file order, so ids() lists titles in the
     * order they appear in the JSON.
     */
    private static final Map<String, TitleDef> TITLES = new LinkedHashMap<>();
    /**
     * Holds only kill and advancement triggers; their title ids are lowercased but not checked
     * against TITLES, so a trigger can name an id for which get() returns null.
     */
    private static final List<Trigger> TRIGGERS = new ArrayList<>();

    /** Modèle écrit au premier lancement. */
    private static final String DEFAULT_JSON = """
            {
              "titles": {
                "dragon_slayer": {
                  "text": "Dragon Slayer",
                  "colors": "FFE066-FF8C00-FF2D00-8B0000",
                  "mode": "flame",
                  "frame": "dragon",
                  "bold": true,
                  "shadow": true,
                  "background": "70120000",
                  "scale": 1.3
                },
                "ancient_necromancer": {
                  "text": "N\\u00e9cromancier des Temps Anciens",
                  "colors": "00FFAA-7B2FF7",
                  "mode": "wave",
                  "frame": "ancient",
                  "bold": true,
                  "shadow": true,
                  "background": "80000014",
                  "scale": 1.15
                },
                "revenant": {
                  "text": "Revenant",
                  "colors": "5C6B7A-E0F7FF",
                  "mode": "pulse",
                  "frame": "ghost",
                  "italic": true,
                  "background": "none"
                },
                "wither_slayer": {
                  "text": "Wither Slayer",
                  "colors": "1A1A1A-8A8A8A-FFFFFF",
                  "mode": "shimmer",
                  "frame": "skull",
                  "bold": true
                },
                "warden_hunter": {
                  "text": "Warden Hunter",
                  "colors": "0A5C5C-3DFFE0",
                  "mode": "pulse",
                  "frame": "angle"
                },
                "monster_hunter": {
                  "text": "Monster Hunter",
                  "colors": "B71C1C-FF8A65",
                  "mode": "static",
                  "frame": "sword",
                  "bold": true
                },
                "beacon_keeper": {
                  "text": "Beacon Keeper",
                  "colors": "00E5FF-FFFFFF",
                  "mode": "shimmer",
                  "frame": "sparkle"
                },
                "explorer": {
                  "text": "Explorer",
                  "colors": "4CAF50-FFEB3B",
                  "mode": "scroll",
                  "frame": "floral"
                },
                "potion_master": {
                  "text": "Potion Master",
                  "colors": "FF00FF-00FFFF",
                  "mode": "scroll",
                  "frame": "bolt"
                }
              },
              "triggers": [
                { "type": "kill", "id": "minecraft:ender_dragon", "title": "dragon_slayer", "announce": true },
                { "type": "advancement", "id": "hardcorerevival:first_resurrection", "title": "ancient_necromancer", "firstOnly": false, "announce": true },
                { "type": "advancement", "id": "hardcorerevival:revenant", "title": "revenant" },
                { "type": "kill", "id": "minecraft:wither", "title": "wither_slayer", "announce": true },
                { "type": "kill", "id": "minecraft:warden", "title": "warden_hunter" },
                { "type": "advancement", "id": "minecraft:adventure/kill_all_mobs", "title": "monster_hunter" },
                { "type": "advancement", "id": "minecraft:nether/create_full_beacon", "title": "beacon_keeper" },
                { "type": "advancement", "id": "minecraft:adventure/adventuring_time", "title": "explorer" },
                { "type": "advancement", "id": "minecraft:nether/all_effects", "title": "potion_master" }
              ]
            }
            """;

    private TitleRegistry() {}

    /**
     * Returns null for an unknown id; keys are stored lowercased, so a mixed-case argument such as
     * "Dragon_Slayer" finds nothing.
     */
    public static TitleDef get(String id) { return TITLES.get(id); }
    /**
     * A read-only view of the live key set rather than a copy, so it reflects later reloads.
     */
    public static Set<String> ids() { return Collections.unmodifiableSet(TITLES.keySet()); }
    /**
     * Likewise a read-only view of the live list, not a snapshot.
     */
    public static List<Trigger> triggers() { return Collections.unmodifiableList(TRIGGERS); }

    /** Charge titles.json dans des tampons locaux ; les maps ne sont remplacées que si la lecture réussit. */
    public static boolean load() {
        try {
            Path dir = FMLPaths.CONFIGDIR.get().resolve("coloredtitles");
            Path file = dir.resolve("titles.json");
            // The template is written only when the file is missing; an existing file is never
            // overwritten, even if it is empty or fails to parse.
            if (!Files.exists(file)) {
                Files.createDirectories(dir);
                Files.writeString(file, DEFAULT_JSON, StandardCharsets.UTF_8);
            }
            Map<String, TitleDef> titles = new LinkedHashMap<>();
            List<Trigger> triggers = new ArrayList<>();
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                // A root that is not a JSON object throws here and ends in the outer catch, so
                // load() returns false and the old data stays.
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                // An absent "titles" or "triggers" section yields null and is skipped, leaving
                // that collection empty after the swap.
                JsonObject titlesJson = root.getAsJsonObject("titles");
                if (titlesJson != null) {
                    for (var e : titlesJson.entrySet()) {
                        // Lowercasing merges ids that differ only by case: for "Explorer" then
                        // "explorer", the later entry in file order replaces the earlier one.
                        String id = e.getKey().toLowerCase();
                        // Any spelling of "custom" is dropped before parsing, so it can never be
                        // defined as a title.
                        if (id.equals("custom")) continue; // id réservé
                        try {
                            // A value that is not an object, or one TitleDef.fromJson rejects,
                            // throws here and skips only this title.
                            titles.put(id, TitleDef.fromJson(id, e.getValue().getAsJsonObject()));
                        } catch (Exception ex) {
                            LOGGER.warn("Titre '{}' ignoré : {}", id, ex.getMessage());
                        }
                    }
                }
                JsonArray triggersJson = root.getAsJsonArray("triggers");
                if (triggersJson != null) {
                    for (JsonElement el : triggersJson) {
                        try {
                            JsonObject o = el.getAsJsonObject();
                            // A missing "type", "id" or "title" key makes get() return null and
                            // the call throw, which the inner catch turns into a skipped trigger.
                            // Unlike type and title, the detection id keeps its original case.
                            String type = o.get("type").getAsString().toLowerCase();
                            String id = o.get("id").getAsString();
                            String title = o.get("title").getAsString().toLowerCase();
                            // An absent firstOnly or announce flag defaults to false.
                            boolean firstOnly = o.has("firstOnly") && o.get("firstOnly").getAsBoolean();
                            boolean announce = o.has("announce") && o.get("announce").getAsBoolean();
                            // Checked after lowercasing, so "KILL" is accepted as "kill" while any
                            // other type is skipped.
                            if (!type.equals("kill") && !type.equals("advancement")) {
                                LOGGER.warn("Déclencheur ignoré (type inconnu) : {}", type);
                                continue;
                            }
                            triggers.add(new Trigger(type, id, title, firstOnly, announce));
                        } catch (Exception ex) {
                            LOGGER.warn("Déclencheur invalide ignoré : {}", ex.getMessage());
                        }
                    }
                }
            }
            // The shared collections are touched only here, after the reader is closed and both
            // sections have been read; any exception earlier jumps past this swap.
            TITLES.clear();
            TITLES.putAll(titles);
            TRIGGERS.clear();
            TRIGGERS.addAll(triggers);
            return true;
        } catch (Exception e) {
            // Covers I/O errors while creating or reading the file and malformed JSON; the method
            // reports the failure by returning false instead of throwing.
            LOGGER.error("Impossible de lire titles.json : {}", e.toString());
            return false;
        }
    }
}
