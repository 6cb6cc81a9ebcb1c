/*
 * Holds a fixed catalog of decorative frames keyed by id. The static block fills an
 * insertion-ordered map once, so ids() lists the frames in the order they are declared. get falls
 * back to the "none" frame for an unknown id and so never returns null. boxed tells the renderer
 * whether a frame uses the multi-line layout, which is the case only when its line string is
 * non-empty.
 */
package com.example.coloredtitles;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Encadrement esthétique d'un titre. Les amorces sont placées autour du titre ; {@code line} non-vide
 * active le rendu « multiligne » (lignes de décoration au-dessus et en dessous + symboles aux deux bouts). */
public record TitleFrame(String id, String left, String right, String line, String corner) {

    private static final Map<String, TitleFrame> FRAMES = new LinkedHashMap<>();

    static {
        add("none", "", "", "", "");
        add("brackets", "[ ", " ]", "", "");
        add("angle", "« ", " »", "", "");
        add("star", "★ ", " ★", "", "");
        add("sparkle", "✦ ", " ✦", "", "");
        add("sword", "⚔ ", " ⚔", "", "");
        add("crown", "♔ ", " ♔", "", "");
        add("skull", "☠ ", " ☠", "", "");
        add("floral", "❦ ", " ❦", "", "");
        add("bolt", "⚡ ", " ⚡", "", "");
        add("moon", "☽ ", " ☾", "", "");
        // From here on every frame has a line and a corner symbol, so boxed() is true for these
        // six; "dragon" reuses the sword symbols on the sides.
        add("dragon", "⚔ ", " ⚔", "━", "◈");
        add("royal", "♛ ", " ♛", "═", "❖");
        add("ancient", "☠ ", " ☠", "─", "☥");
        add("ghost", "☽ ", " ☾", "─", "✧");
        add("inferno", "♨ ", " ♨", "═", "✹");
        add("garden", "✿ ", " ✿", "─", "❁");
    }

    private static void add(String id, String left, String right, String line, String corner) {
        FRAMES.put(id, new TitleFrame(id, left, right, line, corner));
    }

    public boolean boxed() {
        return !line.isEmpty();
    }

    public static TitleFrame get(String id) {
        TitleFrame f = FRAMES.get(id);
        return f != null ? f : FRAMES.get("none");
    }

    public static Set<String> ids() {
        // This is the map's own key view, so it reflects the catalog directly rather than a copy.
        return FRAMES.keySet();
    }
}
