/*
 * Shows how a typed item data key behaves on a stack's tag. A missing or unreadable value reads as
 * null, and getOrDefault then gives the fallback, while has only checks that the key exists.
 * Setting null removes that one key and leaves the others, and removing the last key leaves the
 * stack with no tag at all.
 */
package com.dravolia.simpleradiostation.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Job 16: item data that is missing, malformed or removed. */
class ItemDataKeyTest {
    static {
        // Touching TestHost.MOD initializes the TestHost class before ModItems is read in the
        // test.
        TestHost.MOD.toString();
    }

    @Test
    void missingAndMalformedValuesReadAsAbsentAndRemovingTheLastKeyDropsTheTag() {
        ItemStack stack = new ItemStack(ModItems.WALKIE_TALKIE.get());
        RadioFrequency fallback = RadioFrequency.DEFAULT_FM;
        assertNull(ModItemData.RADIO_FREQUENCY.get(stack));
        assertEquals(fallback, ModItemData.RADIO_FREQUENCY.getOrDefault(stack, fallback));

        // Raw text is written under the key's name, bypassing set; the key cannot read it back, so
        // has is true while get is null.
        stack.m_41784_().m_128359_(ModItemData.RADIO_FREQUENCY.key(), "500.00 AM");
        assertTrue(ModItemData.RADIO_FREQUENCY.has(stack));
        assertNull(ModItemData.RADIO_FREQUENCY.get(stack));
        assertEquals(fallback, ModItemData.RADIO_FREQUENCY.getOrDefault(stack, fallback));

        ModItemData.RADIO_FREQUENCY.set(stack, new RadioFrequency(50000, Band.AM));
        ModItemData.POWERED.set(stack, true);
        // Setting null removes RADIO_FREQUENCY only; POWERED stays readable.
        ModItemData.RADIO_FREQUENCY.set(stack, null);
        assertFalse(ModItemData.RADIO_FREQUENCY.has(stack));
        assertEquals(true, ModItemData.POWERED.get(stack));
        ModItemData.POWERED.remove(stack);
        // Once the last key is gone, the stack's tag is null rather than an empty compound.
        assertNull(stack.m_41783_());
    }
}
