// Stand-in for Minecraft 1.20.1's ResourceKey (the host is served by no registry here).
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** The id of an entry (location) within a registry (registryName). Equal keys are the same object. */
public final class ResourceKey<T> {
    private static final java.util.Map<String, ResourceKey<?>> KEYS = new java.util.concurrent.ConcurrentHashMap<>();
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");

    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(ResourceLocation registryName, ResourceLocation location) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(registryName + " / " + location,
                k -> new ResourceKey<>(registryName, location));
    }

    /** create(registryKey, location): an entry of the registry named by registryKey. */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<?> registryKey, ResourceLocation location) {
        return intern(registryKey.location, location);
    }

    /** createRegistryKey: the key naming a registry itself. */
    public static <T> ResourceKey<T> m_135788_(ResourceLocation registryName) {
        return intern(ROOT, registryName);
    }

    /** codec(registryKey): a key of that registry, written as its location. */
    public static <T> Codec<ResourceKey<T>> m_195966_(ResourceKey<?> registryKey) {
        return Codec.STRING.comapFlatMap(
                s -> DataResult.success(m_135785_(registryKey, new ResourceLocation(s))),
                key -> key.location.toString());
    }

    /** location */
    public ResourceLocation m_135782_() {
        return location;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }
}
