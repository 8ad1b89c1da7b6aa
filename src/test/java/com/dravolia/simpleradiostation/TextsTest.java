/*
 * Reads the English text players see and checks it against the language file. This covers item
 * tooltips, the chat messages from a gold wire, voice chat category names, and every translation
 * key the code assembles from its registries and enums. The first test needs a running server and
 * one connected client, because tooltips are built against the client's f_91073_. The second only
 * walks registries and enum values and checks that no key came back unresolved.
 */
package com.dravolia.simpleradiostation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dravolia.simpleradiostation.client.screen.DeviceTheme;
import com.dravolia.simpleradiostation.disc.Mp3Files;
import com.dravolia.simpleradiostation.item.RecordedDiscItem;
import com.dravolia.simpleradiostation.item.WalkieTalkieItem;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.registry.ModBlocks;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.station.StationKind;

import de.maxhenkel.voicechat.standin.Category;
import de.maxhenkel.voicechat.standin.ForgeVoicechat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** Job 17: tooltips, messages and voice chat categories read in English from the language file. */
class TextsTest {

    /**
     * Collects the lines the item adds to the stack's tooltip, as plain strings. host.client must
     * already be set by connect, because its f_91073_ is passed in.
     */
    private static List<String> tooltip(TestHost host, ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, host.client.f_91073_, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void tooltipsMessagesAndCategoriesReadInEnglish() {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            ServerPlayer player = host.join("Alex", level, 0.5, 64, 0.5);
            host.connect(player);
            host.tick(2);

            ItemStack walkie = new ItemStack(ModItems.WALKIE_TALKIE.get());
            // Frequencies are stored in hundredths, so 88650 shows as 886.50, followed by its
            // band, AM.
            WalkieTalkieItem.setFrequency(walkie, 88650);
            WalkieTalkieItem.setPowered(walkie, true);
            assertEquals(List.of("On", "Frequency: 886.50 AM"), tooltip(host, walkie));
            ItemStack disc = new ItemStack(ModItems.RECORDED_VINYL_DISC.get());
            // The stored title is trimmed, so "  Song  " becomes "Song". The length of 133 seconds
            // reads as 2:13, since 2 × 60 + 13 = 133.
            RecordedDiscItem.setDisc(disc, UUID.randomUUID(), "  Song  ", 133);
            assertEquals(List.of("Song", "2:13"), tooltip(host, disc));

            BlockPos mic = new BlockPos(2, 64, 0);
            level.m_46597_(mic, ModBlocks.MICROPHONE.get().m_49966_());
            ItemStack wire = new ItemStack(ModItems.GOLD_WIRE.get(), 4);
            player.m_21008_(InteractionHand.MAIN_HAND, wire);
            // Clicking the wire on the microphone's top face starts a wire there. The tooltip then
            // puts the start position first, then the usage hint.
            player.f_8941_.m_7179_(player, level, wire, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(mic), Direction.UP, mic, false));
            assertEquals(List.of("Wire started at 2, 64, 0",
                    "Click two connectors to join them; click a wired one to remove its wire"), tooltip(host, wire));
            // Using the wire again with no block hit cancels it. shownMessages holds both messages
            // in the order they were sent.
            player.f_8941_.m_6261_(player, level, wire, InteractionHand.MAIN_HAND);
            assertEquals(List.of("Wire started: click another connector to finish it", "Wire cancelled"),
                    player.shownMessages.stream().map(m -> m.message().getString()).toList());

            List<Category> categories = ForgeVoicechat.voice().volumeCategories();
            // The categories come back in registration order, and their translated names must
            // match that order exactly.
            assertEquals(List.of("Walkie-Talkies", "Speakers", "Radios", "Discs"),
                    categories.stream().map(c -> Component.m_237115_(c.nameTranslationKey()).getString()).toList());
            // Each category's own name and description must equal what the language file gives for
            // its keys, so the two sources can't drift apart.
            for (Category c : categories) {
                assertEquals(c.name(), Component.m_237115_(c.nameTranslationKey()).getString());
                assertEquals(c.description(), Component.m_237115_(c.descriptionTranslationKey()).getString());
            }
        }
    }

    /** Keys the code builds from its registries and enums all resolve (a raw key reads as itself). */
    @Test
    void builtKeysResolve() {
        assertEquals(SimpleRadioStation.MOD_ID, TestHost.MOD.modId());
        List<Component> texts = new ArrayList<>();
        for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys()) {
            if (id.m_135827_().equals(SimpleRadioStation.MOD_ID)) {
                texts.add(Component.m_237115_(ForgeRegistries.ITEMS.getValue(id).m_5524_()));
            }
        }
        for (DeviceTheme theme : DeviceTheme.values()) texts.add(theme.title());
        for (StationKind kind : StationKind.values()) {
            texts.add(Component.m_237115_(kind.wrongDimensionKey()));
            texts.add(Component.m_237115_(kind.inactiveKey()));
        }
        for (Band band : Band.values()) {
            // Band hint keys are built from the lower-cased enum name, so a new Band value needs a
            // matching band_hint entry.
            texts.add(Component.m_237115_("screen.simple_radio_station.band_hint." + band.name().toLowerCase()));
        }
        for (Mp3Files.Problem problem : Mp3Files.Problem.values()) {
            // Every Mp3Files.Problem id needs its own message.simple_radio_station.disc entry.
            texts.add(Component.m_237115_("message.simple_radio_station.disc." + problem.id));
        }
        for (Component text : texts) {
            // An unresolved key prints as itself and so still contains the mod prefix. The failure
            // message names the component that failed.
            assertFalse(text.getString().contains("simple_radio_station."), text.toString());
        }
    }
}
