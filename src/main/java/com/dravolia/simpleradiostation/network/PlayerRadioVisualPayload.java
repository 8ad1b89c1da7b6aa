package com.dravolia.simpleradiostation.network;

import com.dravolia.simpleradiostation.client.ClientRadioVisuals;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Identified by entity id rather than UUID. It carries one receive flag and two push-to-talk
 * flags, as computed in RadioVisualSync.
 */
public record PlayerRadioVisualPayload(int entityId, boolean receiving, boolean curiosPtt, boolean handPtt) {
    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(entityId);
        buf.writeBoolean(receiving);
        buf.writeBoolean(curiosPtt);
        buf.writeBoolean(handPtt);
    }

    public static PlayerRadioVisualPayload read(FriendlyByteBuf buf) {
        return new PlayerRadioVisualPayload(buf.m_130242_(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(PlayerRadioVisualPayload payload) {
        ClientRadioVisuals.setPlayer(payload.entityId(), payload.receiving(), payload.curiosPtt(), payload.handPtt());
    }
}
