/*
 * Client-to-server push-to-talk state as two flags, hand and curios; handle passes both with the
 * sending player to WalkieTracker.setPtt, with no other check here.
 */
package com.dravolia.simpleradiostation.network;

import com.dravolia.simpleradiostation.signal.WalkieTracker;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public record WalkiePttPayload(boolean hand, boolean curios) {
    public void write(FriendlyByteBuf buf) {
        buf.writeBoolean(hand);
        buf.writeBoolean(curios);
    }

    public static WalkiePttPayload read(FriendlyByteBuf buf) {
        return new WalkiePttPayload(buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(WalkiePttPayload payload, ServerPlayer player) {
        WalkieTracker.setPtt(player, payload.hand(), payload.curios());
    }
}
