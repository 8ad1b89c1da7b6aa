/*
 * Gathers client-only actions that other code calls through static methods: opening the block
 * frequency screen, forwarding disc upload status to ClientDiscUpload, and showing a now-playing
 * title.
 */
package com.dravolia.simpleradiostation.client;

import com.dravolia.simpleradiostation.client.disc.ClientDiscUpload;
import com.dravolia.simpleradiostation.client.screen.BlockFrequencyScreen;
import com.dravolia.simpleradiostation.network.DiscUploadStatusPayload;
import com.dravolia.simpleradiostation.radio.RadioFrequency;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/** Client-only actions kept out of common-side classes. */
public final class ClientAccess {
    private ClientAccess() {}

    /** Opens the frequency GUI for a block. */
    public static void openBlockFrequencyScreen(BlockPos pos, RadioFrequency frequency, boolean bandLocked) {
        Minecraft mc = Minecraft.m_91087_();
        // No screen is opened while the client field f_91073_ is null.
        if (mc.f_91073_ == null) return;
        mc.m_91152_(new BlockFrequencyScreen(pos, frequency, bandLocked));
    }

    public static void onDiscUploadStatus(DiscUploadStatusPayload payload) {
        ClientDiscUpload.onStatus(payload);
    }

    /** Shows the "now playing" title. */
    public static void showNowPlaying(String title) {
        // The title string is wrapped in a Component and passed to the GUI held in f_91065_.
        Minecraft.m_91087_().f_91065_.m_93055_(Component.m_237113_(title));
    }
}
