package com.dravolia.simpleradiostation.client.render;

import com.dravolia.simpleradiostation.client.ClientRadioVisuals;
import com.dravolia.simpleradiostation.client.WalkieClientControls;
import com.dravolia.simpleradiostation.item.WalkieTalkieItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Works out a {@link View} of one walkie stack's screen state for rendering:
 * whether it is powered, whether its holder is pressing push-to-talk, and
 * whether the screen is lit (powered and either pressing or receiving).
 * <p>
 * The holder is the current wearer if one is set, otherwise a player holding
 * the stack in hand, otherwise the local player if the stack is held by or
 * stored in their inventory.
 */
public final class WalkieRenderContext {
    /** @param key stable identity for the smoothing state; -1 when untracked. */
    public record View(boolean powered, boolean lit, boolean pressing, int key) {}

    /**
     * While this is set, every stack passed to viewOf is treated as worn by this entity, until
     * setWearer(null).
     */
    private static Entity wearer;

    private WalkieRenderContext() {}

    /** The entity wearing the walkie being rendered, or null. */
    static void setWearer(Entity wearer) {
        WalkieRenderContext.wearer = wearer;
    }

    public static View viewOf(ItemStack stack) {
        boolean powered = WalkieTalkieItem.isPowered(stack);
        Minecraft mc = Minecraft.m_91087_();
        if (wearer != null) {
            // Worn walkie: pressing follows the curios push-to-talk state.
            boolean pressing = wearer == mc.f_91074_ ? WalkieClientControls.isCuriosPttDown()
                    : ClientRadioVisuals.isCuriosPttHeld(wearer.m_19879_());
            // Worn keys are odd and in-hand keys even. For example, entity 7 gets 15 worn and 14
            // in hand, so the two never share press smoothing.
            return view(powered, wearer, pressing, wearer.m_19879_() * 2 + 1);
        }
        // The worn check runs first, so a worn walkie still gets a view with no world or local
        // player.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return new View(powered, false, false, -1);
        }
        for (Player player : mc.f_91073_.m_6907_()) {
            // Matches by instance in either hand. Pressing counts only if this stack is that
            // player's getHeld walkie.
            if (player.m_21205_() == stack || player.m_21206_() == stack) {
                return inHand(powered, player, WalkieTalkieItem.getHeld(player) == stack);
            }
        }
        // Not held by identity: fall back to the local player's held walkie, then their inventory.
        LocalPlayer local = mc.f_91074_;
        // A stack that is not the same instance but that m_150942_ matches to the local player's
        // held walkie is treated as that walkie.
        if (ItemStack.m_150942_(WalkieTalkieItem.getHeld(local), stack)) {
            return inHand(powered, local, true);
        }
        Inventory inventory = local.m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            if (inventory.m_8020_(slot) == stack) {
                // Stored walkies light on receiving alone, never pressed.
                return view(powered, local, false, -1);
            }
        }
        return new View(powered, false, false, -1); // no holder: never lit
    }

    private static View inHand(boolean powered, Player player, boolean pttWalkie) {
        // The local player's state comes from its own controls; other players' state comes from
        // ClientRadioVisuals by entity id.
        boolean pressing = pttWalkie && (player == Minecraft.m_91087_().f_91074_
                ? WalkieClientControls.isHandPttDown()
                : ClientRadioVisuals.isHandPttHeld(player.m_19879_()));
        return view(powered, player, pressing, player.m_19879_() * 2);
    }

    private static View view(boolean powered, Entity holder, boolean pressing, int key) {
        // An unpowered walkie is never lit, even while pressing or receiving.
        boolean lit = powered && (pressing || ClientRadioVisuals.isReceiving(holder.m_19879_()));
        return new View(powered, lit, pressing, key);
    }
}
