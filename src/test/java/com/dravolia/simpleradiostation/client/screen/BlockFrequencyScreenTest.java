/*
 * Drives the calibrator screen end to end with a connected client. It builds a station with a
 * catalyst, opens the screen, reads the drawn text, retunes by mouse and keys, and checks the
 * server's StationRegistry. It then shows that a payload sent from far away is ignored and that a
 * picked and replaced intensifier keeps its frequency. Each step starts from the state the one
 * before it left.
 */
package com.dravolia.simpleradiostation.client.screen;

import static com.dravolia.simpleradiostation.station.StationTest.buildStation;
import static com.dravolia.simpleradiostation.station.StationTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.network.ModNetwork;
import com.dravolia.simpleradiostation.network.SetBlockFrequencyPayload;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.station.StationRegistry;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Job 6: the calibrator on an intensifier opens its screen, which retunes the station. */
class BlockFrequencyScreenTest {

    @Test
    void calibratorScreenShowsTheStationAndRetunesIt() {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            ServerPlayer player = host.join("Tuner", level, 0.5, 64, -2.5);
            player.m_150110_().f_35937_ = true;
            Minecraft mc = host.connect(player);
            BlockPos intensifier = new BlockPos(0, 64, 0);
            // Built with no frequency given, so the only value checked later is the one set
            // through the screen.
            buildStation(player, ModItems.INTENSIFIER.get(), ModItems.ANTENNA.get(), intensifier, null);
            use(player, Items.f_41912_, intensifier);
            host.tick(3);

            // One tick after the calibrator use, the client's current screen is a
            // BlockFrequencyScreen.
            use(player, ModItems.FREQUENCY_CALIBRATOR.get(), intensifier);
            host.tick(1);
            assertTrue(mc.f_91080_ instanceof BlockFrequencyScreen);
            // render(0) returns the texts drawn in one frame, compared as plain strings.
            List<String> shown = mc.render(0).texts.stream().map(GuiGraphics.DrawnText::text).toList();
            assertTrue(shown.contains("Catalyst:") && !shown.contains("No catalyst"), shown.toString());
            assertTrue(shown.contains("Level 1 (+300 blocks"), shown.toString()); // clipped to the box
            assertTrue(shown.contains("Station active"), shown.toString());

            // Panel at ((854 - 200) / 2, (480 - 190) / 2): the field at +74,+62, FM at +134,+114.
            mc.mousePress(420, 212, 0);
            // The panel's corner works out to (327, 145), so the field starts at (401, 207), and
            // the click at (420, 212) lands 19 and 5 pixels inside it. FM starts at (461, 259), so
            // (470, 265) falls inside it as well.
            mc.mouseRelease(420, 212, 0);
            mc.keyPress(269);
            for (int i = 0; i < 6; i++) mc.keyPress(259);
            // Typed after key 269 and six presses of key 259. The screen shows hundredths of the
            // stored value, as 500.00 showed 50_000, so 886.5 becomes 88650.
            mc.type("886.5");
            mc.keyPress(257);
            mc.mousePress(470, 265, 0);
            mc.mouseRelease(470, 265, 0);
            mc.keyPress(256);
            host.tick(3);
            RadioFrequency tuned = new RadioFrequency(88650, Band.FM);
            // After key 256 and three ticks, no screen is open and the server's station holds
            // 88650 FM.
            assertEquals(null, mc.f_91080_);
            assertEquals(tuned, StationRegistry.get(level).get(intensifier).frequency());

            // Twenty blocks away, the same payload changes nothing.
            player.m_6034_(0.5, 64, -20.5);
            ModNetwork.sendToServer(new SetBlockFrequencyPayload(intensifier, new RadioFrequency(50000, Band.AM)));
            host.tick(3);
            assertEquals(tuned, StationRegistry.get(level).get(intensifier).frequency());

            // Picked in creative and placed again, the intensifier keeps its frequency.
            player.m_6034_(0.5, 64, -2.5);
            BlockState state = level.m_8055_(intensifier);
            // The stack comes from the block's own pick method for its current state, and is taken
            // before the call on f_8941_ acts on the block.
            ItemStack picked = state.m_60734_().m_7397_(level, intensifier, state);
            player.f_8941_.m_9280_(intensifier);
            use(player, picked, intensifier);
            host.tick(3);
            // Used again at the same position with that stack, the station still reports the tuned
            // frequency, so the frequency is carried by the picked stack.
            assertEquals(tuned, StationRegistry.get(level).get(intensifier).frequency());
        }
    }
}
