// Plain stand-in for Minecraft's TextColor: an RGB colour, read from "#RRGGBB" or a chat colour name.
package net.minecraft.network.chat;

import com.mojang.serialization.DataResult;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value;
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    public int getValue() {
        return value;
    }

    /**
     * A colour parsed from a name comes out as hex here; Minecraft writes such a colour back as
     * its name.
     */
    public String serialize() {
        return String.format("#%06X", value);
    }

    public static DataResult<TextColor> parseColor(String color) {
        if (color.matches("#[0-9a-fA-F]{6}")) {
            return DataResult.success(fromRgb(Integer.parseInt(color.substring(1), 16)));
        }
        for (ChatFormatting format : ChatFormatting.values()) {
            if (format.isColor() && format.getName().equals(color)) {
                return DataResult.success(fromRgb(format.getColor()));
            }
        }
        return DataResult.error(() -> "Invalid color name: " + color);
    }
}
