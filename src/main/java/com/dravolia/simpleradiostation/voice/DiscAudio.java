/*
 * Plays an MP3 file from a block's centre over a locational voice chat channel and returns a
 * handle that stops it. play depends on the API that RadioVoiceRelay holds between its start and
 * stop. It opens a decoded PCM stream and creates a channel with a random id at the block. An
 * AudioPlayer then pulls frames from the stream and closes both stream and encoder when it stops.
 */
package com.dravolia.simpleradiostation.voice;

import com.dravolia.simpleradiostation.SimpleRadioStation;
import com.dravolia.simpleradiostation.disc.Mp3PcmStream;

import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoderMode;

import java.io.IOException;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Plays a disc's MP3 file as <b>locational voice chat</b> audio centred on a block.
 */
public final class DiscAudio {
    private DiscAudio() {
    }

    public static boolean available() {
        return RadioVoiceRelay.api() != null;
    }

    /**
     * Returns null when the API is absent, the file can't be opened or no channel is created, so
     * callers must check before using the Playback.
     */
    public static Playback play(ServerLevel level, BlockPos pos, Path file, double skipSeconds, float range) {
        VoicechatServerApi api = RadioVoiceRelay.api();
        if (api == null) {
            return null;
        }

        Mp3PcmStream stream;

        try {
            stream = new Mp3PcmStream(file, skipSeconds);
        } catch (IOException e) {
            SimpleRadioStation.LOGGER.warn("Não foi possível abrir o áudio do disco {}", file, e);
            return null;
        }

        // Adding 0.5 to each coordinate puts the sound at the block's centre, and the random id
        // gives every call its own channel.
        LocationalAudioChannel channel = api.createLocationalAudioChannel(
                UUID.randomUUID(),
                api.fromServerLevel(level),
                api.createPosition(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D));

        if (channel == null) {
            // No player will own the stream on this path, so it is closed here.
            stream.close();
            return null;
        }

        channel.setDistance(range);
        channel.setCategory(VolumeCategories.DISCS);

        OpusEncoder encoder = api.createEncoder(OpusEncoderMode.AUDIO);
        AudioPlayer player = api.createAudioPlayer(channel, encoder, stream::nextFrame);

        // Stream and encoder are closed only on stop, so both stay open for the whole playback.
        player.setOnStopped(() -> {
            stream.close();
            encoder.close();
        });

        player.startPlaying();

        return player::stopPlaying;
    }

    public interface Playback {
        void stop();
    }
}
