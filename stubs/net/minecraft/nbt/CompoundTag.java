// Plain stand-in for Minecraft's CompoundTag: named tags; a missing or differently typed key reads as empty, false or 0.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here, so write and getAllKeys follow it, unlike Minecraft's
     * CompoundTag, which holds a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, new NumericTag(TAG_BYTE, (byte) (value ? 1 : 0)));
    }

    public void putInt(String key, int value) {
        put(key, new NumericTag(TAG_INT, value));
    }

    public void putFloat(String key, float value) {
        put(key, FloatTag.valueOf(value));
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public boolean getBoolean(String key) {
        return tags.get(key) instanceof NumericTag n && n.getAsNumber().byteValue() != 0;
    }

    public int getInt(String key) {
        return tags.get(key) instanceof NumericTag n ? n.getAsNumber().intValue() : 0;
    }

    public float getFloat(String key) {
        return tags.get(key) instanceof NumericTag n ? n.getAsNumber().floatValue() : 0;
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    /**
     * Reads up to the end byte with no size or depth limit, unlike Minecraft's NBT readers, which
     * count against an NbtAccounter.
     */
    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            tag.put(key, Tag.read(type, in));
        }
        return tag;
    }
}
