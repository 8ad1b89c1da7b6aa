/*
 * Wires a jukebox, through a wire extender on it, both to a speaker and to a station's input. It
 * then plays a disc and checks that the nearby player hears the speaker and that a walkie 200
 * blocks away hears the disc through the station. Clicks go through StationTest's helpers, and the
 * disc, heard and wire helpers come from other test classes. The test ends by checking that taking
 * the disc out stops both feeds.
 */
package com.dravolia.simpleradiostation.voice;

import static com.dravolia.simpleradiostation.disc.DiscPlaybackTest.disc;
import static com.dravolia.simpleradiostation.disc.DiscPlaybackTest.heard;
import static com.dravolia.simpleradiostation.persistence.PersistenceTest.wire;
import static com.dravolia.simpleradiostation.station.StationTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.block.entity.IntensifierBlockEntity;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.signal.WalkieVoiceTest;
import com.dravolia.simpleradiostation.station.StationTest;
import com.dravolia.simpleradiostation.wire.WirePort;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Job 13: a wire extender on the jukebox feeds the disc to its speaker and through the station to a walkie. */
class DiscBroadcastTest {

    @Test
    void theJukeboxFeedsItsSpeakerAndTheStationWhileTheDiscPlays() throws Exception {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            ServerPlayer player = host.join("Dj", level, 0.5, 64, -3.5);
            ServerPlayer listener = host.join("Listener", level, 200.5, 64, 0.5);
            listener.m_21008_(InteractionHand.MAIN_HAND, WalkieVoiceTest.walkie(50_000, true));
            // The listener stands 200 blocks east of the intensifier, inside the level 1 station's
            // range but, by the last assertion, out of the jukebox's own reach.
            BlockPos intensifier = new BlockPos(0, 64, 0), jukebox = new BlockPos(8, 64, 0), speaker = new BlockPos(8, 64, 4);
            StationTest.buildStation(player, ModItems.INTENSIFIER.get(), ModItems.ANTENNA.get(), intensifier,
                    new RadioFrequency(50000, Band.AM));
            level.m_46597_(jukebox, Blocks.f_50131_.m_49966_());
            use(player, ModItems.WIRE_EXTENDER.get(), jukebox);
            use(player, ModItems.SPEAKER.get(), speaker);
            ItemStack gold = new ItemStack(ModItems.GOLD_WIRE.get(), 4);
            // The extender end is clicked first each time, so one wire runs from it to the speaker
            // and a second from it to the intensifier's input face; the stack of four covers both.
            wire(player, gold, jukebox.m_7494_(), Direction.UP);
            wire(player, gold, speaker, Direction.UP);
            wire(player, gold, jukebox.m_7494_(), Direction.UP);
            // The intensifier end is clicked on whatever face its block entity reports for the
            // INPUT port, not on a fixed side.
            wire(player, gold, intensifier, ((IntensifierBlockEntity) level.m_7702_(intensifier)).portFace(WirePort.INPUT));
            // Five ticks let the wire networks form before the disc goes in.
            host.tick(5);

            use(player, disc(host.server, "On Air"), jukebox);
            host.tick(2);
            UUID near = player.m_20148_(), far = listener.m_20148_();
            // Each feed must deliver more than five frames while the disc plays.
            assertTrue(heard(near, "srs_speakers", 5).size() > 5, "the speaker plays the disc");
            assertTrue(heard(far, "srs_walkies", 5).size() > 5, "the walkie on 500.00 AM receives it");
            assertEquals(0, heard(far, "srs_discs", -1).size(), "the jukebox itself is out of the listener's range");

            // The disc taken out: nothing more reaches the speaker or the walkie.
            use(player, (ItemLike) null, jukebox);
            host.tick(2);
            // The 60 ms sleep lets frames already in flight arrive before the counts are taken.
            Thread.sleep(60);
            int speakerFrames = heard(near, "srs_speakers", -1).size(), walkieFrames = heard(far, "srs_walkies", -1).size();
            // The counts must then stay the same over another 150 ms. A feed that stops a little
            // late still passes, but one that keeps sending fails.
            Thread.sleep(150);
            assertEquals(speakerFrames, heard(near, "srs_speakers", -1).size());
            assertEquals(walkieFrames, heard(far, "srs_walkies", -1).size());
        }
    }
}
