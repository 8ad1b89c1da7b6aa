/*
 * Exercises the calibrator menu's single walkie slot on the server: what the m_7648_ move does
 * between that slot and the player's inventory, and that closing returns a walkie left in the
 * slot. Both tests start a host, join one player and build the menu with forServer over that
 * player's inventory. Menu slot 0 is the walkie slot, and menu slots 1 to 3 line up with inventory
 * slots 9 to 11.
 */
package com.dravolia.simpleradiostation.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class CalibratorMenuTest {

    @Test
    void quickMoveTakesOneWalkieInAndOutAndNothingElse() {
        // try-with-resources closes the host even when an assertion fails.
        try (TestHost host = TestHost.start()) {
            ServerPlayer player = host.join("Tuner", host.overworld(), 0, 64, 0);
            Inventory inventory = player.m_150109_();
            // Inventory slots 9 to 11 are filled so that menu slots 1 to 3 each hold a known
            // stack.
            inventory.m_6836_(9, new ItemStack(ModItems.FREQUENCY_CALIBRATOR.get()));
            inventory.m_6836_(10, new ItemStack(ModItems.WALKIE_TALKIE.get()));
            inventory.m_6836_(11, new ItemStack(ModItems.WALKIE_TALKIE.get()));
            CalibratorMenu menu = CalibratorMenu.forServer(1, inventory);

            // Menu slot 1 is inventory slot 9: not a walkie, so it stays.
            assertTrue(menu.m_7648_(player, 1).m_41619_());
            // The calibrator is still in inventory slot 9, so the empty result means nothing
            // moved.
            assertTrue(inventory.m_8020_(9).m_150930_(ModItems.FREQUENCY_CALIBRATOR.get()));
            // The first walkie goes in; the second finds the slot taken and stays.
            assertTrue(menu.m_7648_(player, 2).m_150930_(ModItems.WALKIE_TALKIE.get()));
            assertTrue(inventory.m_8020_(10).m_41619_());
            // The empty result and the walkie still in slot 11 show that the second walkie was
            // refused, because the slot already holds one.
            assertTrue(menu.m_7648_(player, 3).m_41619_());
            assertTrue(inventory.m_8020_(11).m_150930_(ModItems.WALKIE_TALKIE.get()));
            assertTrue(menu.getWalkie().m_150930_(ModItems.WALKIE_TALKIE.get()));
            // Out again, into the hotbar's last slot first.
            menu.m_7648_(player, 0);
            // Moving menu slot 0 empties the walkie slot, and the walkie lands in inventory slot
            // 8, not back in slot 10 where it came from.
            assertTrue(menu.getWalkie().m_41619_());
            assertTrue(inventory.m_8020_(8).m_150930_(ModItems.WALKIE_TALKIE.get()));
        }
    }

    @Test
    void closingHandsTheLooseWalkieBack() {
        try (TestHost host = TestHost.start()) {
            ServerPlayer player = host.join("Tuner", host.overworld(), 0, 64, 0);
            Inventory inventory = player.m_150109_();
            CalibratorMenu menu = CalibratorMenu.forServer(1, inventory);
            player.f_36096_ = menu;
            // The walkie is placed straight into menu slot 0 rather than moved from the inventory,
            // so the inventory starts with none.
            menu.m_38853_(0).m_5852_(new ItemStack(ModItems.WALKIE_TALKIE.get()));

            player.m_6915_();
            assertTrue(menu.getWalkie().m_41619_());
            // Counting over every inventory slot accepts the walkie wherever it is returned, while
            // still catching a duplicate or a loss.
            int walkies = 0;
            for (int i = 0; i < inventory.m_6643_(); i++) {
                if (inventory.m_8020_(i).m_150930_(ModItems.WALKIE_TALKIE.get())) walkies++;
            }
            assertEquals(1, walkies);
        }
    }
}
