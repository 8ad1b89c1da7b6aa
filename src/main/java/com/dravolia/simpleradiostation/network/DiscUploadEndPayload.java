/*
 * Closes a client-to-server upload identified only by its upload id; handle passes that id with
 * the sending player to DiscUploads.end.
 */
package com.dravolia.simpleradiostation.network;

import com.dravolia.simpleradiostation.disc.DiscUploads;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public record DiscUploadEndPayload(int uploadId) {
    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(uploadId);
    }

    public static DiscUploadEndPayload read(FriendlyByteBuf buf) {
        return new DiscUploadEndPayload(buf.m_130242_());
    }

    public static void handle(DiscUploadEndPayload payload, ServerPlayer player) {
        DiscUploads.end(player, payload.uploadId());
    }
}
