/*
 * Acts as the mod's entry point, built by the mod loader. The constructor attaches the five
 * deferred registers to the mod event bus, registers the server config spec, and puts off network
 * registration until common setup. id builds resource locations in this mod's namespace.
 */
package com.dravolia.simpleradiostation;

import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.network.ModNetwork;
import com.dravolia.simpleradiostation.registry.ModBlockEntities;
import com.dravolia.simpleradiostation.registry.ModBlocks;
import com.dravolia.simpleradiostation.registry.ModCreativeTabs;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.registry.ModMenus;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's entry point: hands the registers to the mod bus, the server config and the network. */
@Mod(SimpleRadioStation.MOD_ID)
public final class SimpleRadioStation {
    /**
     * Must stay equal to the modid strings written out in the event subscriber annotations and to
     * the prefix of the calibrator's translation key.
     */
    public static final String MOD_ID = "simple_radio_station";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public SimpleRadioStation() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITY_TYPES.register(modBus);
        ModMenus.MENU_TYPES.register(modBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
        // Network registration runs when the common setup event fires, not while the constructor
        // is still running.
        modBus.addListener((FMLCommonSetupEvent event) -> ModNetwork.register());
    }

    /**
     * Builds a location in this mod's namespace: id("x") gives simple_radio_station:x.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
