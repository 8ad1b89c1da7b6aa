package com.dravolia.simpleradiostation.client.anim;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps an input toggle to a smoothstepped 0→1 easing per key. On a toggle
 * change the ramp is recomputed from the value it had reached, so a release
 * retraces only what was covered — a quick release mid-ramp stays
 * proportionally shallow. Entries are removed once they fall back to 0.
 */
public final class SmoothToggle<K> {

    /**
     * from is the linear value reached when the target last changed, and since is that moment in
     * ticks.
     */
    private record State(boolean target, float from, float since) {}

    private final float riseTicks;
    private final float fallTicks;
    private final Map<K, State> states = new HashMap<>();

    public SmoothToggle(float riseTicks, float fallTicks) {
        this.riseTicks = riseTicks;
        this.fallTicks = fallTicks;
    }

    /** Smoothstepped 0→1 value for {@code key} at fractional time {@code now} (ticks). */
    public float value(K key, boolean on, float now) {
        State state = states.get(key);
        if (state == null) {
            // A key that was never on needs no entry; off simply reads as 0.
            if (!on) {
                return 0f;
            }
            state = new State(true, 0f, now);
            states.put(key, state);
        } else if (state.target() != on) {
            // Retarget from the value actually reached, so there is no jump.
            state = new State(on, linear(state, now), now);
            states.put(key, state);
        }

        float t = linear(state, now);
        // Once fully lowered the entry is dropped, so the next press starts a fresh ramp from 0.
        if (!on && t <= 0f) {
            states.remove(key);
        }
        return t * t * (3f - 2f * t);
    }

    private float linear(State state, float now) {
        // A now earlier than since is clamped, so the ramp never runs backward past from.
        float elapsed = Math.max(0f, now - state.since());
        return state.target()
                ? Math.min(1f, state.from() + elapsed / riseTicks)
                : Math.max(0f, state.from() - elapsed / fallTicks);
    }
}
