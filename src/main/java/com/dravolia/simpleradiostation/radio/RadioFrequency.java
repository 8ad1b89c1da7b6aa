package com.dravolia.simpleradiostation.radio;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.OptionalInt;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.FriendlyByteBuf;

/**
 * A point on the radio dial: a frequency value plus the band it is tuned into.
 * <p>
 * The value is an integer in {@code [MIN, MAX]} rendered with two implied decimal
 * digits: {@code 88650 -> "886.50"}.
 */
public record RadioFrequency(int value, Band band) {

    public static final int MIN = 0;
    public static final int MAX = 99_999;
    /**
     * Two implied decimal digits: 88650 / 100 = 886 whole units and 88650 % 100 = 50 hundredths.
     */
    public static final int STEPS_PER_UNIT = 100;

    public static final RadioFrequency DEFAULT_AM = new RadioFrequency(0, Band.AM);
    public static final RadioFrequency DEFAULT_FM = new RadioFrequency(0, Band.FM);

    /**
     * Unlike the constructor, the codec rejects values outside [MIN, MAX] instead of clamping
     * them.
     */
    public static final Codec<RadioFrequency> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.intRange(MIN, MAX).fieldOf("value").forGetter(RadioFrequency::value),
            Band.CODEC.fieldOf("band").forGetter(RadioFrequency::band)
    ).apply(instance, RadioFrequency::new));

    /**
     * One to three whole digits, then optionally a dot and up to two decimals. "886." is accepted
     * and reads as 886.00.
     */
    private static final Pattern INPUT = Pattern.compile("(\\d{1,3})(?:\\.(\\d{0,2}))?");

    /**
     * Every instance is clamped, including ones read from the buffer or built through withValue.
     */
    public RadioFrequency {
        value = clamp(value);
    }

    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(value);
        band.write(buf);
    }

    public static RadioFrequency read(FriendlyByteBuf buf) {
        return new RadioFrequency(buf.m_130242_(), Band.read(buf));
    }

    public RadioFrequency withValue(int newValue) {
        return new RadioFrequency(newValue, band);
    }

    public RadioFrequency withBand(Band newBand) {
        return new RadioFrequency(value, newBand);
    }

    /** The dial reading without the band suffix, e.g. {@code "886.50"}. */
    public String formatValue() {
        return formatValue(value);
    }

    /** Full readout, e.g. {@code "886.50 AM"}. */
    public String format() {
        return formatValue() + " " + band.name();
    }

    @Override
    public String toString() {
        return format();
    }

    public static int clamp(int value) {
        return Math.max(MIN, Math.min(MAX, value));
    }

    /** Wrap a value past either end of the dial back around to the other side. */
    public static int wrap(int value) {
        // floorMod keeps the result non-negative: -1 becomes 99999 and 100000 becomes 0.
        return Math.floorMod(value, MAX + 1);
    }

    public static String formatValue(int value) {
        int v = clamp(value);
        // Zero-padded on both sides: 5 becomes "000.05".
        return String.format("%03d.%02d", v / STEPS_PER_UNIT, v % STEPS_PER_UNIT);
    }

    /**
     * Parse a typed frequency. Accepted forms: {@code "886"}, {@code "886.5"},
     * {@code "886.50"}. Returns the raw value.
     */
    public static OptionalInt parseValue(String text) {
        Matcher m = INPUT.matcher(text.trim());
        if (!m.matches()) {
            return OptionalInt.empty();
        }
        int whole = Integer.parseInt(m.group(1));
        String dec = m.group(2) == null ? "" : m.group(2);
        // A single decimal digit means tenths: "886.5" pads to "50", so the result is 886 * 100 +
        // 50 = 88650.
        int cents = dec.isEmpty() ? 0 : Integer.parseInt(dec.length() == 1 ? dec + "0" : dec);
        // The largest accepted input, "999.99", gives exactly MAX (99999), so a parsed value never
        // exceeds the range.
        return OptionalInt.of(whole * STEPS_PER_UNIT + cents);
    }
}
