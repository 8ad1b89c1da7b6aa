// Stand-in for Forge 47's IForgeRegistry (the host is served by no registry here).
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceLocation getRegistryName();

    void register(ResourceLocation key, V value);

    ResourceLocation getKey(V value);

    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    Set<ResourceLocation> getKeys();
}
