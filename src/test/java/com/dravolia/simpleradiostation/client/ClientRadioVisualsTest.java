/*
 * Drives ClientRadioVisuals' static block and player state by posting client tick events on the
 * Forge bus, and checks when each state lapses. Only END-phase ticks age a state. A state set with
 * true lasts forty of them from its last refresh, and setting it off ends it at once.
 */
package com.dravolia.simpleradiostation.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;

import net.minecraft.core.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.Test;

class ClientRadioVisualsTest {
    private static void ticks(TickEvent.Phase phase, int n) {
        // Posts n separate events of the given phase, one per simulated tick.
        for (int i = 0; i < n; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(phase));
    }

    @Test
    void statesLastFortyClientTicksFromTheirLastRefresh() {
        // Touching TestHost.MOD runs TestHost's static setup before any tick is posted.
        assertTrue(TestHost.MOD != null);
        BlockPos pos = new BlockPos(901, 64, 901);
        ClientRadioVisuals.setBlockActive(pos, true);
        ClientRadioVisuals.setPlayer(9001, true, false, false);
        ticks(TickEvent.Phase.START, 100); // only END ticks count
        ticks(TickEvent.Phase.END, 39);
        assertTrue(ClientRadioVisuals.isBlockActive(pos));
        assertTrue(ClientRadioVisuals.isReceiving(9001));
        // Setting the player with only the receiving flag leaves both push-to-talk flags false.
        assertFalse(ClientRadioVisuals.isCuriosPttHeld(9001) || ClientRadioVisuals.isHandPttHeld(9001));
        ClientRadioVisuals.setBlockActive(pos, true); // a refresh restarts the 40 ticks
        // The block was refreshed one END tick ago, while the player was set 39 + 1 = 40 ago. So
        // the player state has just lapsed and the block's has not.
        ticks(TickEvent.Phase.END, 1);
        assertTrue(ClientRadioVisuals.isBlockActive(pos));
        assertFalse(ClientRadioVisuals.isReceiving(9001));
        ticks(TickEvent.Phase.END, 39);
        // 39 more END ticks bring the block to 40 since its refresh, which ends it.
        assertFalse(ClientRadioVisuals.isBlockActive(pos));

        // Switching off, or a player with every flag off, ends the state at once.
        ClientRadioVisuals.setBlockActive(pos, true);
        ClientRadioVisuals.setBlockActive(pos, false);
        assertFalse(ClientRadioVisuals.isBlockActive(pos));
        ClientRadioVisuals.setPlayer(9001, false, true, true);
        assertTrue(ClientRadioVisuals.isCuriosPttHeld(9001) && ClientRadioVisuals.isHandPttHeld(9001));
        ClientRadioVisuals.setPlayer(9001, false, false, false);
        assertFalse(ClientRadioVisuals.isCuriosPttHeld(9001) || ClientRadioVisuals.isHandPttHeld(9001));
    }
}
