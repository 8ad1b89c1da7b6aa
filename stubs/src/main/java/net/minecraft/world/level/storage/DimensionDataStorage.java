// Stand-in for Minecraft 1.20.1's DimensionDataStorage (the host is served by no registry here).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** The SavedData of one level, by name. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> stored;

    /** stored: the tags saved before, by name, that a first lookup loads from. */
    public DimensionDataStorage(Map<String, CompoundTag> stored) {
        this.stored = stored;
    }

    /** computeIfAbsent: loads the named data from what was saved, or creates it. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            CompoundTag tag = stored.get(n);
            return tag != null ? load.apply(tag.m_128469_("data")) : create.get();
        });
    }

    /** save: each data, saved into the map given at construction. */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("data", data.m_7176_(new CompoundTag()));
            stored.put(name, tag);
            data.m_77760_(false);
        });
    }
}
