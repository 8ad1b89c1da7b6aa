/*
 * Tests WalkieTracker: a tick scans a player's walkies into a RadioPlayerState, and setPtt decides
 * which of them transmit, with a sound in the level on each change. The first test counts entries
 * in level.sounds to show that repeated calls with the same value make no click. The second uses a
 * player subclass whose alive and spectator answers come from two flags, to show how those states
 * strip sending and receiving.
 */
package com.dravolia.simpleradiostation.signal;

import static com.dravolia.simpleradiostation.signal.WalkieVoiceTest.walkie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.standin.CuriosInventory;

/** WalkieTracker: what a player's walkies receive and transmit, and the push-to-talk clicks. */
class WalkieTrackerTest {
    /**
     * Equal to what walkie(50_000, ...) and walkie(70_000, ...) tune to, as the set assertions
     * show.
     */
    private static final RadioFrequency F500 = new RadioFrequency(50_000, Band.AM);
    private static final RadioFrequency F700 = new RadioFrequency(70_000, Band.AM);

    @Test
    void scanCollectsPoweredWalkiesAndPttClicksOnlyOnChange() {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            ServerPlayer player = host.join("P", level, 0, 64, 0);
            player.m_21008_(InteractionHand.MAIN_HAND, walkie(50_000, true));
            player.m_150109_().m_6836_(5, walkie(50_000, true));
            // Unpowered and on a third frequency, so it must not show up in receiving.
            player.m_150109_().m_6836_(6, walkie(60_000, false));
            assertTrue(CuriosInventory.of(player).wear("belt", 0, walkie(70_000, true)));
            // The state is only rebuilt on a tick, so reads come after host.tick.
            host.tick(1);
            RadioPlayerState state = WalkieTracker.get(player.m_20148_());
            // The two powered 50_000 walkies collapse into one entry, and the belt walkie adds
            // F700.
            assertEquals(Set.of(F500, F700), state.receiving());
            assertEquals(Set.of(), state.transmitting());

            WalkieTracker.setPtt(player, true, false);
            // The repeated call changes nothing, so the count after the tick stays at one click.
            WalkieTracker.setPtt(player, true, false);
            host.tick(1);
            assertEquals(1, level.sounds.size());
            assertEquals(Set.of(F500), WalkieTracker.get(player.m_20148_()).transmitting());
            // The third argument switches on the worn walkie, adding F700 and one more click.
            WalkieTracker.setPtt(player, true, true);
            host.tick(1);
            assertEquals(2, level.sounds.size());
            assertEquals(Set.of(F500, F700), WalkieTracker.get(player.m_20148_()).transmitting());
            WalkieTracker.setPtt(player, false, false);
            host.tick(1);
            // Releasing both walkies clicks once for each, taking the count from 2 to 4.
            assertEquals(4, level.sounds.size());
            assertEquals(Set.of(), WalkieTracker.get(player.m_20148_()).transmitting());
            assertFalse(WalkieTracker.isHandPttHeld(player));
        }
    }

    @Test
    void deadPlayersNeitherSendNorReceiveAndSpectatorsOnlyReceive() {
        // Toggled mid-test to make the overridden player report death or spectating.
        AtomicBoolean dead = new AtomicBoolean();
        AtomicBoolean spectator = new AtomicBoolean();
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            ServerPlayer player = new ServerPlayer(host.server, level, "P") {
                @Override
                public boolean m_6084_() {
                    // While dead is set this reports false; otherwise it defers to the normal
                    // answer.
                    return !dead.get() && super.m_6084_();
                }

                @Override
                public boolean m_5833_() {
                    return spectator.get();
                }
            };
            // The hand-built player is handed to the server before any tick.
            host.server.m_6846_().m_11261_(player);
            player.m_21008_(InteractionHand.MAIN_HAND, walkie(50_000, true));
            WalkieTracker.setPtt(player, true, false);
            host.tick(1);
            assertTrue(WalkieTracker.isHandPttHeld(player));
            assertEquals(Set.of(F500), WalkieTracker.get(player.m_20148_()).transmitting());

            spectator.set(true);
            host.tick(1);
            RadioPlayerState state = WalkieTracker.get(player.m_20148_());
            assertEquals(Set.of(), state.transmitting());
            assertEquals(Set.of(F500), state.receiving());
            // A spectator keeps receiving but transmits nothing and is marked not audible.
            assertFalse(state.audible());

            // Spectating is switched off first, so only the dead flag is in effect below.
            spectator.set(false);
            dead.set(true);
            host.tick(1);
            state = WalkieTracker.get(player.m_20148_());
            assertEquals(Set.of(), state.transmitting());
            // A dead player loses receiving as well as transmitting.
            assertEquals(Set.of(), state.receiving());
        }
    }
}
