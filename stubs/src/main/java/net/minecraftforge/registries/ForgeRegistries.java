// Stand-in for Forge 47's ForgeRegistries (the host is served by no registry here).
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Registries.f_256747_.m_135782_());
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Registries.f_256913_.m_135782_());
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(Registries.f_256922_.m_135782_());
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(Registries.f_256798_.m_135782_());
    public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = new ForgeRegistry<>(Registries.f_279569_.m_135782_());

    /** The registries in the order the host fires their registry events. */
    public static final List<IForgeRegistry<?>> ALL = List.of(BLOCKS, ITEMS, BLOCK_ENTITY_TYPES, MENU_TYPES, CREATIVE_MODE_TABS);

    private ForgeRegistries() {
    }

    /** The registry a registry key names. */
    @SuppressWarnings("unchecked")
    public static <T> IForgeRegistry<T> byKey(ResourceKey<?> key) {
        // Only the five registries in ALL can be found here, so DeferredRegister.create with any
        // other registry key throws in this stub, which Forge allows.
        for (IForgeRegistry<?> registry : ALL) {
            if (registry.getRegistryName().equals(key.m_135782_())) return (IForgeRegistry<T>) registry;
        }
        throw new IllegalArgumentException("No registry " + key);
    }
}
