// Stand-in for Minecraft 1.20.1's CompoundTag (the host is served by no registry here).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Named tags. Getters answer 0, "", false or an empty tag when the key is missing or of another type. */
public class CompoundTag implements Tag {
    /**
     * Insertion order is kept, so getAllKeys, toString and NbtIo follow put order; the game's
     * CompoundTag uses a HashMap, whose key order does not follow insertion.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** put: returns the tag it replaced. */
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) {
            // The game throws IllegalArgumentException here, not NullPointerException.
            throw new NullPointerException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, tag);
    }

    public void m_128344_(String key, byte value) {
        tags.put(key, ByteTag.m_128266_(value));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, IntTag.m_128679_(value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, LongTag.m_128882_(value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, DoubleTag.m_128500_(value));
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, ByteTag.m_128266_((byte) (value ? 1 : 0)));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** putUUID: four ints, most significant first. */
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.m_128648_().length == 4;
    }

    /** getUUID */
    public UUID m_128342_(String key) {
        if (!(tags.get(key) instanceof IntArrayTag t) || t.m_128648_().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of length 4");
        }
        int[] v = t.m_128648_();
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }

    /** get */
    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type); type 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        return tag.m_7060_() == type || type == 99 && tag instanceof NumericTag;
    }

    public byte m_128445_(String key) {
        return tags.get(key) instanceof NumericTag n ? n.m_7063_() : 0;
    }

    public int m_128451_(String key) {
        return tags.get(key) instanceof NumericTag n ? n.m_7047_() : 0;
    }

    public long m_128454_(String key) {
        return tags.get(key) instanceof NumericTag n ? n.m_7046_() : 0L;
    }

    public double m_128459_(String key) {
        return tags.get(key) instanceof NumericTag n ? n.m_7061_() : 0.0D;
    }

    public boolean m_128471_(String key) {
        return tags.get(key) instanceof NumericTag n && n.m_7063_() != 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList(key, elementType): the list if its elements have that type (or it is empty), else an empty list. */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.m_7264_() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    /** getAllKeys */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    @Override
    public byte m_7060_() {
        return 10;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override
    public String m_7916_() {
        return toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Keys are neither sorted nor quoted, and values use their own toString, so this text,
        // which getAsString also returns, is not the game's SNBT.
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
