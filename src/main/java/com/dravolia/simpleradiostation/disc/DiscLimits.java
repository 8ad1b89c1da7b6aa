/*
 * Carries the server's disc recording limits to the client: forPlayer builds them from the server
 * config and the player's permission level, write serializes them in a fixed order, and read
 * rebuilds them in that same order.
 */
package com.dravolia.simpleradiostation.disc;

import com.dravolia.simpleradiostation.config.ServerConfig;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/** Limites de gravação enviados do servidor para o cliente. */
public record DiscLimits(
        boolean enabled,
        boolean permitted,
        int maxFileBytes,
        int maxSeconds,
        int chunkBytes
) {
    /**
     * Field order here must match read exactly, with the two booleans first and then the three
     * ints.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeBoolean(enabled);
        buf.writeBoolean(permitted);
        buf.m_130130_(maxFileBytes);
        buf.m_130130_(maxSeconds);
        buf.m_130130_(chunkBytes);
    }

    public static DiscLimits read(FriendlyByteBuf buf) {
        return new DiscLimits(buf.readBoolean(), buf.readBoolean(),
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static DiscLimits forPlayer(ServerPlayer player) {
        // The MB setting is multiplied by 1024*1024, so 5 MB gives 5242880 bytes; chunkBytes is
        // capped by MAX_UPLOAD_CHUNK_BYTES even when the configured value is higher.
        return new DiscLimits(
                ServerConfig.DISC_ENABLED.get(),
                player.m_20310_(ServerConfig.DISC_RECORDER_PERMISSION_LEVEL.get()),
                ServerConfig.DISC_MAX_FILE_MB.get() * 1024 * 1024,
                ServerConfig.DISC_MAX_DURATION_SECONDS.get(),
                // tamanho de cada pedaço do upload, no máximo 32000 bytes
                Math.min(ServerConfig.DISC_UPLOAD_CHUNK_BYTES.get(), ServerConfig.MAX_UPLOAD_CHUNK_BYTES));
    }
}
