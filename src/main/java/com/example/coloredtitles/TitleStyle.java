package com.example.coloredtitles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;

/**
 * Rendu des titres animés. colors = arrêts colorés répartis le long du texte ; le mode
 * d'animation choisit la couleur de chaque caractère selon sa position et l'image courante.
 * Les caractères consécutifs de même style sont regroupés en un seul composant.
 */
public final class TitleStyle {
    /** Ticks par image d'animation : le rythme des défilements (≈ 5/s). */
    public static final int FRAME_TICKS = 4;
    /**
     * Gradient offset per frame: one full loop every 20 frames, 4 s at 20 ticks per second.
     */
    private static final double SCROLL_SPEED = 0.05;
    private static final double PULSE_SPEED = 0.03;
    /** Longueur de la bordure du cadre relative au nombre de caractères de la ligne centrale. */
    private static final double EDGE_FACTOR = 0.7;

    private static final int MAX_COLORS = 8;
    private static final int[] RAINBOW = {0xFF0000, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0xFF00FF, 0xFF0000};

    private TitleStyle() {}

    /** Temps d'animation partagé : change toutes les FRAME_TICKS ticks. */
    public static int currentFrame(MinecraftServer server) { return server.getTickCount() / FRAME_TICKS; }

    /**
     * Analyse un champ de couleurs : "FF8C00-8B0000" (1 à MAX_COLORS arrêts), "rainbow", ou une seule couleur.
     * null si la spécification est invalide.
     */
    public static int[] parseStops(String spec) {
        if (spec == null) return null;
        spec = spec.trim();
        if (spec.equalsIgnoreCase("rainbow")) return RAINBOW;
        String[] parts = spec.split("-");
        if (parts.length == 0 || parts.length > MAX_COLORS) return null;
        int[] stops = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String token = parts[i].trim();
            // Takes what TextColor.parseColor accepts, such as "#FF8C00"; a bare six-digit hex
            // token is retried with a "#" prefix.
            var color = TextColor.parseColor(token).result().orElse(null);
            if (color == null && token.matches("[0-9a-fA-F]{6}")) {
                color = TextColor.parseColor("#" + token).result().orElse(null);
            }
            if (color == null) return null;
            stops[i] = color.getValue();
        }
        return stops;
    }

    private static int[] stopsOf(TitleDef def) {
        int[] stops = parseStops(def.colors());
        // An invalid or missing spec renders white rather than failing.
        return stops != null ? stops : new int[]{0xFFFFFF};
    }

    /** Rendu d'empilement : 1 ligne, ou 3 lignes quand le cadre est encadré. */
    public static List<MutableComponent> renderLines(TitleDef def, int frame) {
        int[] stops = stopsOf(def);
        TitleFrame f = TitleFrame.get(def.frame());
        String middle = f.left() + def.text() + f.right();
        List<MutableComponent> lines = new ArrayList<>();
        if (f.boxed()) {
            // Counted in code points with a floor of 6: 20 code points give 14 dashes, anything up
            // to 9 gives 6.
            int dashes = Math.max(6,
                    (int) Math.round(middle.codePointCount(0, middle.length()) * EDGE_FACTOR));
            String edge = f.corner() + f.line().repeat(dashes) + f.corner();
            lines.add(line(edge, def, stops, frame));
            lines.add(line(middle, def, stops, frame));
            lines.add(line(edge, def, stops, frame));
        } else {
            lines.add(line(middle, def, stops, frame));
        }
        return lines;
    }

    /** Rendu sur une ligne (chat / onglet), sans bordures. */
    public static MutableComponent renderInline(TitleDef def, int frame) {
        int[] stops = stopsOf(def);
        TitleFrame f = TitleFrame.get(def.frame());
        MutableComponent root = Component.empty();
        root.append(line(f.left() + def.text() + f.right(), def, stops, frame));
        root.append(Component.literal(" ")); // espace muet entre préfixe et pseudo (tab/chat)
        return root;
    }

    private static MutableComponent line(String s, TitleDef def, int[] stops, int frame) {
        // Code points, so supplementary characters are never split between runs.
        int[] chars = s.codePoints().toArray();
        int n = chars.length;
        // Typewriter cycles every n + 12 frames, revealing one character per frame and then
        // holding the full line; with n = 10, frames 0–9 show 0–9 characters and frames 10–21 show
        // all ten.
        int reveal = "typewriter".equals(def.mode()) ? Math.min(n, frame % (n + 12)) : n;

        MutableComponent root = Component.empty();
        StringBuilder run = new StringBuilder();
        int runRgb = 0;
        boolean runObf = false;
        for (int i = 0; i < n; i++) {
            boolean obf = i >= reveal;
            int rgb = obf ? 0x555555 : colorFor(def.mode(), stops, i, n, frame);
            if (run.length() > 0 && (rgb != runRgb || obf != runObf)) {
                root.append(piece(run.toString(), runRgb, runObf, def));
                run.setLength(0);
            }
            runRgb = rgb;
            runObf = obf;
            run.appendCodePoint(chars[i]);
        }
        if (run.length() > 0) root.append(piece(run.toString(), runRgb, runObf, def));
        return root;
    }

    private static MutableComponent piece(String text, int rgb, boolean obfuscated, TitleDef def) {
        Style style = Style.EMPTY.withColor(rgb);
        if (def.bold()) style = style.withBold(true);
        if (def.italic()) style = style.withItalic(true);
        if (obfuscated) style = style.withObfuscated(true);
        return Component.literal(text).withStyle(style);
    }

    private static int colorFor(String mode, int[] stops, int i, int n, int frame) {
        double pos = n > 1 ? (double) i / (n - 1) : 0.0;
        switch (mode) {
            case "flame" -> { // bruit par caractère, mêlé à la position dans le dégradé
                double noise = noise(i, frame);
                return sample(stops, Math.min(1.0, pos * 0.4 + noise * 0.6), false);
            }
            case "scroll" -> { // dégradé qui défile en boucle
                // Uses i / n rather than pos so the wrap does not give both ends the same colour;
                // with n = 4 at frame 0 the offsets are 0, 0.25, 0.5 and 0.75.
                return sample(stops, (double) i / n + frame * SCROLL_SPEED, true);
            }
            case "wave" -> { // onde cyclique le long de la chaîne + mise en valeur et assombrissement
                int base = sample(stops, pos, false);
                // 1.5 periods span the text and the phase moves 0.1 period per frame, giving one
                // cycle every 10 frames.
                double wave = 0.5 + 0.5 * Math.sin(2 * Math.PI * (pos * 1.5 - frame * 0.10));
                return lerp(lerp(base, 0x000000, 0.45), lerp(base, 0xFFFFFF, 0.25), wave);
            }
            case "pulse" -> { // tout le dégradé respire
                // Independent of the character index, so the whole line shares one colour and
                // becomes one component.
                return sample(stops, frame * PULSE_SPEED, true);
            }
            case "shimmer" -> { // dégradé + reflet blanc qui traverse tout
                int base = sample(stops, pos, false);
                // The centre runs from -0.25 to 1.25 so the highlight enters and leaves outside
                // the text; one sweep takes 1.5 / 0.05 = 30 frames.
                double center = (frame * SCROLL_SPEED) % 1.5 - 0.25;
                double d = Math.abs(pos - center);
                double width = 0.15;
                return d < width ? lerp(base, 0xFFFFFF, (1 - d / width) * 0.9) : base;
            }
            case "blink" -> { // dégradé qui s'éteint par instants
                int base = sample(stops, pos, false);
                return (frame % 12) >= 8 ? lerp(base, 0x000000, 0.65) : base;
            }
            // Also covers "typewriter", whose revealed characters use the plain gradient.
            default -> { // static et modes inconnus
                return sample(stops, pos, false);
            }
        }
    }

    private static double noise(int i, int frame) {
        // Deterministic in character and frame, so re-rendering a frame repeats the same flicker;
        // the result lies in [0, 1).
        double v = Math.sin(i * 12.9898 + frame * 78.233) * 43758.5453;
        return v - Math.floor(v);
    }

    /** Échantillonne les arrêts en position [0,1] ; cyclic boucle le dernier arrêt sur le premier. */
    private static int sample(int[] stops, double t, boolean cyclic) {
        int[] s = stops;
        // cyclique : boucle le dernier arrêt sur le premier, sauf si déjà bouclé (rainbow) -> pas de couleur doublée
        if (cyclic && stops.length > 1 && stops[0] != stops[stops.length - 1]) {
            s = Arrays.copyOf(stops, stops.length + 1);
            s[stops.length] = stops[0];
        }
        if (s.length == 1) return s[0];
        // Cyclic positions wrap (1.3 becomes 0.3, -0.2 becomes 0.8); other positions are clamped.
        t = cyclic ? t - Math.floor(t) : Math.max(0.0, Math.min(1.0, t));
        double pos = t * (s.length - 1);
        int i = (int) Math.floor(pos);
        if (i >= s.length - 1) return s[s.length - 1];
        return lerp(s[i], s[i + 1], pos - i);
    }

    private static int lerp(int a, int b, double f) {
        int r = (int) Math.round(((a >> 16) & 0xFF) * (1 - f) + ((b >> 16) & 0xFF) * f);
        int g = (int) Math.round(((a >> 8) & 0xFF) * (1 - f) + ((b >> 8) & 0xFF) * f);
        int bl = (int) Math.round((a & 0xFF) * (1 - f) + (b & 0xFF) * f);
        return (r << 16) | (g << 8) | bl;
    }
}
