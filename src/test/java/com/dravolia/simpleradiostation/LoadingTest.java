/*
 * Checks, against the shared TestHost.MOD loader, that the mod's content is registered: blocks,
 * items, a block entity, a menu, the creative tab, the server config, network messages and the
 * voice chat plugin. It also checks that the main creative tab lists the mod's items in registry
 * order. Both tests read only registry and config state that exists once TestHost is loaded, so
 * neither starts a server or a client.
 */
package com.dravolia.simpleradiostation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.network.ModNetwork;
import com.dravolia.simpleradiostation.registry.ModCreativeTabs;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.voice.SrsVoicechatPlugin;

import de.maxhenkel.voicechat.standin.ForgeVoicechat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: the host loads the mod and its creative tab lists its items. */
class LoadingTest {

    @Test
    void hostLoadsTheModAndItsContent() {
        ModLoader loader = TestHost.MOD;
        assertEquals("simple_radio_station", loader.modId());
        assertTrue(loader.mod() instanceof SimpleRadioStation);

        assertTrue(ForgeRegistries.BLOCKS.getValue(SimpleRadioStation.id("intensifier")) != null);
        assertEquals(ModItems.WALKIE_TALKIE.get(), ForgeRegistries.ITEMS.getValue(SimpleRadioStation.id("walkie_talkie")));
        assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.containsKey(SimpleRadioStation.id("disc_recorder")));
        assertTrue(ForgeRegistries.MENU_TYPES.containsKey(SimpleRadioStation.id("calibrator")));
        assertTrue(ForgeRegistries.CREATIVE_MODE_TABS.containsKey(SimpleRadioStation.id("main")));
        // Exactly twelve block ids have the mod's namespace as their m_135827_, so adding or
        // removing a block changes this count.
        assertEquals(12, ForgeRegistries.BLOCKS.getKeys().stream().filter(id -> id.m_135827_().equals("simple_radio_station")).count());

        assertTrue(ModLoadingContext.get().getConfigs().stream()
                .anyMatch(c -> c.getType() == ModConfig.Type.SERVER && c.getSpec() == ServerConfig.SPEC));
        assertEquals(600, ServerConfig.BASE_RANGE.get());
        // Every payload type adds one message to the channel, so a new one must raise this number.
        assertEquals(12, ModNetwork.CHANNEL.messageCount());
        assertTrue(ForgeVoicechat.plugins().stream().anyMatch(p -> p instanceof SrsVoicechatPlugin));
    }

    @Test
    void creativeTabListsModItemsButTheRecordedDiscThenVanillaBlocks() {
        assertTrue(TestHost.MOD.mod() instanceof SimpleRadioStation);
        CreativeModeTab tab = ModCreativeTabs.MAIN.get();
        // The tab is given display parameters before its items are read on the next line.
        tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(false));
        List<Item> shown = tab.m_260957_().stream().map(ItemStack::m_41720_).toList();

        List<Item> expected = new ArrayList<>();
        // The expected order follows the iteration order of ForgeRegistries.ITEMS.getKeys(). It
        // keeps every id in the mod's namespace except the recorded disc, which the tab leaves
        // out.
        for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys()) {
            if (id.m_135827_().equals("simple_radio_station") && !id.equals(ModItems.RECORDED_VINYL_DISC.getId())) {
                expected.add(ForgeRegistries.ITEMS.getValue(id));
            }
        }
        // These three items come after all the mod's own items.
        expected.addAll(List.of(Items.f_41912_, Items.f_150998_, Items.f_42758_));
        assertEquals(expected, shown);
        // 24 shown items minus the three trailing ones leaves 21 mod items in the tab.
        assertEquals(24, shown.size());
    }
}
