/*
 * Opens a client-to-server disc upload with an id, a total byte count, a chunk count and a title,
 * and passes the whole record with the sending player to DiscUploads.start.
 */
package com.dravolia.simpleradiostation.network;

import com.dravolia.simpleradiostation.disc.DiscUploads;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public record DiscUploadStartPayload(int uploadId, int totalBytes, int chunkCount, String title) {
    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(uploadId);
        buf.m_130130_(totalBytes);
        buf.m_130130_(chunkCount);
        buf.m_130072_(title, 256);
    }

    public static DiscUploadStartPayload read(FriendlyByteBuf buf) {
        // Read takes the three integers back in write's order (id, total bytes, chunk count), then
        // the title with the same 256 bound.
        return new DiscUploadStartPayload(buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130136_(256));
    }

    public static void handle(DiscUploadStartPayload payload, ServerPlayer player) {
        DiscUploads.start(player, payload);
    }
}
