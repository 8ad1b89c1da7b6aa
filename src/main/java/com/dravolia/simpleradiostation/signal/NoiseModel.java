package com.dravolia.simpleradiostation.signal;

/**
 * The noise curve: a function of the distance {@code d}, the range {@code R} and the
 * noise zone {@code Z}:
 * <pre>
 * noise = 0                          if d <= R - Z
 * noise = (d - (R - Z)) / Z          if R - Z < d <= R
 * noise = 1                          if d > R
 * </pre>
 * A zone of 0 or less means no noise at all.
 */
public final class NoiseModel {

    private NoiseModel() {}

    public static float noise(double distance, double range, double zone) {
        if (zone <= 0) {
            return 0f;
        }
        // Example: range 100 and zone 20 give 0 at 80, 0.5 at 90, and 1 at 100 and beyond.
        double value = (distance - (range - zone)) / zone;
        return (float) Math.max(0, Math.min(1, value));
    }
}
