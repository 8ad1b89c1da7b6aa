package com.dravolia.simpleradiostation.signal;

import com.dravolia.simpleradiostation.config.ServerConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Capture area of a microphone, configurable per axis
 * ({@link ServerConfig#MICROPHONE_CAPTURE_XZ} horizontal,
 * {@code _UP} and {@code _DOWN} vertical): a box around the mic block extended by
 * {@code xz} blocks sideways, {@code up} blocks above and {@code down} blocks below.
 */
public record MicCaptureArea(int xz, int up, int down) {

    /** Reads the three capture extents from the configuration. */
    public static MicCaptureArea fromConfig() {
        return new MicCaptureArea(
                ServerConfig.MICROPHONE_CAPTURE_XZ.get(),
                ServerConfig.MICROPHONE_CAPTURE_UP.get(),
                ServerConfig.MICROPHONE_CAPTURE_DOWN.get());
    }

    /** The capture area as an AABB around the mic block. */
    public AABB box(BlockPos mic) {
        // The upper bounds add 1 for the block's own width. Example with xz 2: a block coordinate
        // of 10 spans 8 to 13, which is the block plus 2 on each side.
        return new AABB(
                mic.m_123341_() - xz, mic.m_123342_() - down, mic.m_123343_() - xz,
                mic.m_123341_() + 1 + xz, mic.m_123342_() + 1 + up, mic.m_123343_() + 1 + xz);
    }

    /** Whether the player's eye position lies inside the area (max bounds exclusive). */
    public boolean captures(BlockPos mic, Vec3 eyes) {
        AABB box = box(mic);
        // Exclusive upper bounds put a point on a shared face inside only one of two adjacent
        // boxes.
        return eyes.f_82479_ >= box.f_82288_ && eyes.f_82479_ < box.f_82291_
                && eyes.f_82480_ >= box.f_82289_ && eyes.f_82480_ < box.f_82292_
                && eyes.f_82481_ >= box.f_82290_ && eyes.f_82481_ < box.f_82293_;
    }

    /** Whether the areas of two microphones intersect. */
    public boolean overlaps(BlockPos a, BlockPos b) {
        // Symmetric, and computed with the current extents.
        return box(a).m_82381_(box(b));
    }
}
