package com.example.coloredtitles;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: colours, animation, frames, title definitions and saved data. */
class RulesTest {

    /**
     * Builds a definition with id "t", all three flags false, background 0 and scale 1, so only
     * text, colours, mode and frame vary between cases.
     */
    private static TitleDef def(String text, String colors, String mode, String frame) {
        return new TitleDef("t", text, colors, mode, frame, false, false, false, 0, 1.0f);
    }

    /** The runs of one rendered line as "text color[ obfuscated]". */
    private static List<String> runs(TitleDef def, int frame) {
        // Reads only the first rendered line and only its "extra" runs, so each run must carry a
        // colour. For example "ab #FFFFFF" is the text ab in white.
        JsonObject line = JsonParser.parseString(
                Component.Serializer.toJson(TitleStyle.renderLines(def, frame).get(0), null)).getAsJsonObject();
        List<String> runs = new ArrayList<>();
        for (JsonElement run : line.getAsJsonArray("extra")) {
            JsonObject o = run.getAsJsonObject();
            runs.add(o.get("text").getAsString() + " " + o.get("color").getAsString() + (o.has("obfuscated") ? " obfuscated" : ""));
        }
        return runs;
    }

    @Test
    void colourStops() {
        // Named colours map to their own values (red to 0xFF5555), hex is accepted with or without
        // # and in either case, and surrounding spaces are trimmed.
        assertArrayEquals(new int[]{0xFF5555, 0x00FF00, 0x0000FF}, TitleStyle.parseStops(" red-#00ff00-0000FF "));
        assertEquals(7, TitleStyle.parseStops("RAINBOW").length);
        // Nine stops are refused with null, as is any unknown name among the stops.
        assertNull(TitleStyle.parseStops("red-red-red-red-red-red-red-red-red"));
        assertNull(TitleStyle.parseStops("red-nope"));
    }

    @Test
    void animationModes() {
        assertEquals(List.of("ab #FFFFFF", "cd #555555 obfuscated"), runs(def("abcd", "white", "typewriter", "none"), 2));
        assertEquals(List.of("abcd #555555 obfuscated"), runs(def("abcd", "white", "typewriter", "none"), 16));
        assertEquals(List.of("abcd #FFFFFF"), runs(def("abcd", "white", "typewriter", "none"), 5));
        assertEquals(1, runs(def("abcd", "red-blue", "pulse", "none"), 7).size());
        TitleDef scroll = def("abcd", "FF0000-0000FF", "scroll", "none");
        // Scroll at frame 0 goes from red to blue and back across the letters, so b and d take the
        // midpoint 0x800080. Frame 20 renders the same as frame 0.
        assertEquals(List.of("a #FF0000", "b #800080", "c #0000FF", "d #800080"), runs(scroll, 0));
        assertEquals(runs(scroll, 0), runs(scroll, 20));
    }

    @Test
    void boxedFramesHaveEdgesAboveAndBelow() {
        List<String> lines = TitleStyle.renderLines(def("abc", "white", "static", "royal"), 0).stream().map(Component::getString).toList();
        assertEquals(List.of("❖══════❖", "♛ abc ♛", "❖══════❖"), lines);
        // With "abc" the edge has six bars between the corners; with sixteen letters it has
        // fourteen.
        assertEquals("❖" + "═".repeat(14) + "❖", TitleStyle.renderLines(def("a".repeat(16), "white", "static", "royal"), 0).get(0).getString());
        assertEquals(1, TitleStyle.renderLines(def("abc", "white", "static", "star"), 0).size());
    }

    @Test
    void titleDefinitionsFromJson() {
        // An empty object gives the defaults, and the text falls back to the id.
        TitleDef plain = TitleDef.fromJson("hero", new JsonObject());
        assertEquals(new TitleDef("hero", "hero", "white", "static", "none", false, false, false,
                TitleDef.DEFAULT_BACKGROUND, 1.0f), plain);
        JsonObject o = JsonParser.parseString("{\"mode\": \"Spin\", \"frame\": \"box\", \"scale\": 5}").getAsJsonObject();
        TitleDef fallback = TitleDef.fromJson("hero", o);
        // An unknown mode or frame falls back to static or none instead of failing, while scale is
        // clamped: 5 becomes 3.0 and 0.2 becomes 0.5.
        assertEquals("static", fallback.mode());
        assertEquals("none", fallback.frame());
        assertEquals(3.0f, fallback.scale());
        o.addProperty("scale", 0.2);
        assertEquals(0.5f, TitleDef.fromJson("hero", o).scale());
        o.addProperty("colors", "nope");
        // Bad colours are the one field here that makes fromJson throw rather than fall back.
        assertThrows(IllegalArgumentException.class, () -> TitleDef.fromJson("hero", o));
    }

    @Test
    void backgrounds() {
        assertEquals(0, TitleDef.parseBackground("none"));
        assertEquals(TitleDef.DEFAULT_BACKGROUND, TitleDef.parseBackground(" Default "));
        // Six hex digits get alpha 0x80 in front, eight are taken as full ARGB, and seven fall
        // back to the default.
        assertEquals(0x80FF0000, TitleDef.parseBackground("ff0000"));
        assertEquals(0xFF000000, TitleDef.parseBackground("FF000000"));
        assertEquals(TitleDef.DEFAULT_BACKGROUND, TitleDef.parseBackground("1234567"));
    }

    @Test
    void savedDataWithoutHeightAndWithABadPlayerKey() throws Exception {
        Path gameDir = Files.createTempDirectory("coloredtitles");
        UUID steve = UUID.randomUUID();
        CompoundTag titles = new CompoundTag();
        ListTag owned = new ListTag();
        owned.add(StringTag.valueOf("explorer"));
        titles.put("owned", owned);
        titles.putString("equipped", "explorer");
        CompoundTag players = new CompoundTag();
        players.put("not-a-uuid", titles);
        players.put(steve.toString(), titles);
        CompoundTag saved = new CompoundTag();
        saved.put("players", players);
        Files.createDirectories(gameDir.resolve("world/data"));
        // The root holds a "players" compound keyed by UUID text, each with an owned list and an
        // equipped id, and no height key at all.
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(gameDir.resolve("world/data/coloredtitles_v2.dat")))) {
            saved.write(out);
        }

        PlayerTitleData data = PlayerTitleData.get(new Console(gameDir).server);
        // A file without a height loads with 0.55.
        assertEquals(0.55f, data.height());
        assertEquals(Set.of("explorer"), data.peek(steve).owned);
        // The key that is not a UUID is dropped on load, so a save writes only Steve's entry.
        assertEquals(Set.of(steve.toString()), data.save(new CompoundTag(), null).getCompound("players").getAllKeys());
    }
}
