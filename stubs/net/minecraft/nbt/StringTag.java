// Plain stand-in for Minecraft's StringTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * With no equals here, tags compare by identity; Minecraft's StringTag compares by value.
 */
public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) {
        this.value = value;
    }

    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    public String getAsString() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }
}
