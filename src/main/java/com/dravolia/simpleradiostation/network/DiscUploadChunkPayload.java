/*
 * Holds one piece of a client-to-server disc upload: an upload id, a chunk index and raw bytes,
 * which handle passes with the sending player to DiscUploads.chunk.
 */
package com.dravolia.simpleradiostation.network;

import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.disc.DiscUploads;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public record DiscUploadChunkPayload(int uploadId, int index, byte[] bytes) {
    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(uploadId);
        buf.m_130130_(index);
        buf.m_130087_(bytes);
    }

    public static DiscUploadChunkPayload read(FriendlyByteBuf buf) {
        // ServerConfig.MAX_UPLOAD_CHUNK_BYTES is given only on the read side; write passes no such
        // value for the byte array.
        return new DiscUploadChunkPayload(buf.m_130242_(), buf.m_130242_(),
                buf.m_130101_(ServerConfig.MAX_UPLOAD_CHUNK_BYTES));
    }

    public static void handle(DiscUploadChunkPayload payload, ServerPlayer player) {
        DiscUploads.chunk(player, payload);
    }
}
