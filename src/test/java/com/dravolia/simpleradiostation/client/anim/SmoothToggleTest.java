package com.dravolia.simpleradiostation.client.anim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SmoothToggleTest {
    @Test
    void rampsSmoothlyAndARetargetStartsFromTheValueReached() {
        SmoothToggle<String> toggle = new SmoothToggle<>(2f, 4f);
        assertEquals(0f, toggle.value("a", false, 0f));
        // Rise over 2 ticks, smoothstepped: halfway is 0.5, a quarter is 0.15625.
        assertEquals(0f, toggle.value("a", true, 10f));
        assertEquals(0.15625f, toggle.value("a", true, 10.5f), 1e-6);
        assertEquals(0.5f, toggle.value("a", true, 11f), 1e-6);
        // A release at linear 0.5 falls from there over the fall time (4 ticks per unit).
        assertEquals(0.5f, toggle.value("a", false, 11f), 1e-6);
        assertEquals(0.15625f, toggle.value("a", false, 12f), 1e-6);
        assertEquals(0f, toggle.value("a", false, 13f));
        // Back to 0 the entry is gone: the next press starts a fresh ramp at its own time.
        assertEquals(0f, toggle.value("a", true, 50f));
        assertEquals(1f, toggle.value("a", true, 60f));
        // A time before the ramp began reads as its start, never past it; keys are separate.
        assertEquals(0f, toggle.value("a", true, 40f));
        assertEquals(0f, toggle.value("b", false, 60f));
    }
}
