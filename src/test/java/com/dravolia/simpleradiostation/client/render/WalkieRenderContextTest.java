/*
 * Checks the View that WalkieRenderContext.viewOf builds for walkie stacks held in hand, stored in
 * the inventory, held by no one, or drawn while another player is set as wearer. A View combines
 * the stack's powered flag, ClientRadioVisuals' static player flags and an id derived from the
 * holding player. Both the wearer and the flags are static, so the test clears both before ending.
 */
package com.dravolia.simpleradiostation.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.client.ClientRadioVisuals;
import com.dravolia.simpleradiostation.client.render.WalkieRenderContext.View;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

class WalkieRenderContextTest {
    @Test
    void theViewFollowsWhoHoldsOrWearsTheStack() {
        try (TestHost host = TestHost.start()) {
            ServerPlayer player = host.join("Holder", host.overworld(), 0, 64, 0);
            ServerPlayer other = host.join("Other", host.overworld(), 5, 64, 0);
            player.m_21008_(InteractionHand.MAIN_HAND, VisualsTest.walkie(50_000, true));
            player.m_21008_(InteractionHand.OFF_HAND, VisualsTest.walkie(50_000, false));
            player.m_150109_().m_6836_(9, VisualsTest.walkie(60_000, true));
            Minecraft mc = host.connect(player);
            host.tick(1);
            LocalPlayer local = mc.f_91074_;
            int id = local.m_19879_();

            // The last field is id * 2 for a stack in the local player's hand, and other's id * 2
            // + 1 while a wearer is set. With id 5 those would be 10 and 11, so parity keeps hand
            // and worn values apart; inventory and unheld stacks get -1.
            assertEquals(new View(true, false, false, id * 2), WalkieRenderContext.viewOf(local.m_21205_()));
            ClientRadioVisuals.setPlayer(id, true, false, false);
            // Receiving lights a powered walkie in hand or in the inventory, never an unpowered one
            // or one nobody holds.
            assertEquals(new View(true, true, false, id * 2), WalkieRenderContext.viewOf(local.m_21205_()));
            // The off-hand walkie is unpowered, so it stays dark while receiving, even though it
            // gets the same id * 2.
            assertEquals(new View(false, false, false, id * 2), WalkieRenderContext.viewOf(local.m_21206_()));
            // Slot 9 still lights while receiving despite its -1, but a fresh stack held by no one
            // does not.
            assertEquals(new View(true, true, false, -1), WalkieRenderContext.viewOf(local.m_150109_().m_8020_(9)));
            assertEquals(new View(true, false, false, -1), WalkieRenderContext.viewOf(VisualsTest.walkie(70_000, true)));

            // Worn by another player, the walkie follows that player's curios push-to-talk.
            ClientRadioVisuals.setPlayer(other.m_19879_(), false, true, false);
            // The wearer is static state, reset in finally so that a failed assertion cannot leave
            // it set for later draws.
            WalkieRenderContext.setWearer(other);
            try {
                assertEquals(new View(true, true, true, other.m_19879_() * 2 + 1),
                        WalkieRenderContext.viewOf(local.m_21205_()));
            } finally {
                WalkieRenderContext.setWearer(null);
            }
            // Clears the flags this player was given above.
            ClientRadioVisuals.setPlayer(id, false, false, false);
        }
    }
}
