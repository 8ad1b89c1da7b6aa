package com.dravolia.simpleradiostation.disc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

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
}
