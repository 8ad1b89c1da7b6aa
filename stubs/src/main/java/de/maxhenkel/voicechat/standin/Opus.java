// Stand-in for Simple Voice Chat's Opus codec (the host is served by no registry here).
package de.maxhenkel.voicechat.standin;

import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoderMode;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusException;

import java.util.Arrays;

/** Opus through concentus: 48 kHz, mono, 960-sample (20 ms) frames. */
public final class Opus {
    public static final int SAMPLE_RATE = 48_000;
    public static final int FRAME_SAMPLES = 960;
    private static final int MAX_PACKET = 1276;

    private Opus() {
    }

    public static final class Encoder implements OpusEncoder {
        private io.github.jaredmdobson.concentus.OpusEncoder opus;

        public Encoder(OpusEncoderMode mode) {
            try {
                opus = new io.github.jaredmdobson.concentus.OpusEncoder(SAMPLE_RATE, 1,
                        mode == OpusEncoderMode.VOIP ? OpusApplication.OPUS_APPLICATION_VOIP : OpusApplication.OPUS_APPLICATION_AUDIO);
            } catch (OpusException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public byte[] encode(short[] rawAudio) {
            if (opus == null) {
                throw new IllegalStateException("encoder closed");
            }
            byte[] out = new byte[MAX_PACKET];
            try {
                int length = opus.encode(rawAudio, 0, rawAudio.length, out, 0, out.length);
                return Arrays.copyOf(out, length);
            } catch (OpusException e) {
                return null;
            }
        }

        @Override
        public void close() {
            opus = null;
        }
    }

    public static final class Decoder implements OpusDecoder {
        private io.github.jaredmdobson.concentus.OpusDecoder opus;

        public Decoder() {
            try {
                opus = new io.github.jaredmdobson.concentus.OpusDecoder(SAMPLE_RATE, 1);
            } catch (OpusException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public short[] decode(byte[] opusData) {
            if (opus == null) {
                throw new IllegalStateException("decoder closed");
            }
            short[] out = new short[FRAME_SAMPLES];
            boolean lost = opusData == null || opusData.length == 0;
            try {
                int samples = opus.decode(lost ? null : opusData, 0, lost ? 0 : opusData.length, out, 0, FRAME_SAMPLES, false);
                return samples == FRAME_SAMPLES ? out : Arrays.copyOf(out, samples);
            } catch (OpusException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void close() {
            opus = null;
        }
    }
}
