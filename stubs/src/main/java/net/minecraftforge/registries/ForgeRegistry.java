// Stand-in for Forge 47's ForgeRegistry (the host is served by no registry here).
package net.minecraftforge.registries;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Entries by id, in the order they were registered. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new java.util.IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (entries.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        entries.put(key, value);
        keys.put(value, key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return entries.get(key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return entries.containsKey(key);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        // This returns the live key set, where Forge returns an unmodifiable view; a key removed
        // through it leaves its value behind in keys.
        return entries.keySet();
    }

    @Override
    public Iterator<V> iterator() {
        return java.util.List.copyOf(entries.values()).iterator();
    }
}
