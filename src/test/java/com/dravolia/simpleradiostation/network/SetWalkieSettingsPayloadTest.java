/*
 * Sends walkie settings payloads through a byte buffer into the server handler. It checks that the
 * frequency is clamped to the range 0 to 99,999 and applied only to the walkie in the calibrator
 * whose container id matches. The menu is opened with id 7 and set on the player, so payloads for
 * 7 act on it and a payload for 8 does not.
 */
package com.dravolia.simpleradiostation.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.item.WalkieTalkieItem;
import com.dravolia.simpleradiostation.menu.CalibratorMenu;
import com.dravolia.simpleradiostation.registry.ModItems;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class SetWalkieSettingsPayloadTest {

    @Test
    void frequencyIsClampedAndOnlyTheOpenCalibratorIsTuned() {
        try (TestHost host = TestHost.start()) {
            ServerPlayer player = host.join("Tuner", host.overworld(), 0, 64, 0);
            CalibratorMenu menu = CalibratorMenu.forServer(7, player.m_150109_());
            player.f_36096_ = menu;
            menu.m_38853_(0).m_5852_(new ItemStack(ModItems.WALKIE_TALKIE.get()));

            // 250,000 is above the top of the range, so the walkie stores 99,999; the -40 below it
            // is stored as 0.
            SetWalkieSettingsPayload.handle(roundTrip(new SetWalkieSettingsPayload(7, 250_000)), player);
            assertEquals(99_999, WalkieTalkieItem.getFrequency(menu.getWalkie()).value());
            SetWalkieSettingsPayload.handle(roundTrip(new SetWalkieSettingsPayload(7, -40)), player);
            assertEquals(0, WalkieTalkieItem.getFrequency(menu.getWalkie()).value());
            // A payload for another container id changes nothing.
            SetWalkieSettingsPayload.handle(new SetWalkieSettingsPayload(8, 500), player);
            assertEquals(0, WalkieTalkieItem.getFrequency(menu.getWalkie()).value());
        }
    }

    /**
     * Writes the payload into an unpooled buffer and reads a new payload back, so the handled
     * values are the ones that survive encoding.
     */
    private static SetWalkieSettingsPayload roundTrip(SetWalkieSettingsPayload payload) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        payload.write(buf);
        return SetWalkieSettingsPayload.read(buf);
    }
}
