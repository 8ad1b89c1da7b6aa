// Stand-in for Minecraft 1.20.1's ListTag (the host is served by no registry here).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags that all have one type. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    /** getCompound(index): the compound at the index, or an empty one. */
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c) {
            return c;
        }
        return new CompoundTag();
    }

    /** getElementType */
    public int m_7264_() {
        return type;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        checkType(tag);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) {
            type = 0;
        }
        return old;
    }

    private void checkType(Tag tag) {
        if (tag.m_7060_() == 0) {
            throw new UnsupportedOperationException("Invalid tag type");
        }
        if (type == 0) {
            type = tag.m_7060_();
        } else if (type != tag.m_7060_()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        }
    }

    @Override
    public byte m_7060_() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.m_6426_());
        }
        return copy;
    }

    @Override
    public String m_7916_() {
        // This gives AbstractList's text, with elements joined by a comma and a space; the game's
        // getAsString writes SNBT with bare commas.
        return toString();
    }
}
