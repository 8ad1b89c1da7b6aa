package com.dravolia.simpleradiostation.disc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Mp3FilesTest {

    @Test
    void formatDurationGivesMinutesAndTwoDigitSeconds() {
        assertEquals("0:00", Mp3Files.formatDuration(0));
        assertEquals("0:07", Mp3Files.formatDuration(7));
        assertEquals("0:59", Mp3Files.formatDuration(59));
        assertEquals("1:00", Mp3Files.formatDuration(60));
        assertEquals("2:13", Mp3Files.formatDuration(133));
        // Minutes do not wrap into hours.
        assertEquals("60:00", Mp3Files.formatDuration(3600));
    }

    @Test
    void decodingAndScanningMeasureTheLengthOfATestFile() throws Exception {
        // a_tone.mp3: 3 s of a 440 Hz tone, 8 kbps mono at 22050 Hz.
        Mp3Files.Info decoded = Mp3Files.decodeAll(tone(), 300);
        assertEquals(3.0, decoded.seconds(), 0.1);
        assertEquals(22050, decoded.sampleRate());
        assertEquals(1, decoded.channels());
        assertEquals(3.0, Mp3Files.scan(tone(), 300).seconds(), 0.1);
    }

    @Test
    void filesWithoutEnoughAudioFramesAreNotMp3(@TempDir Path dir) throws Exception {
        byte[] mp3 = Files.readAllBytes(tone());
        assertProblem(Mp3Files.Problem.NOT_MP3, Files.writeString(dir.resolve("notes.mp3"), "not audio at all"));
        assertProblem(Mp3Files.Problem.NOT_MP3, Files.write(dir.resolve("short.mp3"), Arrays.copyOf(mp3, 150)));
        // Frames covering less than half of the data: the rest is something else.
        assertProblem(Mp3Files.Problem.NOT_MP3, Files.write(dir.resolve("padded.mp3"), Arrays.copyOf(mp3, mp3.length * 3)));
        // An ID3v2 tag is not audio data and does not count against the frames.
        byte[] tagged = new byte[10 + 8000 + mp3.length];
        System.arraycopy(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0x3E, 0x40}, 0, tagged, 0, 10);
        System.arraycopy(mp3, 0, tagged, 8010, mp3.length);
        assertEquals(3.0, Mp3Files.decodeAll(Files.write(dir.resolve("tagged.mp3"), tagged), 300).seconds(), 0.1);
    }

    @Test
    void aFileOverTheLimitIsTooLong() throws Exception {
        // Past the limit by more than the 1 s allowed while reading, then past it only at the end.
        assertProblem(Mp3Files.Problem.TOO_LONG, tone(), 1);
        assertProblem(Mp3Files.Problem.TOO_LONG, tone(), 2.5);
        assertEquals(3.0, Mp3Files.decodeAll(tone(), 3.1).seconds(), 0.1);
    }

    private static Path tone() throws Exception {
        return Path.of(Mp3FilesTest.class.getResource("/mp3/a_tone.mp3").toURI());
    }

    private static void assertProblem(Mp3Files.Problem problem, Path file) {
        assertProblem(problem, file, 300);
    }

    private static void assertProblem(Mp3Files.Problem problem, Path file, double maxSeconds) {
        assertEquals(problem, assertThrows(Mp3Files.InvalidMp3Exception.class,
                () -> Mp3Files.decodeAll(file, maxSeconds)).problem);
        assertEquals(problem, assertThrows(Mp3Files.InvalidMp3Exception.class,
                () -> Mp3Files.scan(file, maxSeconds)).problem);
    }
}
