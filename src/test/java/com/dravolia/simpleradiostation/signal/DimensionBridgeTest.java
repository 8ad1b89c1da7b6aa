/*
 * Covers the dimension bridge end to end and at the routing level. The first test builds stations
 * of each kind in the overworld, nether and end with real players and checks that only the kind
 * that belongs to a dimension activates there. Players then talk over walkies while the bridge
 * settings are toggled, comparing who hears and whether bridged audio matches the direct copy. It
 * ends by opening the calibrator screen on a misplaced station. The second test drives
 * AudioRouter.route with a fake Worlds whose settings sit in a mutable array, tracing capture and
 * distance noise along bridge-in and two-way paths.
 */
package com.dravolia.simpleradiostation.signal;

import static com.dravolia.simpleradiostation.signal.WalkieVoiceTest.tone;
import static com.dravolia.simpleradiostation.signal.WalkieVoiceTest.walkie;
import static com.dravolia.simpleradiostation.station.StationTest.buildStation;
import static com.dravolia.simpleradiostation.station.StationTest.use;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.client.screen.BlockFrequencyScreen;
import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.station.Catalyst;
import com.dravolia.simpleradiostation.station.StationEntry;
import com.dravolia.simpleradiostation.station.StationKind;
import com.dravolia.simpleradiostation.station.StationRegistry;

import de.maxhenkel.voicechat.standin.ForgeVoicechat;
import de.maxhenkel.voicechat.standin.Heard;
import de.maxhenkel.voicechat.standin.VoiceChatServer;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 14: an infernal station carries an overworld frequency into the nether, and back when two-way. */
class DimensionBridgeTest {
    /**
     * Every station here uses 500.00 AM. ORIGIN and ASIDE are 40 blocks apart, so each dimension
     * can hold two stations.
     */
    private static final RadioFrequency F500 = new RadioFrequency(50_000, Band.AM);
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);
    private static final BlockPos ASIDE = new BlockPos(40, 64, 0);

    /** The client's player holds push-to-talk while the player speaks. */
    private static void talk(TestHost host, ServerPlayer speaker) {
        host.client.mousePress(400, 240, 1);
        host.tick(2);
        // A tone of 960 * 5 samples arrives as five packets, which matches the five entries
        // expected for a listener.
        ForgeVoicechat.voice().speak(speaker.m_20148_(), tone(960 * 5));
        host.client.mouseRelease(400, 240, 1);
        host.tick(2);
    }

    @Test
    void anInfernalStationBridgesTheOverworldFrequencyIntoTheNether() {
        try (TestHost host = TestHost.start()) {
            ServerLevel overworld = host.overworld();
            ServerLevel nether = host.server.m_129880_(Level.f_46429_);
            ServerLevel end = host.server.m_129880_(Level.f_46430_);
            ServerPlayer a = host.join("A", overworld, 0.5, 64, -3.5);
            ServerPlayer b = host.join("B", nether, 0.5, 64, -3.5);
            ServerPlayer c = host.join("C", end, 0.5, 64, -3.5);
            // In each dimension the kind that belongs there goes at ORIGIN, and the overworld and
            // nether also get a wrong kind at ASIDE.
            buildStation(a, ModItems.INTENSIFIER.get(), ModItems.ANTENNA.get(), ORIGIN, F500);
            buildStation(a, ModItems.FINAL_INTENSIFIER.get(), ModItems.FINAL_ANTENNA.get(), ASIDE, F500);
            buildStation(b, ModItems.INFERNAL_INTENSIFIER.get(), ModItems.INFERNAL_ANTENNA.get(), ORIGIN, F500);
            buildStation(b, ModItems.INTENSIFIER.get(), ModItems.ANTENNA.get(), ASIDE, F500);
            buildStation(c, ModItems.FINAL_INTENSIFIER.get(), ModItems.FINAL_ANTENNA.get(), ORIGIN, F500);
            host.tick(3);
            assertTrue(StationRegistry.get(nether).get(ORIGIN).isActive());
            assertTrue(StationRegistry.get(end).get(ORIGIN).isActive());
            for (ServerLevel level : List.of(overworld, nether)) { // built, but in the wrong dimension
                StationEntry misplaced = StationRegistry.get(level).get(ASIDE);
                // Level 1 shows the build is complete, so the station is inactive only because of
                // its dimension.
                assertTrue(misplaced.level() == 1 && !misplaced.isActive());
            }

            // A moves to x 300 and Near joins at x 310, ten blocks from A.
            a.m_6034_(300, 64, 0);
            ServerPlayer near = host.join("Near", overworld, 310, 64, 0);
            // A, B and Near hold walkies made by walkie(50_000, true), the stations' value.
            for (ServerPlayer p : List.of(a, b, near)) p.m_21008_(InteractionHand.MAIN_HAND, walkie(50_000, true));
            VoiceChatServer voice = ForgeVoicechat.voice();
            // The finally block sets both bridge settings back to true, because ServerConfig
            // values outlive this test.
            try {
                ServerConfig.DIMENSION_BRIDGE_ENABLED.set(true);
                ServerConfig.DIMENSION_BRIDGE_TWO_WAY.set(false);
                // After connect(a), talk presses for A; it ticks 20 times first so the walkies now
                // in hand are seen.
                host.connect(a);
                host.tick(20); // the walkie scan sees the walkies now in hand
                talk(host, a);
                List<Heard> clean = voice.heard(near.m_20148_());
                List<Heard> bridged = voice.heard(b.m_20148_());
                assertEquals(5, bridged.size());
                // Byte-equal opus frames mean B in the nether hears exactly what Near hears over
                // the direct overworld path.
                for (int i = 0; i < 5; i++) assertArrayEquals(clean.get(i).opus(), bridged.get(i).opus());

                ServerConfig.DIMENSION_BRIDGE_ENABLED.set(false);
                talk(host, a);
                // A talks with the bridge disabled, and B's count stays at 5, so nothing new
                // crossed.
                assertEquals(5, voice.heard(b.m_20148_()).size());

                // The way back: B speaks near the infernal station.
                host.client.disconnect();
                // The client now speaks as B, who stands by the infernal station at ORIGIN in the
                // nether.
                host.connect(b);
                host.tick(3);
                ServerConfig.DIMENSION_BRIDGE_ENABLED.set(true);
                talk(host, b);
                // Enabled but one-way: nothing from the nether reaches A.
                assertEquals(List.of(), voice.heard(a.m_20148_()));
                ServerConfig.DIMENSION_BRIDGE_TWO_WAY.set(true);
                talk(host, b);
                // With two-way on, A receives B's five packets.
                assertEquals(5, voice.heard(a.m_20148_()).size());
            } finally {
                ServerConfig.DIMENSION_BRIDGE_ENABLED.set(true);
                ServerConfig.DIMENSION_BRIDGE_TWO_WAY.set(true);
            }

            // The common intensifier in the nether says where its kind works.
            Minecraft mc = host.client;
            // B moves next to ASIDE so the calibrator can be used on the common intensifier there.
            b.m_6034_(40.5, 64, -2.5);
            use(b, ModItems.FREQUENCY_CALIBRATOR.get(), ASIDE);
            host.tick(1);
            assertTrue(mc.f_91080_ instanceof BlockFrequencyScreen);
            // Renders one frame and collects every drawn string to find the reason the screen
            // shows.
            List<String> shown = mc.render(0).texts.stream().map(GuiGraphics.DrawnText::text).toList();
            assertTrue(shown.contains("Inactive: not in the Nether or End"), shown.toString());
        }
    }

    /**
     * A dimension key outside the three built-in ones; its common station is treated like the
     * overworld's, as a station elsewhere.
     */
    private static final ResourceKey<Level> CUSTOM = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("custom"));

    /**
     * Builds a player on F500 whose second set holds F500 only when transmitting is true.
     */
    private static RadioPlayerState player(ResourceKey<Level> dimension, double x, boolean transmitting) {
        return new RadioPlayerState(null, UUID.randomUUID(), dimension, new Vec3(x, 64.5, 0.5), false,
                Set.of(F500), transmitting ? Set.of(F500) : Set.of());
    }

    private static StationEntry station(StationKind kind, ResourceKey<Level> dimension) {
        return new StationEntry(ORIGIN, F500, 1, Catalyst.NONE, kind, dimension); // range 900, noise from 600
    }

    @Test
    void bridgesCarryIntoBridgeStationsAtNoiseZeroAndOutWithTheCaptureNoise() {
        TestHost.MOD.modId(); // the config the station range reads
        StationEntry overworld = station(StationKind.COMMON, Level.f_46428_);
        StationEntry custom = station(StationKind.COMMON, CUSTOM);
        StationEntry nether = station(StationKind.INFERNAL, Level.f_46429_);
        StationEntry end = station(StationKind.FINAL, Level.f_46430_);
        // The array lets the test flip the settings between route calls, since the fake Worlds
        // reads it on each call.
        boolean[] settings = {true, true}; // enabled, two-way
        AudioRouter.Worlds worlds = new AudioRouter.Worlds() {
            // Empty snapshots leave only walkie deliveries, which is why noises can cast every
            // sink to WalkieSink.
            public BlockNodeIndex.Snapshot nodes(ResourceKey<Level> dimension) { return BlockNodeIndex.Snapshot.EMPTY; }
            public List<StationEntry> activeOn(RadioFrequency f) { return List.of(overworld, custom, nether, end); }
            public boolean bridgeEnabled() { return settings[0]; }
            public boolean bridgeTwoWay() { return settings[1]; }
        };
        RadioPlayerState inOverworld = player(Level.f_46428_, 100, false);
        RadioPlayerState inCustom = player(CUSTOM, 100, false);
        RadioPlayerState inNether = player(Level.f_46429_, 100, false);
        // The end listener sits at 750.5, 150 blocks into the noise band, so its own distance
        // noise is 0.5.
        RadioPlayerState atEndEdge = player(Level.f_46430_, 750.5, false);

        // From the overworld, captured at noise 1/3: the bridges relay at noise 0 (then the edge's
        // own noise), the common station elsewhere gets nothing, nor from the common captor.
        RadioPlayerState sender = player(Level.f_46428_, 700.5, true);
        List<RadioPlayerState> players = List.of(sender, inCustom, inNether, atEndEdge);
        MicCaptureArea area = new MicCaptureArea(1, 1, 0);
        Map<UUID, Float> heard = noises(AudioRouter.route(sender, players, List.of(overworld),
                BlockNodeIndex.Snapshot.EMPTY, 600, area, worlds));
        // The sender at 700.5 is captured at 100/300 = 1/3. inNether hears at 0, atEndEdge
        // replaces that 0 with its own 0.5, and inCustom hears nothing.
        assertEquals(Map.of(inNether.id(), 0f, atEndEdge.id(), 0.5f), heard);
        // With the bridge disabled, no cross-dimension delivery is made and the map is empty.
        settings[0] = false;
        assertEquals(Map.of(), noises(AudioRouter.route(sender, players, List.of(overworld),
                BlockNodeIndex.Snapshot.EMPTY, 600, area, worlds)));

        // From the nether: two-way carries the capture noise to every station elsewhere; the end
        // keeps the noise 0 of its bridge-in path (the minimum wins).
        settings[0] = true;
        RadioPlayerState netherSender = player(Level.f_46429_, 700.5, true);
        players = List.of(netherSender, inOverworld, inCustom, atEndEdge);
        float capture = 1f / 3;
        heard = noises(AudioRouter.route(netherSender, players, List.of(nether),
                BlockNodeIndex.Snapshot.EMPTY, 600, area, worlds));
        // inOverworld and inCustom get 1/3, the capture noise at 700.5; the end listener keeps
        // 0.5.
        assertEquals(Map.of(inOverworld.id(), capture, inCustom.id(), capture, atEndEdge.id(), 0.5f), heard);
        // With two-way off, only the bridge-in to the end remains.
        settings[1] = false;
        heard = noises(AudioRouter.route(netherSender, players, List.of(nether),
                BlockNodeIndex.Snapshot.EMPTY, 600, area, worlds));
        assertEquals(Map.of(atEndEdge.id(), 0.5f), heard);
    }

    /**
     * Maps each receiver id to its noise; Collectors.toMap throws on a second delivery to one
     * receiver, so a duplicate fails the test.
     */
    private static Map<UUID, Float> noises(List<AudioRouter.Delivery> deliveries) {
        return deliveries.stream().collect(Collectors.toMap(
                d -> ((AudioRouter.WalkieSink) d.sink()).receiver().id(), AudioRouter.Delivery::noise));
    }
}
