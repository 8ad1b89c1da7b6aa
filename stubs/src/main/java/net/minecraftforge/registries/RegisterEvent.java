// Stand-in for Forge 47's RegisterEvent (the host is served by no registry here).
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus once per registry, in order, so each DeferredRegister creates its entries. */
public class RegisterEvent extends Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public IForgeRegistry<?> getForgeRegistry() {
        return registry;
    }
}
