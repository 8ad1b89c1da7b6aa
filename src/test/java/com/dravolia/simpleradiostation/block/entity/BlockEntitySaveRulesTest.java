/*
 * Round-trips frequency and intensifier data through a saved tag, loading it into a fresh block
 * entity with no running server. Each case saves from one entity, loads into another and compares
 * getters. The same loaded entity is then given an empty tag, to show that load resets missing
 * fields instead of keeping the old values.
 */
package com.dravolia.simpleradiostation.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Job 16: what the frequency blocks and the intensifier write and read back. */
class BlockEntitySaveRulesTest {
    static {
        // Reading a static field of TestHost makes that class initialize before any block entity
        // below is built from the mod's registered blocks.
        TestHost.MOD.toString();
    }

    static IntensifierBlockEntity intensifier() {
        return new IntensifierBlockEntity(new BlockPos(0, 0, 0), ModBlocks.INTENSIFIER.get().m_49966_());
    }

    @Test
    void frequencyIsWrittenOnlyOffItsDefaultAndALockedBandWinsOnLoad() {
        IntensifierBlockEntity be = intensifier();
        // A fresh intensifier still holds its default frequency, so the tag it writes has no
        // Frequency key at all.
        assertFalse(be.m_187482_().m_128441_("Frequency"));
        be.setFrequency(new RadioFrequency(91000, Band.FM));
        IntensifierBlockEntity loaded = intensifier();
        loaded.m_142466_(be.m_187482_());
        assertEquals(new RadioFrequency(91000, Band.FM), loaded.getFrequency());
        loaded.m_142466_(new CompoundTag());
        // The same entity, loaded from an empty tag, falls back to DEFAULT_AM rather than keeping
        // 91000 FM.
        assertEquals(RadioFrequency.DEFAULT_AM, loaded.getFrequency());

        CompoundTag unknownBand = new CompoundTag();
        unknownBand.m_128405_("Frequency", 500);
        unknownBand.m_128359_("Band", "sw");
        loaded.m_142466_(unknownBand);
        // An unrecognized band string keeps the number 500 but reads back as AM.
        assertEquals(new RadioFrequency(500, Band.AM), loaded.getFrequency());

        DeskRadioBlockEntity radio = new DeskRadioBlockEntity(new BlockPos(0, 0, 0), ModBlocks.DESK_RADIO.get().m_49966_());
        unknownBand.m_128359_("Band", "am");
        radio.m_142466_(unknownBand);
        // The desk radio loads band am as FM. Its own band wins over the saved one, while the
        // number 500 is kept.
        assertEquals(new RadioFrequency(500, Band.FM), radio.getFrequency());
    }

    @Test
    void intensifierKeepsItsCatalystAndEvaluationAndDefaultsWhatIsMissing() {
        IntensifierBlockEntity be = intensifier();
        be.setCatalyst(new ItemStack(Items.f_41912_, 3));
        be.setStationInfo(3, 150, 0.25, false);
        IntensifierBlockEntity loaded = intensifier();
        loaded.m_142466_(be.m_187482_());
        assertTrue(loaded.getCatalyst().m_150930_(Items.f_41912_));
        // Three catalyst items were set, but only one comes back after the round trip.
        assertEquals(1, loaded.getCatalyst().m_41613_());
        assertEquals(3, loaded.getAntennaLevel());
        assertEquals(150, loaded.getRangeBonus());
        assertEquals(0.25, loaded.getCatalystPercent());
        assertFalse(loaded.isRightDimension());

        // An empty tag loaded over the previous values clears the catalyst, sets antenna level to
        // -1 and makes isRightDimension true again.
        loaded.m_142466_(new CompoundTag());
        assertTrue(loaded.getCatalyst().m_41619_());
        assertEquals(-1, loaded.getAntennaLevel());
        assertTrue(loaded.isRightDimension());
    }
}
