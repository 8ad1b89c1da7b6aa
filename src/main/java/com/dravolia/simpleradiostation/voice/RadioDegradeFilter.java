package com.dravolia.simpleradiostation.voice;

import com.dravolia.simpleradiostation.config.ServerConfig;

import java.util.Random;

/**
 * DSP that makes audio sound like a degraded radio signal, scaled by the delivery's noise.
 *
 * <ul>
 *   <li>Every frame goes through a sample-and-hold and a one-pole low-pass, with static hiss
 *       scaled by the noise and the frame's peak;</li>
 *   <li>with <b>dropout</b> enabled, short runs of frames are replaced by silence or by a repeat
 *       of the last live frame, spliced with a fade so transitions don't click.</li>
 * </ul>
 *
 * Stateful, so one instance per stream stays consistent between audio packets. The output is
 * not allowed to exceed the peak of the original signal.
 */
public final class RadioDegradeFilter {
    /** One-pole low-pass and the maximum size of a sample-and-hold step. */
    private static final float LOW_PASS_STRENGTH = 0.7f;
    /**
     * Hold length runs from 1 at noise 0 (every sample kept) to 5 at noise 1.
     */
    private static final int MAX_HOLD = 5;

    /** Length of a dropout, in voice frames. */
    private static final int MIN_DROPOUT_FRAMES = 2;
    /**
     * Dropout length is drawn uniformly from 2 to 5 frames inclusive.
     */
    private static final int MAX_DROPOUT_FRAMES = 5;

    /** Length of the fade used to splice between sources without a click. */
    private static final int SPLICE_SAMPLES = 96;

    /**
     * What a frame is replaced with while the signal is lost: {@link #REPEAT} replays the
     * last live frame, {@link #SILENCE} leaves a short, quiet hole.
     */
    private enum Source {
        LIVE,
        SILENCE,
        REPEAT
    }

    /** The tunable parts of the profile, resolved once per voice packet. */
    public record Settings(boolean dropouts, float maxDropoutChance, float staticGain) {
        /**
         * Reads the profile from the server config; the static gain is capped at 0.03.
         */
        public static Settings fromConfig() {
            // Only the "dropout" mode enables dropouts. Any other mode keeps just the low-pass and
            // the hiss.
            return new Settings(
                    ServerConfig.NOISE_MODE_DROPOUT.equals(ServerConfig.NOISE_MODE.get()),
                    ServerConfig.MAX_DROPOUT_CHANCE.get().floatValue(),
                    (float) Math.min(ServerConfig.NOISE_STATIC_GAIN.get(), ServerConfig.MAX_STATIC_GAIN)
            );
        }
    }

    private final Random random = new Random();

    /**
     * State carries across frames, so calls must arrive in stream order and one at a time.
     */
    private float lowPass;
    private float held;
    private int holdCounter;

    private int dropoutFramesLeft;
    private Source dropoutSource = Source.SILENCE;

    /** Source and last sample of the previous frame, used to splice transitions. */
    private Source lastSource = Source.LIVE;
    private float lastSample;
    private short[] lastGoodFrame;

    /**
     * @param pcm input PCM
     * @param noise 0 = clean, 1 = as bad as the profile allows
     */
    public short[] apply(short[] pcm, float noise, Settings settings) {
        // Noise outside 0..1 is clamped.
        float n = Math.max(0.0F, Math.min(1.0F, noise));
        int inputPeak = peak(pcm);

        // The hiss scales with the input peak, so silent input stays silent. Every
        // transition is spliced with a fade, so the hole never clicks.
        float[] shaped = degrade(pcm, n, inputPeak, settings.staticGain());

        Source source = Source.LIVE;

        if (settings.dropouts()) {
            // The chance scales with noise: a maxDropoutChance of 0.1 at noise 0.5 gives 5% per
            // frame. A new dropout starts only after the previous one has run out.
            if (dropoutFramesLeft == 0 && random.nextFloat() < settings.maxDropoutChance() * n) {
                dropoutFramesLeft = MIN_DROPOUT_FRAMES + random.nextInt(MAX_DROPOUT_FRAMES - MIN_DROPOUT_FRAMES + 1);

                // A hole is either a cut (dead air) or a stutter of what was just said.
                dropoutSource = random.nextBoolean() && lastGoodFrame != null ? Source.REPEAT : Source.SILENCE;
            }

            if (dropoutFramesLeft > 0) {
                dropoutFramesLeft--;
                source = dropoutSource;
            }
        }

        float[] output;

        if (source == Source.LIVE) {
            // Saved before splicing and limiting, so a repeat replays the shaped frame, not the
            // final output.
            lastGoodFrame = toShorts(shaped);
            output = shaped;
        } else if (source == Source.SILENCE) {
            output = new float[shaped.length];
        } else {
            // REPEAT replays the last live frame.
            output = new float[shaped.length];
            for (int i = 0; i < output.length; i++) {
                // If the new frame is longer than the stored one, the remainder is filled with
                // zeros.
                output[i] = i < lastGoodFrame.length ? lastGoodFrame[i] : 0.0F;
            }
        }

        // Splice only on a change of source. Within one source, the low-pass state already keeps
        // consecutive frames continuous.
        if (source != lastSource && output.length > 0) {
            // Fade from the previous frame's last sample so the waveform doesn't step.
            float bridge = lastSample - output[0];
            int samples = Math.min(SPLICE_SAMPLES, output.length);

            for (int i = 0; i < samples; i++) {
                // Linear fade of the gap. With lastSample 1000 and output[0] 0, sample 0 gets
                // +1000, sample 48 gets +500 and sample 95 about +10.
                output[i] += bridge * (1.0F - (float) i / samples);
            }
        }

        lastSource = source;

        // Never add above the original peak, however the crackle stacks.
        limit(output, inputPeak);

        // Taken after limiting, so the next splice starts from what was actually output.
        lastSample = output.length > 0 ? output[output.length - 1] : 0.0F;

        return toShorts(output);
    }

    /** Sample-and-hold plus one-pole low-pass, with hiss scaled by noise and input peak. */
    private float[] degrade(short[] pcm, float noise, int inputPeak, float staticGain) {
        // At noise 0.5 the hold is 3 and smoothing is 0.65. With gain 0.03, noise 1 and peak
        // 10000, the hiss is within ±300.
        int maxHold = 1 + Math.round(noise * (MAX_HOLD - 1));
        float smoothing = 1.0F - LOW_PASS_STRENGTH * noise;
        float staticAmp = staticGain * noise * inputPeak;

        float[] out = new float[pcm.length];

        for (int i = 0; i < pcm.length; i++) {
            // holdCounter persists between calls, so a hold can span a frame boundary.
            if (holdCounter <= 0) {
                held = pcm[i];
                holdCounter = maxHold;
            }
            holdCounter--;

            lowPass += smoothing * (held - lowPass);

            float sample = lowPass;

            if (staticAmp > 0.0F) {
                sample += (random.nextFloat() * 2.0F - 1.0F) * staticAmp;
            }

            out[i] = sample;
        }

        return out;
    }

    private static void limit(float[] frame, int maxAbsolute) {
        float outputPeak = 0.0F;
        for (float s : frame) {
            outputPeak = Math.max(outputPeak, Math.abs(s));
        }

        // Scales the whole frame by one factor instead of clipping, which keeps the waveform
        // shape. With an input peak of 0 the output becomes all zeros.
        if (outputPeak > maxAbsolute) {
            float scale = outputPeak > 0.0F ? maxAbsolute / outputPeak : 0.0F;
            for (int i = 0; i < frame.length; i++) {
                frame[i] *= scale;
            }
        }
    }

    private static int peak(short[] pcm) {
        int peak = 0;

        for (short sample : pcm) {
            peak = Math.max(peak, Math.abs(sample));
        }

        // abs(-32768) is 32768, which doesn't fit a short, so the peak is capped at 32767.
        return Math.min(peak, Short.MAX_VALUE);
    }

    private static short[] toShorts(float[] frame) {
        short[] out = new short[frame.length];

        for (int i = 0; i < frame.length; i++) {
            // Rounds and saturates rather than letting the cast wrap around.
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(frame[i])));
        }

        return out;
    }
}
