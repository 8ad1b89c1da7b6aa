/*
 * Client-to-server frequency change for an open CalibratorMenu, sent as a container id and a raw
 * int frequency.
 */
package com.dravolia.simpleradiostation.network;

import com.dravolia.simpleradiostation.menu.CalibratorMenu;
import com.dravolia.simpleradiostation.radio.RadioFrequency;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public record SetWalkieSettingsPayload(int containerId, int frequency) {
    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(containerId);
        buf.m_130130_(frequency);
    }

    public static SetWalkieSettingsPayload read(FriendlyByteBuf buf) {
        return new SetWalkieSettingsPayload(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SetWalkieSettingsPayload payload, ServerPlayer player) {
        if (player.f_36096_ instanceof CalibratorMenu menu && menu.f_38840_ == payload.containerId()) {
            // The raw int passes through RadioFrequency.clamp before reaching the menu, and it is
            // applied only when the open menu's id matches the payload's.
            menu.applyFrequency(RadioFrequency.clamp(payload.frequency()));
        }
    }
}
