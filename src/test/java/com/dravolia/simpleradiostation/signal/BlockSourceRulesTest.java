/*
 * Tests two stages of jukebox audio without a world. JukeboxSourceIndex, keyed by dimension and
 * extender position, merges the targets of all extenders that name a jukebox.
 * AudioRouter.routeBlockSource then plays a block source on its direct speakers and through active
 * stations in range. The index is reached through static calls, so the first test removes or
 * empties every entry it puts, leaving nothing behind for later tests.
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

/** The rules a jukebox's audio takes: its extenders' targets merged, then routed as a block source. */
class BlockSourceRulesTest {
    private static final RadioFrequency AM_500 = new RadioFrequency(50000, Band.AM);

    private static BlockPos at(int x) {
        return new BlockPos(x, 64, 0);
    }

    @Test
    void aJukeboxFeedsTheUnionOfItsExtendersTargetsInItsDimensionOnly() {
        ResourceKey<Level> overworld = Level.f_46428_, nether = Level.f_46429_;
        BlockPos jukebox = at(0), other = at(50);
        // Two extenders serve the same jukebox: one lists speakers 1 and 2, the other 2 and 3 plus
        // at(9) in its second list. The union is 1, 2, 3 with 9, and the shared 2 appears once.
        JukeboxSourceIndex.put(overworld, jukebox.m_7494_(), new JukeboxSourceIndex.Source(jukebox, List.of(at(1), at(2)), List.of()));
        JukeboxSourceIndex.put(overworld, at(-1), new JukeboxSourceIndex.Source(jukebox, List.of(at(2), at(3)), List.of(at(9))));
        // An extender for another jukebox, and one in the nether at the same position, must not
        // leak into the overworld jukebox's targets.
        JukeboxSourceIndex.put(overworld, other.m_7494_(), new JukeboxSourceIndex.Source(other, List.of(at(4)), List.of()));
        JukeboxSourceIndex.put(nether, jukebox.m_7494_(), new JukeboxSourceIndex.Source(jukebox, List.of(at(5)), List.of()));
        // The expected lists are compared as lists, so the order 1, 2, 3 matters.
        assertEquals(new JukeboxSourceIndex.Targets(List.of(at(1), at(2), at(3)), List.of(at(9))),
                JukeboxSourceIndex.targets(overworld, jukebox));

        // An extender left with nothing to feed, or removed, drops out.
        JukeboxSourceIndex.put(overworld, at(-1), new JukeboxSourceIndex.Source(jukebox, List.of(), List.of()));
        // With one extender emptied and this one removed, the overworld jukebox has nothing left
        // and gets NONE, while the nether entry is untouched.
        JukeboxSourceIndex.remove(overworld, jukebox.m_7494_());
        assertEquals(JukeboxSourceIndex.Targets.NONE, JukeboxSourceIndex.targets(overworld, jukebox));
        assertEquals(List.of(at(5)), JukeboxSourceIndex.targets(nether, jukebox).speakers());
        // These removals clear what remains in the shared index.
        JukeboxSourceIndex.remove(nether, jukebox.m_7494_());
        JukeboxSourceIndex.remove(overworld, other.m_7494_());
    }

    @Test
    void aBlockSourcePlaysOnItsSpeakersAndThroughActiveStationsInRange() {
        TestHost.MOD.modId(); // the config the station range reads
        StationEntry station = new StationEntry(at(0), AM_500, 1, Catalyst.NONE, StationKind.COMMON, Level.f_46428_); // range 900, noise from 600
        // A level-0 station at 2000 is passed as a candidate, but activeOn never returns it, so
        // its speaker at 2005 must stay silent.
        StationEntry idle = new StationEntry(at(2000), AM_500, 0, Catalyst.NONE, StationKind.COMMON, Level.f_46428_);
        // own is only wired to the station at the origin; shared is also a direct speaker of the
        // source, so it has two paths.
        BlockPos own = new BlockPos(0, 64, 5), shared = new BlockPos(0, 64, -5);
        // The last map gives each station position its speaker list.
        BlockNodeIndex.Snapshot nodes = new BlockNodeIndex.Snapshot(Map.of(), Set.of(), Map.of(),
                Map.of(at(0), List.of(own, shared), at(2000), List.of(at(2005))));
        AudioRouter.Worlds worlds = new AudioRouter.Worlds() {
            public BlockNodeIndex.Snapshot nodes(ResourceKey<Level> dimension) { return nodes; }
            public List<StationEntry> activeOn(RadioFrequency f) { return List.of(station); }
            public boolean bridgeEnabled() { return false; }
            public boolean bridgeTwoWay() { return false; }
        };
        // near (at 100) and edge (at 850) listen on AM_500 in the overworld; the player on 700.00
        // AM and the one in the nether must hear nothing.
        RadioPlayerState near = walkie(100, AM_500, Level.f_46428_), edge = walkie(850, AM_500, Level.f_46428_);
        List<RadioPlayerState> players = List.of(near, edge, walkie(10, new RadioFrequency(70000, Band.AM), Level.f_46428_),
                walkie(10, AM_500, Level.f_46429_));

        // Fed 750 blocks from the station: input noise 0.5; the shared speaker keeps its direct noise 0.
        assertEquals(Map.of(shared, 0f, own, 0.5f, near.id(), 0.5f, edge.id(), 5f / 6),
                route(new Vec3(750.5, 64.5, 0.5), List.of(shared), List.of(at(0), at(2000), at(3000)), players, station, idle, nodes, worlds));
        // Fed out of the station's range, only the direct speaker plays.
        assertEquals(Map.of(shared, 0f),
                route(new Vec3(901.5, 64.5, 0.5), List.of(shared), List.of(at(0)), players, station, idle, nodes, worlds));
    }

    /**
     * Builds a player at (x + 0.5, 64.5, 0.5) with the frequency in its first set and an empty
     * second set.
     */
    private static RadioPlayerState walkie(int x, RadioFrequency frequency, ResourceKey<Level> dimension) {
        return new RadioPlayerState(null, UUID.randomUUID(), dimension, new Vec3(x + 0.5, 64.5, 0.5), true, Set.of(frequency), Set.of());
    }

    /**
     * Keys block deliveries by position and walkie deliveries by receiver id in one map;
     * Collectors.toMap throws on a duplicate key, so a sink that gets two deliveries fails the
     * test.
     */
    private static Map<Object, Float> route(Vec3 origin, List<BlockPos> speakers, List<BlockPos> inputs, List<RadioPlayerState> players,
                                            StationEntry station, StationEntry idle, BlockNodeIndex.Snapshot nodes, AudioRouter.Worlds worlds) {
        return AudioRouter.routeBlockSource(Level.f_46428_, origin, speakers, inputs, players, List.of(station, idle), nodes, worlds)
                .stream().collect(Collectors.toMap(d -> d.sink() instanceof AudioRouter.BlockSink b ? b.pos()
                        : ((AudioRouter.WalkieSink) d.sink()).receiver().id(), AudioRouter.Delivery::noise));
    }
}
