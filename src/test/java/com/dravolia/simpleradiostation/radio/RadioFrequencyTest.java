/*
 * Pins the text and range rules of radio frequencies. Values are integers in hundredths from 0 to
 * RadioFrequency.MAX, which is 99,999, as the parse of "999.99" shows. Parsing accepts at most
 * three integer digits, then an optional point and up to two decimals. Formatting gives three
 * digits, a point and two decimals, clamping out-of-range numbers, while wrap carries a value past
 * either end around to the other end.
 */
package com.dravolia.simpleradiostation.radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.OptionalInt;

import org.junit.jupiter.api.Test;

class RadioFrequencyTest {

    @Test
    void typedFrequenciesParseToHundredths() {
        assertEquals(OptionalInt.of(88650), RadioFrequency.parseValue("886.5"));
        assertEquals(OptionalInt.of(88605), RadioFrequency.parseValue("886.05"));
        assertEquals(OptionalInt.of(88600), RadioFrequency.parseValue("886"));
        // A trailing point with no decimals still parses, so 886. reads as 88600.
        assertEquals(OptionalInt.of(88600), RadioFrequency.parseValue("886."));
        // Surrounding spaces are ignored: 12.3 is 12 whole units and 30 hundredths, which is 1230.
        assertEquals(OptionalInt.of(1230), RadioFrequency.parseValue(" 12.3 "));
        assertEquals(OptionalInt.of(RadioFrequency.MAX), RadioFrequency.parseValue("999.99"));
        // Rejected in turn: empty, a lone point, no integer digits, four integer digits, three
        // decimals, a letter, a sign and a comma.
        for (String bad : new String[] {"", ".", ".5", "1000", "886.123", "88a", "-1", "1,5"}) {
            assertTrue(RadioFrequency.parseValue(bad).isEmpty(), bad);
        }
    }

    @Test
    void valuesFormatClampAndWrapOnTheDial() {
        assertEquals("886.50 AM", new RadioFrequency(88650, Band.AM).format());
        assertEquals("000.05", RadioFrequency.formatValue(5));
        assertEquals("000.00", RadioFrequency.formatValue(-3));
        assertEquals("999.99", RadioFrequency.formatValue(100_000));
        // The constructor clamps as well: 250,000 becomes MAX, and withValue(-1) below becomes 0.
        assertEquals(RadioFrequency.MAX, new RadioFrequency(250_000, Band.FM).value());
        assertEquals(0, new RadioFrequency(5, Band.FM).withValue(-1).value());
        // wrap turns the dial around instead: one below 0 is MAX, and one above MAX is 0.
        assertEquals(RadioFrequency.MAX, RadioFrequency.wrap(-1));
        assertEquals(0, RadioFrequency.wrap(RadioFrequency.MAX + 1));
    }
}
