package com.dravolia.simpleradiostation.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class RecordedDiscItemTest {

    @Test
    void clampTitleStripsThenCutsAtTheLimit() {
        String max = "a".repeat(RecordedDiscItem.MAX_TITLE_LENGTH);
        assertEquals("My Song", RecordedDiscItem.clampTitle("  My Song \t"));
        assertEquals("", RecordedDiscItem.clampTitle("   "));
        assertEquals(max, RecordedDiscItem.clampTitle(max));
        assertEquals(max, RecordedDiscItem.clampTitle(max + "b"));
        // Padding goes before the cut: the visible characters are kept.
        assertEquals("x" + "a".repeat(47), RecordedDiscItem.clampTitle("      x" + "a".repeat(59)));
        assertThrows(NullPointerException.class, () -> RecordedDiscItem.clampTitle(null));
    }
}
