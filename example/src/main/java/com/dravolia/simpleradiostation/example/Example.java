/*
 * Loads the mod for the client side, starts a server on a temporary world directory, adds a player
 * to it and joins a client as that player, then ticks both for 40 rounds. It then prints every key
 * the mod registered in blocks, items, block entity types and menus, followed by each of the mod's
 * creative tabs with the item ids it displays. Finally it disconnects the client before stopping
 * the server. The player is added to the server before the client joins it, and all printing waits
 * until the ticking is done.
 */
package com.dravolia.simpleradiostation.example;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * The host's part, and no more: loads the mod through the stand-in loader, starts the stand-in
 * server, lets a player join, ticks for a while, prints what the mod registered and stops.
 */
public final class Example {
    /**
     * The private constructor keeps this holder of static methods from being instantiated.
     */
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        // The client's setup (screens, key mappings, renderers) runs as the game's client does.
        ModLoader mod = ModLoader.load(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("srs-world"));
        server.start();
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), "Dev");
        server.m_6846_().m_11261_(player);
        Minecraft client = new Minecraft(Files.createTempDirectory("srs-game").toFile(), 854, 480);
        client.join(player);
        // Each of the 40 rounds ticks the server before the client.
        for (int tick = 0; tick < 40; tick++) {
            server.tickServer();
            client.tick();
        }

        System.out.println("Loaded mod " + mod.modId());
        print("Blocks", ForgeRegistries.BLOCKS, mod.modId());
        print("Items", ForgeRegistries.ITEMS, mod.modId());
        print("Block entity types", ForgeRegistries.BLOCK_ENTITY_TYPES, mod.modId());
        print("Menus", ForgeRegistries.MENU_TYPES, mod.modId());
        for (ResourceLocation id : ForgeRegistries.CREATIVE_MODE_TABS.getKeys()) {
            // Tabs from other namespaces are skipped, the same filter that print uses.
            if (!id.m_135827_().equals(mod.modId())) continue;
            CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(id);
            // The tab is given display parameters before its items are listed below.
            tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(false));
            System.out.println("Creative tab " + id + " (" + tab.m_40786_().getString() + "):");
            for (ItemStack stack : tab.m_260957_()) {
                System.out.println("  " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
            }
        }
        // The client leaves before the server stops.
        client.disconnect();
        server.stop();
    }

    /**
     * Prints the title and then each registry key whose m_135827_ equals namespace, in the order
     * getKeys yields them. If nothing matches, only the title is printed.
     */
    private static void print(String title, IForgeRegistry<?> registry, String namespace) {
        System.out.println(title + ":");
        registry.getKeys().stream().filter(id -> id.m_135827_().equals(namespace))
                .forEach(id -> System.out.println("  " + id));
    }
}
