/*
 * Three tests for the microphone path: the bounds of a fixed capture box, the blocked set that
 * BlockNodeIndex keeps for overlapping microphones in one dimension, and AudioRouter.route on a
 * hand-built snapshot. The blocking test registers microphones inside a TestHost that it closes at
 * the end. The routing test passes a Worlds stub with no nodes, no active stations and the bridge
 * off, so only the snapshot and the station list given to route shape the deliveries.
 */
package com.dravolia.simpleradiostation.signal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.station.Catalyst;
import com.dravolia.simpleradiostation.station.StationEntry;
import com.dravolia.simpleradiostation.station.StationKind;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** MicCaptureArea, BlockNodeIndex's blocking of overlapping microphones, and AudioRouter's microphone path. */
class MicNodeRulesTest {
    /**
     * With these arguments, the assertions below show the box around MIC runs from x and z -1 up
     * to but not including 2, and from y 64 up to but not including 66.
     */
    private static final MicCaptureArea AREA = new MicCaptureArea(1, 1, 0);
    private static final BlockPos MIC = new BlockPos(0, 64, 0);
    private static final RadioFrequency F500 = new RadioFrequency(50_000, Band.AM);

    /**
     * Builds a node from its position, power state and order, plus the speaker and station
     * positions it feeds; the blocking test shows that of two overlapping microphones, the one
     * with the higher order is blocked.
     */
    private static BlockNodeIndex.MicNode mic(BlockPos pos, boolean powered, long order, List<BlockPos> speakers,
                                              List<BlockPos> stations) {
        return new BlockNodeIndex.MicNode(pos, Vec3.m_82512_(pos), powered, order, speakers, stations);
    }

    @Test
    void theCaptureBoxHoldsItsLowerBoundsButNotItsUpperOnes() {
        // Both lower bounds are inclusive: x and z -1 and y 64 sit exactly on the box's lower
        // faces.
        assertTrue(AREA.captures(MIC, new Vec3(-1, 64, -1)));
        // Just under every upper bound, so still inside.
        assertTrue(AREA.captures(MIC, new Vec3(1.99, 65.99, 1.99)));
        // x = 2 lies exactly on the upper face, which is excluded.
        assertFalse(AREA.captures(MIC, new Vec3(2, 65, 0.5)));
        assertFalse(AREA.captures(MIC, new Vec3(0.5, 66, 0.5)));
        // Just below the lower y bound of 64.
        assertFalse(AREA.captures(MIC, new Vec3(0.5, 63.99, 0.5)));
    }

    @Test
    void aLaterOverlappingMicrophoneIsBlockedUntilTheEarlierOneGoes() {
        try (TestHost host = TestHost.start()) {
            ResourceKey<Level> end = Level.f_46430_;
            // b is two blocks east of MIC, so with AREA's spans their boxes overlap; touching is
            // three blocks past b, and twin is two blocks north of MIC.
            BlockPos b = new BlockPos(2, 64, 0), touching = new BlockPos(5, 64, 0), twin = new BlockPos(0, 64, -2);
            BlockNodeIndex.putMic(end, mic(MIC, true, 5, List.of(b), List.of()));
            BlockNodeIndex.putMic(end, mic(b, true, 7, List.of(MIC), List.of()));
            BlockNodeIndex.putMic(end, mic(touching, true, 9, List.of(MIC), List.of()));
            // b has order 7 against MIC's 5 and overlaps it, so b is blocked; touching, with order
            // 9, is not in the blocked set.
            assertEquals(Set.of(b), BlockNodeIndex.get(end).blockedMics());
            BlockNodeIndex.Snapshot nodes = BlockNodeIndex.get(end);
            assertFalse(nodes.isOperational(nodes.mics().get(b)));
            assertTrue(nodes.isOperational(nodes.mics().get(MIC)));
            // A node at touching built with empty speaker and station lists is not operational,
            // although touching itself is not blocked.
            assertFalse(nodes.isOperational(mic(touching, true, 9, List.of(), List.of())));

            // The same order: the position decides, and only one of the two is blocked.
            BlockNodeIndex.putMic(end, mic(twin, true, 5, List.of(MIC), List.of()));
            // twin's box (z from -3 up to 0) overlaps MIC's (z from -1 up to 2), and both have
            // order 5.
            assertNotEquals(BlockNodeIndex.isMicBlocked(end, MIC), BlockNodeIndex.isMicBlocked(end, twin));
            BlockNodeIndex.removeMic(end, twin);
            BlockNodeIndex.removeMic(end, MIC);
            // With MIC gone, b no longer overlaps an earlier microphone, so removal recomputes the
            // blocked set down to empty.
            assertEquals(Set.of(), BlockNodeIndex.get(end).blockedMics());
        }
    }

    @Test
    void aCapturedPlayerIsHeardCleanOnTheMicSpeakersAndThroughItsActiveStationsButNotByThemselves() {
        TestHost.MOD.modId(); // the config the station range reads
        ResourceKey<Level> overworld = Level.f_46428_;
        BlockPos speaker = new BlockPos(4, 64, 0), stationPos = new BlockPos(-4, 64, 0);
        StationEntry station = new StationEntry(stationPos, F500, 1, Catalyst.NONE, StationKind.COMMON, overworld);
        // (0.5, 65.6, 1.5) lies inside MIC's box; the player transmits nothing, so only the
        // microphone can carry the voice.
        RadioPlayerState speaking = new RadioPlayerState(null, UUID.randomUUID(), overworld, new Vec3(0.5, 65.6, 1.5),
                true, Set.of(F500), Set.of());
        // Far from the box, but on the frequency the station relays.
        RadioPlayerState walkie = new RadioPlayerState(null, UUID.randomUUID(), overworld, new Vec3(0.5, 65.6, 100),
                true, Set.of(F500), Set.of());
        List<RadioPlayerState> players = List.of(speaking, walkie);
        AudioRouter.Worlds worlds = new AudioRouter.Worlds() {
            public BlockNodeIndex.Snapshot nodes(ResourceKey<Level> dimension) { return BlockNodeIndex.Snapshot.EMPTY; }
            public List<StationEntry> activeOn(RadioFrequency frequency) { return List.of(); }
            public boolean bridgeEnabled() { return false; }
            public boolean bridgeTwoWay() { return false; }
        };
        // Powered, order 1, feeding one speaker and the station at stationPos.
        BlockNodeIndex.MicNode on = mic(MIC, true, 1, List.of(speaker), List.of(stationPos));
        BlockNodeIndex.Snapshot nodes = new BlockNodeIndex.Snapshot(Map.of(MIC, on), Set.of(), Map.of(), Map.of());

        // Expected: one clean delivery to the speaker block and one through the station to the
        // walkie; the speaking player, who also receives F500, gets nothing back.
        List<AudioRouter.Delivery> deliveries = AudioRouter.route(speaking, players, List.of(station), nodes, 600, AREA, worlds);
        assertEquals(2, deliveries.size());
        assertEquals(new AudioRouter.Delivery(new AudioRouter.BlockSink(overworld, speaker, AudioRouter.BlockDevice.SPEAKER), 0f),
                deliveries.get(0));
        assertEquals(walkie, ((AudioRouter.WalkieSink) deliveries.get(1).sink()).receiver());

        // The same station with 0 in place of 1 no longer relays, so only the speaker delivery is
        // left.
        StationEntry inactive = new StationEntry(stationPos, F500, 0, Catalyst.NONE, StationKind.COMMON, overworld);
        assertEquals(1, AudioRouter.route(speaking, players, List.of(inactive), nodes, 600, AREA, worlds).size());
        BlockNodeIndex.Snapshot blocked = new BlockNodeIndex.Snapshot(Map.of(MIC, on), Set.of(MIC), Map.of(), Map.of());
        BlockNodeIndex.Snapshot off = new BlockNodeIndex.Snapshot(
                Map.of(MIC, mic(MIC, false, 1, List.of(speaker), List.of(stationPos))), Set.of(), Map.of(), Map.of());
        // A blocked microphone and an unpowered one both give no deliveries at all.
        for (BlockNodeIndex.Snapshot silent : List.of(blocked, off)) {
            assertEquals(List.of(), AudioRouter.route(speaking, players, List.of(station), silent, 600, AREA, worlds));
        }
        // Same player id, but z = 2.5 is past the box's upper z bound of 2, so the player is not
        // captured.
        RadioPlayerState outside = new RadioPlayerState(null, speaking.id(), overworld, new Vec3(0.5, 65.6, 2.5),
                true, Set.of(), Set.of());
        assertEquals(List.of(), AudioRouter.route(outside, players, List.of(station), nodes, 600, AREA, worlds));
    }
}
