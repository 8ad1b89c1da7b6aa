/*
 * Calls AudioRouter.routeBlockSource directly with a hand-built node snapshot and a fake Worlds,
 * so FM routing is tested without a running world. One FM station at the origin is fed from 700
 * blocks away. Six desk radios and one walkie then show which receivers get the signal and at what
 * noise. The result is keyed by block position, so a second delivery to one radio would make
 * Collectors.toMap throw.
 */
package com.dravolia.simpleradiostation.signal;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** AudioRouter's FM relay: an FM station reaches the powered desk radios on its frequency in its range. */
class AudioRouterFmTest {
    private static final RadioFrequency FM_910 = new RadioFrequency(91000, Band.FM);

    /**
     * Builds a radio node at (x, 64, 0), with Vec3.m_82512_ of that position as its vector.
     */
    private static BlockNodeIndex.RadioNode radio(int x, boolean powered, RadioFrequency frequency) {
        BlockPos pos = new BlockPos(x, 64, 0);
        return new BlockNodeIndex.RadioNode(pos, Vec3.m_82512_(pos), powered, frequency);
    }

    @Test
    void fmReachesPoweredRadiosOnItsFrequencyInRangeWithTheHigherOfInputAndDistanceNoise() {
        TestHost.MOD.modId(); // the config the station range reads
        StationEntry station = new StationEntry(new BlockPos(0, 64, 0), FM_910, 1, Catalyst.NONE,
                StationKind.COMMON, Level.f_46428_); // range 900, noise from 600
        // Only three radios should hear: those at 100, 750 and 900. The one at 901 is one block
        // past range 900, the one at 10 is unpowered, and the one at 20 is on 911.00 FM.
        List<BlockNodeIndex.RadioNode> radios = List.of(radio(100, true, FM_910), radio(750, true, FM_910),
                radio(900, true, FM_910), radio(901, true, FM_910), radio(10, false, FM_910),
                radio(20, true, new RadioFrequency(91100, Band.FM)));
        // Only the radio map of the snapshot is filled; its other three parts are empty.
        BlockNodeIndex.Snapshot nodes = new BlockNodeIndex.Snapshot(Map.of(), Set.of(),
                radios.stream().collect(Collectors.toMap(BlockNodeIndex.RadioNode::pos, r -> r)), Map.of());
        // The fake returns the same snapshot for every dimension and the one station for every
        // frequency, with the bridge off.
        AudioRouter.Worlds worlds = new AudioRouter.Worlds() {
            public BlockNodeIndex.Snapshot nodes(ResourceKey<Level> dimension) { return nodes; }
            public List<StationEntry> activeOn(RadioFrequency f) { return List.of(station); }
            public boolean bridgeEnabled() { return false; }
            public boolean bridgeTwoWay() { return false; }
        };
        // A walkie on the FM frequency is not reached: FM plays on desk radios only.
        RadioPlayerState walkie = new RadioPlayerState(null, UUID.randomUUID(), Level.f_46428_,
                new Vec3(100.5, 64.5, 0.5), true, Set.of(FM_910), Set.of());

        // Fed 700 blocks from the station: input noise 1/3, kept near it, raised by the distance at 750 and 900.
        Map<BlockPos, Float> heard = AudioRouter.routeBlockSource(Level.f_46428_, new Vec3(700.5, 64.5, 0.5),
                List.of(), List.of(station.pos()), List.of(walkie), List.of(station), nodes, worlds).stream()
                .collect(Collectors.toMap(d -> ((AudioRouter.BlockSink) d.sink()).pos(), AudioRouter.Delivery::noise));
        // Worked with noise rising from 0 at 600 blocks to 1 at 900: the input at 700 gives
        // 100/300 = 1/3, and the radio at 100 keeps that 1/3. The radio at 750 gives 150/300 =
        // 0.5, which beats 1/3, and the radio at 900 gives 1.
        assertEquals(Map.of(new BlockPos(100, 64, 0), 1f / 3, new BlockPos(750, 64, 0), 0.5f,
                new BlockPos(900, 64, 0), 1f), heard);
    }
}
