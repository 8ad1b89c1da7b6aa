/*
 * Sends one title string to the client, where handle shows it through ClientAccess.showNowPlaying;
 * write and read pass the same 256 bound, so changing it on one side only breaks the pairing.
 */
package com.dravolia.simpleradiostation.network;

import com.dravolia.simpleradiostation.client.ClientAccess;

import net.minecraft.network.FriendlyByteBuf;

public record DiscNowPlayingPayload(String title) {
    public void write(FriendlyByteBuf buf) {
        buf.m_130072_(title, 256);
    }

    public static DiscNowPlayingPayload read(FriendlyByteBuf buf) {
        return new DiscNowPlayingPayload(buf.m_130136_(256));
    }

    public static void handle(DiscNowPlayingPayload payload) {
        ClientAccess.showNowPlaying(payload.title());
    }
}
