// Plain stand-in for Minecraft's NBT Tag: type ids, and a binary form for saved data.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_FLOAT = 5;
    int TAG_DOUBLE = 6;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    byte getId();

    void write(DataOutput out) throws IOException;

    static Tag read(int id, DataInput in) throws IOException {
        return switch (id) {
            case TAG_BYTE -> new NumericTag(TAG_BYTE, in.readByte());
            case TAG_INT -> new NumericTag(TAG_INT, in.readInt());
            case TAG_FLOAT -> FloatTag.valueOf(in.readFloat());
            case TAG_DOUBLE -> DoubleTag.valueOf(in.readDouble());
            case TAG_STRING -> StringTag.valueOf(in.readUTF());
            case TAG_LIST -> ListTag.read(in);
            case TAG_COMPOUND -> CompoundTag.read(in);
            // Short, long and array tag ids also end up here, although Minecraft reads them.
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
