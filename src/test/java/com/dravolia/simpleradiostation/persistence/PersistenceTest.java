/*
 * Builds a small working radio network through player actions, restarts the test server on its
 * saved world, then checks that everything comes back the same. Before the restart it places a
 * tuned tower with its antennas and catalyst, a microphone, a speaker and a desk radio, wires mic
 * to tower to speaker, and puts a tuned, powered walkie and a recorded disc in the inventory.
 * After the restart it compares station state, wire ends from both sides, node index data, block
 * power states, item data and the disc's stored audio bytes. Finally it plays the disc to show its
 * audio still routes.
 */
package com.dravolia.simpleradiostation.persistence;

import static com.dravolia.simpleradiostation.station.StationTest.use;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.block.DeskRadioBlock;
import com.dravolia.simpleradiostation.block.MicrophoneBlock;
import com.dravolia.simpleradiostation.block.entity.DeskRadioBlockEntity;
import com.dravolia.simpleradiostation.block.entity.IntensifierBlockEntity;
import com.dravolia.simpleradiostation.block.entity.MicrophoneBlockEntity;
import com.dravolia.simpleradiostation.block.entity.SpeakerBlockEntity;
import com.dravolia.simpleradiostation.disc.DiscPlaybackTest;
import com.dravolia.simpleradiostation.disc.DiscStorage;
import com.dravolia.simpleradiostation.item.RecordedDiscItem;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.registry.ModItemData;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.signal.BlockNodeIndex;
import com.dravolia.simpleradiostation.station.Catalyst;
import com.dravolia.simpleradiostation.station.StationEntry;
import com.dravolia.simpleradiostation.station.StationRegistry;
import com.dravolia.simpleradiostation.wire.WirePort;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 16: the radio network a player built survives a save and restart of the server. */
public class PersistenceTest {
    /**
     * Values are in hundredths, so 50000 is 500.00 AM and 91000 is 910.00 FM.
     */
    private static final RadioFrequency AM_500 = new RadioFrequency(50000, Band.AM);
    private static final RadioFrequency FM_910 = new RadioFrequency(91000, Band.FM);

    /**
     * Returns a new stack of the item with its frequency already set in item data, so the placed
     * block can carry that frequency.
     */
    static ItemStack tuned(ItemLike item, RadioFrequency frequency) {
        ItemStack stack = new ItemStack(item);
        ModItemData.RADIO_FREQUENCY.set(stack, frequency);
        return stack;
    }

    /** The player clicks the given face of the block at pos with the gold wire. */
    public static void wire(ServerPlayer player, ItemStack wire, BlockPos pos, Direction face) {
        // The wire stack is put in the main hand before the use call, so the player holds the
        // stack being used.
        player.m_21008_(InteractionHand.MAIN_HAND, wire);
        // The hit result names the clicked face and position; its point is pos turned into a
        // vector and shifted by half of the face's three components.
        player.f_8941_.m_7179_(player, player.m_284548_(), wire, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos).m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5), face, pos, false));
    }

    @Test
    void theRadioNetworkSurvivesARestart() throws Exception {
        BlockPos intensifier = new BlockPos(0, 64, 0), gold = intensifier.m_121945_(Direction.SOUTH);
        BlockPos mic = new BlockPos(-4, 64, 0), speaker = new BlockPos(4, 64, 0), radio = new BlockPos(0, 64, -4);
        TestHost host = TestHost.start();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.join("Keeper", level, 0.5, 64, -3.5);
        player.m_150110_().f_35937_ = true;
        // The intensifier is placed from a stack tuned to AM_500, the frequency the restarted
        // station must report.
        use(player, tuned(ModItems.INTENSIFIER.get(), AM_500), intensifier);
        use(player, Items.f_41912_, gold);
        // Six antennas rise from the gold position; the loop below adds four more, offset by k
        // from gold.m_6630_(2) toward EAST and WEST. The restarted station must still report level
        // 2 from this build.
        for (int y = 1; y <= 6; y++) use(player, ModItems.ANTENNA.get(), gold.m_6630_(y));
        for (int k = 1; k <= 2; k++) {
            use(player, ModItems.ANTENNA.get(), gold.m_6630_(2).m_5484_(Direction.EAST, k));
            use(player, ModItems.ANTENNA.get(), gold.m_6630_(2).m_5484_(Direction.WEST, k));
        }
        // Using Items.f_41912_ on the intensifier gives the catalyst that the restarted station is
        // expected to hold.
        use(player, Items.f_41912_, intensifier);
        use(player, ModItems.MICROPHONE.get(), mic);
        use(player, ModItems.SPEAKER.get(), speaker);
        use(player, tuned(ModItems.DESK_RADIO.get(), FM_910), radio);
        // The cast picks the ItemLike overload of use for a null argument. The radio gets one such
        // click and must be POWERED after the restart.
        use(player, (ItemLike) null, radio);
        use(player, (ItemLike) null, mic);
        // The mic gets one plain click, then two clicks between m_20260_(true) and
        // m_20260_(false); after the restart it must report aim step 2 and a POWERED state.
        player.m_20260_(true);
        use(player, (ItemLike) null, mic);
        use(player, (ItemLike) null, mic);
        player.m_20260_(false);
        IntensifierBlockEntity tower = (IntensifierBlockEntity) level.m_7702_(intensifier);
        // One wire stack serves all four clicks, which pair up as mic to tower input and tower
        // output to speaker, as the wire ends checked after the restart show.
        ItemStack wire = new ItemStack(ModItems.GOLD_WIRE.get());
        wire(player, wire, mic, Direction.UP);
        // portFace asks the tower which face carries each port, so the clicks follow whichever way
        // it faces.
        wire(player, wire, intensifier, tower.portFace(WirePort.INPUT));
        wire(player, wire, intensifier, tower.portFace(WirePort.OUTPUT));
        wire(player, wire, speaker, Direction.UP);

        ItemStack walkie = tuned(ModItems.WALKIE_TALKIE.get(), AM_500);
        // POWERED is set directly on the walkie, so the restart must keep both the frequency and
        // the power flag in item data.
        ModItemData.POWERED.set(walkie, true);
        player.m_150109_().m_6836_(1, walkie);
        ItemStack disc = DiscPlaybackTest.disc(host.server, "Kept");
        // The disc's audio file is read now so it can be compared byte for byte after the restart.
        byte[] audio = Files.readAllBytes(DiscStorage.file(host.server, RecordedDiscItem.getAudioId(disc)));
        player.m_150109_().m_6836_(2, disc);
        host.tick(5);
        // The mic's placedOrder is taken after a few ticks, and the reloaded node index must give
        // back the same number.
        long order = BlockNodeIndex.get(level.m_46472_()).mics().get(mic).placedOrder();

        // restart returns a new host on the saved world, so level and player are fetched again
        // from it.
        host = host.restart();
        level = host.overworld();
        player = host.join("Keeper", level, 0.5, 64, -3.5);
        host.tick(5);
        // The restarted host is closed by this try block when the test ends.
        try (TestHost running = host) {
            StationEntry station = StationRegistry.get(level).get(intensifier);
            assertTrue(station.isActive());
            assertEquals(AM_500, station.frequency());
            assertEquals(2, station.level());
            assertEquals(Catalyst.of(new ItemStack(Items.f_41912_)), station.catalyst());
            // activeOn(AM_500) must list exactly this one station after loading, with no duplicate
            // entry.
            assertEquals(List.of(station), StationRegistry.activeOn(AM_500));

            MicrophoneBlockEntity micBe = (MicrophoneBlockEntity) level.m_7702_(mic);
            IntensifierBlockEntity towerBe = (IntensifierBlockEntity) level.m_7702_(intensifier);
            // Each link is checked from both ends, so the saved wire data must agree at the mic,
            // at the tower's two ports and at the speaker.
            assertEquals(intensifier, micBe.wires().get(WirePort.OUTPUT).pos());
            assertEquals(mic, towerBe.wires().get(WirePort.INPUT).pos());
            assertEquals(speaker, towerBe.wires().get(WirePort.OUTPUT).pos());
            assertEquals(intensifier, ((SpeakerBlockEntity) level.m_7702_(speaker)).wires().get(WirePort.INPUT).pos());
            assertEquals(2, micBe.getAimStep());
            BlockNodeIndex.Snapshot nodes = BlockNodeIndex.get(level.m_46472_());
            BlockNodeIndex.MicNode micNode = nodes.mics().get(mic);
            // The reloaded node index must treat the mic as operational, link it to this tower
            // only, and keep its placement order from before the restart.
            assertTrue(nodes.isOperational(micNode));
            assertEquals(List.of(intensifier), micNode.stations());
            assertEquals(order, micNode.placedOrder());
            // The tower's speaker list comes from the wire running from its output to the speaker.
            assertEquals(List.of(speaker), nodes.stationSpeakers(intensifier));

            assertTrue(level.m_8055_(radio).m_61143_(DeskRadioBlock.POWERED));
            assertEquals(FM_910, ((DeskRadioBlockEntity) level.m_7702_(radio)).getFrequency());
            assertTrue(level.m_8055_(mic).m_61143_(MicrophoneBlock.POWERED));

            ItemStack keptWalkie = player.m_150109_().m_8020_(1);
            assertEquals(AM_500, ModItemData.RADIO_FREQUENCY.get(keptWalkie));
            assertEquals(true, ModItemData.POWERED.get(keptWalkie));
            // The disc keeps its audio id as a string in item data, so it is parsed back into a
            // UUID here.
            UUID keptAudio = UUID.fromString(ModItemData.DISC_AUDIO_ID.get(player.m_150109_().m_8020_(2)));
            assertArrayEquals(audio, Files.readAllBytes(DiscStorage.file(host.server, keptAudio)));
            // The total stored bytes equal this one file's length, so the restart left no other
            // stored audio behind.
            assertEquals(audio.length, DiscStorage.totalBytes(host.server));
            BlockPos jukebox = new BlockPos(0, 64, -6);
            level.m_46597_(jukebox, Blocks.f_50131_.m_49966_());
            // The disc stack is used on the block placed at (0, 64, -6).
            use(player, player.m_150109_().m_8020_(2), jukebox);
            host.tick(2);
            // More than two entries heard on the srs_discs channel show that the audio is read
            // from the file kept across the restart.
            assertTrue(DiscPlaybackTest.heard(player.m_20148_(), "srs_discs", 2).size() > 2, "the disc plays its stored audio");
        }
    }
}
