/*
 * Immutable title definition built either from a JSON object by fromJson or from NBT by fromTag,
 * the latter for custom titles stored in PlayerTitleData. fromJson fills defaults for missing
 * keys, throws on colors that TitleStyle.parseStops rejects, falls back to static or none for an
 * unknown mode or frame, and clamps scale. toTag and fromTag copy all ten fields one to one under
 * matching keys.
 */
package com.example.coloredtitles;

import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

/**
 * One title: the text, its color(s), its animation mode and its frame.
 *
 * @param scale clamped to 0.5 .. 3.0 when read from JSON.
 */
public record TitleDef(
        String id,
        String text,
        String colors,
        String mode,
        String frame,
        boolean bold,
        boolean italic,
        boolean shadow,
        int background,
        float scale
) {
    /**
     * MODES holds every accepted mode name in lower case; command suggestions and checks in
     * TitleCommand and fromJson all use this list.
     */
    public static final String STATIC = "static";
    public static final List<String> MODES = List.of(
            STATIC, "scroll", "pulse", "shimmer", "blink", "typewriter", "wave", "flame");

    /** Default backdrop: translucent black. */
    public static final int DEFAULT_BACKGROUND = 0x40000000;

    /**
     * Any mode other than exactly static counts as animated.
     */
    public boolean isAnimated() {
        return !STATIC.equals(mode);
    }

    /**
     * Only an invalid colors value throws; other bad values fall back without an error.
     */
    public static TitleDef fromJson(String id, JsonObject o) {
        // A missing text defaults to the id itself.
        String text = str(o, "text", id);
        String colors = str(o, "colors", "white");
        if (TitleStyle.parseStops(colors) == null) {
            throw new IllegalArgumentException("couleurs invalides : " + colors);
        }
        // Mode and frame are lowercased before the check, so Pulse becomes pulse, while an unknown
        // value such as spin becomes static.
        String mode = str(o, "mode", STATIC).toLowerCase();
        if (!MODES.contains(mode)) {
            mode = STATIC;
        }
        String frame = str(o, "frame", "none").toLowerCase();
        if (!TitleFrame.ids().contains(frame)) {
            frame = "none";
        }
        // A missing key reads as false.
        boolean bold = o.has("bold") && o.get("bold").getAsBoolean();
        boolean italic = o.has("italic") && o.get("italic").getAsBoolean();
        boolean shadow = o.has("shadow") && o.get("shadow").getAsBoolean();
        // A missing background key goes through the "default" branch of parseBackground.
        int background = parseBackground(str(o, "background", "default"));
        // Example: 5 clamps to 3.0, 0.2 to 0.5, and 1.5 stays as it is.
        float scale = o.has("scale") ? o.get("scale").getAsFloat() : 1.0f;
        scale = Math.max(0.5f, Math.min(3.0f, scale));
        return new TitleDef(id, text, colors, mode, frame, bold, italic, shadow, background, scale);
    }

    private static String str(JsonObject o, String key, String fallback) {
        return o.has(key) ? o.get(key).getAsString() : fallback;
    }

    /**
     * Background color: "default" gives {@link #DEFAULT_BACKGROUND}, "none" makes it
     * fully transparent, otherwise an RRGGBB or AARRGGBB hex value.
     */
    public static int parseBackground(String s) {
        // Input is trimmed and lowercased, so DEFAULT, None and FF8800 all match the checks below.
        s = s.trim().toLowerCase();
        if (s.equals("none")) {
            return 0;
        }
        if (s.equals("default")) {
            return DEFAULT_BACKGROUND;
        }
        try {
            // Six digits get alpha 0x80 added: ff8800 gives 0x80FF8800.
            if (s.matches("[0-9a-f]{6}")) {
                return 0x80000000 | Integer.parseInt(s, 16);
            }
            // Eight digits use long parsing because values above 7fffffff overflow
            // Integer.parseInt; the cast keeps the low 32 bits, so ff000000 becomes 0xFF000000.
            if (s.matches("[0-9a-f]{8}")) {
                return (int) Long.parseLong(s, 16);
            }
        } catch (NumberFormatException ignored) {
            // fall through
        }
        // Anything else, such as five hex digits or a color name, falls back to the default
        // backdrop.
        return DEFAULT_BACKGROUND;
    }

    // --- NBT (operator-provided custom titles, /ctitle custom) -----------------

    public CompoundTag toTag() {
        CompoundTag t = new CompoundTag();
        t.putString("id", id);
        t.putString("text", text);
        t.putString("colors", colors);
        t.putString("mode", mode);
        t.putString("frame", frame);
        t.putBoolean("bold", bold);
        t.putBoolean("italic", italic);
        t.putBoolean("shadow", shadow);
        t.putInt("background", background);
        t.putFloat("scale", scale);
        return t;
    }

    /**
     * Reads each field back by the key toTag wrote; no defaults or clamping are applied here.
     */
    public static TitleDef fromTag(CompoundTag t) {
        return new TitleDef(t.getString("id"), t.getString("text"), t.getString("colors"),
                t.getString("mode"), t.getString("frame"),
                t.getBoolean("bold"), t.getBoolean("italic"), t.getBoolean("shadow"),
                t.getInt("background"), t.getFloat("scale"));
    }
}
