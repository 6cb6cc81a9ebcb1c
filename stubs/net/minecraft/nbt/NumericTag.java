// Plain stand-in for Minecraft's NumericTag: a byte, int, float or double value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * With no equals here, two tags holding the same number are unequal; Minecraft's numeric tags
 * compare by value.
 */
public class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    public NumericTag(int id, Number value) {
        this.id = (byte) id;
        this.value = value;
    }

    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }
}
