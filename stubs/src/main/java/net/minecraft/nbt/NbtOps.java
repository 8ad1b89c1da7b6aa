// Stand-in for Minecraft 1.20.1's NbtOps (the host is served by no registry here).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/** Codecs writing and reading NBT tags. */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps f_128958_ = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag createString(String value) {
        return StringTag.m_129297_(value);
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.m_128679_(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.m_128266_((byte) (value ? 1 : 0));
    }

    @Override
    public Tag createIntList(int[] values) {
        return new IntArrayTag(values.clone());
    }

    @Override
    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag tag = new CompoundTag();
        entries.forEach(tag::m_128365_);
        return tag;
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.m_7916_()) : DataResult.error("Not a string: " + input);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.m_8103_()) : DataResult.error("Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    @Override
    public DataResult<int[]> getIntList(Tag input) {
        // Only an IntArrayTag is accepted; the game's NbtOps also reads a list tag whose elements
        // are all numbers as ints.
        return input instanceof IntArrayTag a ? DataResult.success(a.m_128648_().clone())
                : DataResult.error("Not an int array: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag c)) {
            return DataResult.error("Not a map: " + input);
        }
        Map<String, Tag> map = new LinkedHashMap<>();
        for (String key : c.m_128431_()) {
            map.put(key, c.m_128423_(key));
        }
        return DataResult.success(map);
    }
}
