// Plain stand-in for Minecraft's ListTag: tags of one type in order.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();

    /**
     * Any tag is accepted here; Minecraft's ListTag refuses a tag whose type differs from its
     * elements and returns false.
     */
    public boolean add(Tag tag) {
        return list.add(tag);
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public int getElementType() {
        return list.isEmpty() ? 0 : list.get(0).getId();
    }

    public String getString(int index) {
        return index >= 0 && index < size() && list.get(index) instanceof StringTag s ? s.getAsString() : "";
    }

    public float getFloat(int index) {
        return index >= 0 && index < size() && list.get(index) instanceof FloatTag f ? f.getAsNumber().floatValue() : 0;
    }

    public double getDouble(int index) {
        return index >= 0 && index < size() && list.get(index) instanceof DoubleTag d ? d.getAsNumber().doubleValue() : 0;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(list.size());
        for (Tag tag : list) {
            tag.write(out);
        }
    }

    static ListTag read(DataInput in) throws IOException {
        int type = in.readByte();
        ListTag tag = new ListTag();
        for (int i = in.readInt(); i > 0; i--) {
            tag.add(Tag.read(type, in));
        }
        return tag;
    }
}
