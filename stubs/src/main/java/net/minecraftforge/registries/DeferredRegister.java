// Stand-in for Forge 47's DeferredRegister (the host is served by no registry here).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/** Entries of one namespace, created in order when their registry's RegisterEvent fires. */
public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String namespace;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends net.minecraft.core.Registry<B>> key, String namespace) {
        return new DeferredRegister<>(ForgeRegistries.byKey(key), namespace);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(namespace, name));
        entries.put((RegistryObject<T>) object, supplier);
        return object;
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            if (event.getForgeRegistry() != registry) return;
            entries.forEach((object, supplier) -> {
                T value = supplier.get();
                registry.register(object.getId(), value);
                object.bind(value);
            });
        });
    }

    public Collection<RegistryObject<T>> getEntries() {
        return Collections.unmodifiableCollection(new ArrayList<>(entries.keySet()));
    }
}
