package com.dravolia.simpleradiostation.network;

import com.dravolia.simpleradiostation.client.ClientAccess;
import com.dravolia.simpleradiostation.radio.RadioFrequency;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Server tells the client to open the frequency screen for a block. bandLocked is passed to the
 * screen as sent.
 */
public record OpenBlockFrequencyScreenPayload(BlockPos pos, RadioFrequency frequency, boolean bandLocked) {
    public void write(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        // RadioFrequency writes itself between pos and bandLocked, and read calls
        // RadioFrequency.read at that same point.
        frequency.write(buf);
        buf.writeBoolean(bandLocked);
    }

    public static OpenBlockFrequencyScreenPayload read(FriendlyByteBuf buf) {
        return new OpenBlockFrequencyScreenPayload(
                buf.m_130135_(), RadioFrequency.read(buf), buf.readBoolean());
    }

    public static void handle(OpenBlockFrequencyScreenPayload payload) {
        ClientAccess.openBlockFrequencyScreen(payload.pos(), payload.frequency(), payload.bandLocked());
    }
}
