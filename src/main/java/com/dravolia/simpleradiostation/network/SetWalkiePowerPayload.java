/*
 * Client-to-server power toggle for a calibrator menu; handle applies it only when the player's
 * open menu is a CalibratorMenu whose id equals the payload's container id.
 */
package com.dravolia.simpleradiostation.network;

import com.dravolia.simpleradiostation.menu.CalibratorMenu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public record SetWalkiePowerPayload(int containerId, boolean on) {
    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(containerId);
        buf.writeBoolean(on);
    }

    public static SetWalkiePowerPayload read(FriendlyByteBuf buf) {
        return new SetWalkiePowerPayload(buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(SetWalkiePowerPayload payload, ServerPlayer player) {
        // The id comparison drops packets meant for a menu other than the one now open.
        if (player.f_36096_ instanceof CalibratorMenu menu && menu.f_38840_ == payload.containerId()) {
            menu.applyPower(payload.on());
        }
    }
}
