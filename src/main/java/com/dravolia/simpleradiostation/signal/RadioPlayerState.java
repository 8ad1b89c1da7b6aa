package com.dravolia.simpleradiostation.signal;

import com.dravolia.simpleradiostation.radio.RadioFrequency;

import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * State of a player as seen by the routers: what it transmits, what it receives
 * and where it is. This lets {@link DirectSignalRouter} decide who hears it with
 * deterministic tests, without a running server.
 */
public record RadioPlayerState(
        ServerPlayer player,
        UUID id,
        ResourceKey<Level> dimension,
        Vec3 position,
        boolean audible,
        Set<RadioFrequency> receiving,
        Set<RadioFrequency> transmitting) {

    /** Whether the player transmits on any frequency. */
    public boolean isTransmitting() {
        // An empty transmitting set makes every walkie and station path return nothing. The
        // microphone path depends only on audible.
        return !transmitting.isEmpty();
    }
}
