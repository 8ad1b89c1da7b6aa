package com.dravolia.simpleradiostation.signal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Direct signal discovery — a deterministic pure core. Given the sender's state and
 * the candidates, it determines who hears the sender directly.
 * <p>
 * A candidate receives if it is another player in the same dimension, within range,
 * and listens to at least one frequency the sender transmits.
 */
public final class DirectSignalRouter {

    private DirectSignalRouter() {}

    /**
     * Everyone who directly hears the sender: same dimension, at most {@code range}
     * away and sharing a frequency. Returns an empty list if the sender does not transmit.
     */
    public static List<RadioPlayerState> findReceivers(RadioPlayerState sender,
            Collection<RadioPlayerState> candidates, double range) {
        if (!sender.isTransmitting()) {
            return List.of();
        }
        // Squared once, so each candidate is compared against rangeSqr.
        double rangeSqr = range * range;

        List<RadioPlayerState> receivers = new ArrayList<>();
        for (RadioPlayerState candidate : candidates) {
            // Compared by id, so the sender is excluded even if the candidates hold a different
            // state object for them.
            if (candidate.id().equals(sender.id())) {
                continue;
            }
            if (!candidate.dimension().equals(sender.dimension())) {
                continue; // dimensions are isolated
            }
            // at least one frequency is both transmitted and received
            if (Collections.disjoint(candidate.receiving(), sender.transmitting())) {
                continue;
            }
            // The bound is inclusive. SignalRouter skips relays with the complementary test, so no
            // receiver is both direct and relayed.
            if (candidate.position().m_82557_(sender.position()) > rangeSqr) {
                continue;
            }
            receivers.add(candidate);
        }
        return receivers;
    }
}
