/*
 * Carries a block position and an active flag from server to client; read decodes the two fields
 * in the order write encodes them, and handle passes them to ClientRadioVisuals.setBlockActive.
 */
package com.dravolia.simpleradiostation.network;

import com.dravolia.simpleradiostation.client.ClientRadioVisuals;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

public record BlockAudioActivityPayload(BlockPos pos, boolean active) {
    public void write(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.writeBoolean(active);
    }

    public static BlockAudioActivityPayload read(FriendlyByteBuf buf) {
        return new BlockAudioActivityPayload(buf.m_130135_(), buf.readBoolean());
    }

    public static void handle(BlockAudioActivityPayload payload) {
        ClientRadioVisuals.setBlockActive(payload.pos(), payload.active());
    }
}
