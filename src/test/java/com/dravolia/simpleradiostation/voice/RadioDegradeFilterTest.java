/*
 * Checks RadioDegradeFilter on a fixed 960-sample tone, with peak used to compare loudness. The
 * second argument to apply is the noise strength, and the two Settings, hiss and dropouts, each
 * turn on one effect. A filter instance carries state from one frame to the next, and the dropout
 * test relies on that.
 */
package com.dravolia.simpleradiostation.voice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** RadioDegradeFilter: noisy frames are degraded but never louder than the input. */
class RadioDegradeFilterTest {
    private static short[] tone() {
        short[] pcm = new short[960];
        for (int i = 0; i < pcm.length; i++) {
            // 10 000 * sin(2π·1000·i/48 000) repeats every 48 samples, so 960 samples hold exactly
            // 20 cycles, and the peak is 10 000, first reached at i = 12.
            pcm[i] = (short) (10_000 * Math.sin(2 * Math.PI * 1000 * i / 48_000.0));
        }
        return pcm;
    }

    private static int peak(short[] pcm) {
        int peak = 0;
        for (short s : pcm) peak = Math.max(peak, Math.abs(s));
        return peak;
    }

    @Test
    void noiseDegradesWithinTheInputPeakAndSilenceStaysSilent() {
        RadioDegradeFilter.Settings hiss = new RadioDegradeFilter.Settings(false, 0f, 0.03f);
        short[] pcm = tone();

        // At noise 0 a fresh filter returns the input unchanged.
        assertArrayEquals(pcm, new RadioDegradeFilter().apply(pcm, 0f, hiss));
        RadioDegradeFilter noisy = new RadioDegradeFilter();
        for (int frame = 0; frame < 5; frame++) {
            short[] out = noisy.apply(pcm, 2f, hiss);
            assertEquals(pcm.length, out.length);
            assertFalse(Arrays.equals(pcm, out));
            assertTrue(peak(out) <= peak(pcm));
            // Each output stays above 1000, so the tone is degraded but never wiped out.
            assertTrue(peak(out) > 1000);
        }
        // Silence in gives silence out even at noise 1.
        assertArrayEquals(new short[960], new RadioDegradeFilter().apply(new short[960], 1f, hiss));
    }

    @Test
    void dropoutsCutShortRunsOfFramesThenTheVoiceReturns() {
        RadioDegradeFilter.Settings dropouts = new RadioDegradeFilter.Settings(true, 1f, 0f);
        RadioDegradeFilter filter = new RadioDegradeFilter();
        short[] pcm = tone();

        // At noise 1 a dropout begins at once and silences this first frame.
        assertEquals(0, peak(filter.apply(pcm, 1f, dropouts)));
        // At noise 0 no new dropout starts, so the one begun runs out.
        int silent = 1;
        while (silent < 10 && peak(filter.apply(pcm, 0f, dropouts)) == 0) silent++;
        // The dropout lasts 2 to 5 frames in all, the first frame included.
        assertTrue(silent >= 2 && silent <= 5, "dropout of " + silent + " frames");
        // Once the dropout ends, the next frame at noise 0 passes unchanged.
        assertArrayEquals(pcm, filter.apply(pcm, 0f, dropouts));
    }
}
