/*
 * Tests who receives a transmitting player: directly within a given range, and through stations
 * beyond it. Every player is built by one helper that places it on the x axis of a chosen
 * dimension, so distances are plain differences in x. The first test checks the inclusive range
 * edge, the dimension and frequency filters, and that a sender who transmits nothing reaches
 * nobody. The second checks which receivers get a station, and which stations are ignored.
 */
package com.dravolia.simpleradiostation.signal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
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
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** DirectSignalRouter and SignalRouter: who hears a walkie, directly or through a station. */
class SignalRouterTest {
    static {
        TestHost.MOD.modId(); // the config the station range reads
    }

    private static final RadioFrequency F500 = new RadioFrequency(50_000, Band.AM);
    private static final RadioFrequency F700 = new RadioFrequency(70_000, Band.AM);

    /**
     * Only dimension, x and the two frequency sets vary; each call uses a fresh random id.
     */
    private static RadioPlayerState state(ResourceKey<Level> dimension, double x, Set<RadioFrequency> receiving,
                                          Set<RadioFrequency> transmitting) {
        return new RadioPlayerState(null, UUID.randomUUID(), dimension, new Vec3(x, 0.5, 0.5), true,
                receiving, transmitting);
    }

    @Test
    void directReceiversShareDimensionAndFrequencyWithinInclusiveRangeButNotTheSender() {
        RadioPlayerState sender = state(Level.f_46428_, 0, Set.of(F500), Set.of(F500));
        // Exactly 600 from the sender, so it shows that the range limit is inclusive.
        RadioPlayerState atEdge = state(Level.f_46428_, 600, Set.of(F500), Set.of());
        RadioPlayerState beyond = state(Level.f_46428_, 600.01, Set.of(F500), Set.of());
        RadioPlayerState nether = state(Level.f_46429_, 10, Set.of(F500), Set.of());
        RadioPlayerState otherFrequency = state(Level.f_46428_, 10, Set.of(F700), Set.of());
        List<RadioPlayerState> all = List.of(sender, atEdge, beyond, nether, otherFrequency);

        // The sender also receives F500 but is left out; beyond, nether and otherFrequency fail
        // distance, dimension and frequency in turn.
        assertEquals(List.of(atEdge), DirectSignalRouter.findReceivers(sender, all, 600));
        RadioPlayerState silent = state(Level.f_46428_, 0, Set.of(F500), Set.of());
        assertEquals(List.of(), DirectSignalRouter.findReceivers(silent, all, 600));
        // With no stations, route adds nothing to the empty direct result.
        assertEquals(List.of(), SignalRouter.route(silent, all, List.of(), 600));
    }

    @Test
    void stationsRelayOnlyBeyondDirectRangeAndOnlyWhenActiveOnTheFrequency() {
        RadioPlayerState sender = state(Level.f_46428_, 0, Set.of(), Set.of(F500));
        RadioPlayerState direct = state(Level.f_46428_, 600, Set.of(F500), Set.of());
        // 700 is past the 600 direct range but only 300 from the station at x = 400.
        RadioPlayerState far = state(Level.f_46428_, 700, Set.of(F500), Set.of());
        RadioPlayerState farOtherFrequency = state(Level.f_46428_, 700, Set.of(F700), Set.of());
        List<RadioPlayerState> all = List.of(sender, direct, far, farOtherFrequency);
        StationEntry station = new StationEntry(new BlockPos(400, 0, 0), F500, 1, Catalyst.NONE,
                StationKind.COMMON, Level.f_46428_);
        // The station must cover the sender 400 blocks away for the relay case to mean anything.
        assertTrue(station.range() >= 400);

        // Collectors.toMap throws on a duplicate key, so this also checks that each receiver gets
        // a single delivery.
        Map<RadioPlayerState, SignalRouter.Delivery> byReceiver = SignalRouter.route(sender, all, List.of(station), 600)
                .stream().collect(Collectors.toMap(SignalRouter.Delivery::receiver, d -> d));
        assertEquals(Set.of(direct, far), byReceiver.keySet());
        // The receiver in direct range gets a delivery with no station and no noise, even though
        // the station also covers it.
        assertNull(byReceiver.get(direct).station());
        assertEquals(0f, byReceiver.get(direct).noise());
        assertSame(station, byReceiver.get(far).station());

        StationEntry inactive = new StationEntry(station.pos(), F500, 0, Catalyst.NONE, StationKind.COMMON, Level.f_46428_);
        StationEntry otherTuned = new StationEntry(station.pos(), F700, 1, Catalyst.NONE, StationKind.COMMON, Level.f_46428_);
        // Same number but FM: the band is part of the match, so this station does not relay
        // either.
        StationEntry fm = new StationEntry(station.pos(), F500.withBand(Band.FM), 1, Catalyst.NONE, StationKind.COMMON, Level.f_46428_);
        // Each of the three stations fails exactly one condition (the 0 value, the frequency, the
        // band), so only the direct delivery remains.
        assertEquals(List.of(new SignalRouter.Delivery(direct, 0f, null)),
                SignalRouter.route(sender, all, List.of(inactive, otherTuned, fm), 600));
    }
}
