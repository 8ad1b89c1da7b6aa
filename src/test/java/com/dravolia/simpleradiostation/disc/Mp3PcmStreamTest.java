package com.dravolia.simpleradiostation.disc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The disc's MP3 decoded as 20 ms frames of 48 kHz mono, from a skipped-to point. */
class Mp3PcmStreamTest {

    private static int frames(Path file, double skip) throws Exception {
        int frames = 0;
        try (Mp3PcmStream stream = new Mp3PcmStream(file, skip)) {
            for (short[] frame; (frame = stream.nextFrame()) != null; frames++) {
                assertEquals(960, frame.length);
            }
        }
        return frames;
    }

    @Test
    void framesAre960SamplesAt48kHzAndSkippingStartsLater() throws Exception {
        Path tone = Path.of(Mp3PcmStreamTest.class.getResource("/mp3/a_tone.mp3").toURI());
        // 3 s of audio is 150 frames of 20 ms (the MP3's own padding aside); from 1 s on, 100.
        int whole = frames(tone, 0), skipped = frames(tone, 1.0);
        assertTrue(Math.abs(whole - 150) <= 3, "frames: " + whole);
        assertTrue(Math.abs(skipped - 100) <= 3, "frames after 1 s: " + skipped);
        try (Mp3PcmStream stream = new Mp3PcmStream(tone, 0)) {
            short[] frame = stream.nextFrame();
            frame = stream.nextFrame();
            int peak = 0;
            for (short s : frame) peak = Math.max(peak, Math.abs(s));
            assertTrue(peak > 1000, "the tone is decoded: " + peak);
        }
        // Skipping past the end, or a file that is no MP3, gives no frame.
        assertEquals(0, frames(tone, 10.0));
        Path text = Files.writeString(Files.createTempFile("srs", ".mp3"), "not audio at all");
        assertEquals(0, frames(text, 0));
    }
}
