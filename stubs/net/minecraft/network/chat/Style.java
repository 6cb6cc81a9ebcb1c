// Plain stand-in for Minecraft's Style: colour, bold, italic and obfuscated (null = not set).
package net.minecraft.network.chat;

public record Style(TextColor color, Boolean bold, Boolean italic, Boolean obfuscated) {
    public static final Style EMPTY = new Style(null, null, null, null);

    public Style withColor(int rgb) {
        return new Style(TextColor.fromRgb(rgb), bold, italic, obfuscated);
    }

    public Style withBold(Boolean value) {
        return new Style(color, value, italic, obfuscated);
    }

    public Style withItalic(Boolean value) {
        return new Style(color, bold, value, obfuscated);
    }

    public Style withObfuscated(Boolean value) {
        return new Style(color, bold, italic, value);
    }
}
