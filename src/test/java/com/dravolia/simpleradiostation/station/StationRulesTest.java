/*
 * Tests the rules stations rest on: how far an antenna tower around a base block lets a station
 * level rise, which antenna placements are refused, and what NoiseModel and
 * ServerConfig.antennaBonus give for set inputs. Further tests cover which dimensions each
 * StationKind works in, and StationRegistry's index of active stations by frequency. The tower
 * test builds blocks one step at a time in a TestHost level and rereads computeLevel after each
 * step. The last test round-trips a StationEntry through its saved tag.
 */
package com.dravolia.simpleradiostation.station;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.registry.ModBlocks;
import com.dravolia.simpleradiostation.signal.NoiseModel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The rules stations rest on. */
class StationRulesTest {
    /**
     * The tower's base block; the tower rises from it, and layer y is GOLD raised by y.
     */
    private static final BlockPos GOLD = new BlockPos(0, 64, 1);

    /**
     * The antenna is set first so validation sees it in place, then the block is reset so later
     * checks start from the same world.
     */
    private static String check(ServerLevel level, BlockPos pos) {
        level.m_46597_(pos, ModBlocks.ANTENNA.get().m_49966_());
        String refusal = AntennaStructure.validatePlacement(level, pos).map(c -> c.getString()).orElse("ok");
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        return refusal;
    }

    @Test
    void levelAndPlacementFollowTheTowerAndItsBranches() {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            level.m_46597_(GOLD.m_121945_(Direction.NORTH), ModBlocks.INTENSIFIER.get().m_49966_());
            // With no base block yet, even an intensifier next to GOLD gives LEVEL_NO_GOLD.
            assertEquals(AntennaStructure.LEVEL_NO_GOLD, AntennaStructure.computeLevel(level, GOLD));
            level.m_46597_(GOLD, Blocks.f_50074_.m_49966_());
            for (int y = 1; y <= 5; y++) level.m_46597_(GOLD.m_6630_(y), ModBlocks.ANTENNA.get().m_49966_());
            // Five antennas are not enough; the sixth below reaches level 1.
            assertEquals(AntennaStructure.LEVEL_NO_ANTENNA, AntennaStructure.computeLevel(level, GOLD));
            level.m_46597_(GOLD.m_6630_(6), ModBlocks.ANTENNA.get().m_49966_());
            assertEquals(1, AntennaStructure.computeLevel(level, GOLD));
            assertEquals("An antenna tower can be at most 6 blocks tall", check(level, GOLD.m_6630_(7)));
            assertEquals("Branches go only on layers 2 to 5 of the tower", check(level, GOLD.m_6630_(1).m_121945_(Direction.EAST)));

            // Layer 2 along X, then layer 3 must run along Z; layer 4 built before 3 stops at level 2.
            for (int k = 1; k <= 2; k++) {
                // Two antennas to each side, east and west, on layer 2 raise the level to 2.
                level.m_46597_(GOLD.m_6630_(2).m_5484_(Direction.EAST, k), ModBlocks.ANTENNA.get().m_49966_());
                level.m_46597_(GOLD.m_6630_(2).m_5484_(Direction.WEST, k), ModBlocks.ANTENNA.get().m_49966_());
            }
            assertEquals(2, AntennaStructure.computeLevel(level, GOLD));
            // Layer 2 runs along X, so on layer 3 an east branch is refused and a south one is
            // accepted.
            assertEquals("Branches must switch direction from one layer to the next", check(level, GOLD.m_6630_(3).m_121945_(Direction.EAST)));
            assertEquals("ok", check(level, GOLD.m_6630_(3).m_121945_(Direction.SOUTH)));
            // Layer 4 is filled while layer 3 is still empty, so the level does not rise past 2.
            for (int k = 1; k <= 4; k++) {
                level.m_46597_(GOLD.m_6630_(4).m_5484_(Direction.EAST, k), ModBlocks.ANTENNA.get().m_49966_());
                level.m_46597_(GOLD.m_6630_(4).m_5484_(Direction.WEST, k), ModBlocks.ANTENNA.get().m_49966_());
            }
            assertEquals(2, AntennaStructure.computeLevel(level, GOLD));
            level.m_46597_(GOLD.m_6630_(2).m_5484_(Direction.EAST, 2), ModBlocks.INFERNAL_ANTENNA.get().m_49966_());
            assertEquals(1, AntennaStructure.computeLevel(level, GOLD)); // only antennas of the station's kind count
        }
    }

    @Test
    void noiseAndRangeBonusFollowTheConfig() {
        // 80 is the second argument less the third (100 − 20), and gives 0.
        assertEquals(0f, NoiseModel.noise(80, 100, 20));
        // 90 lies halfway between 80 and 100, and gives 0.5.
        assertEquals(0.5f, NoiseModel.noise(90, 100, 20));
        // Well past 100 the result stays at 1.
        assertEquals(1f, NoiseModel.noise(150, 100, 20));
        // With 0 as the third argument, even 150 gives no noise.
        assertEquals(0f, NoiseModel.noise(150, 100, 0));
        assertEquals(0, ServerConfig.antennaBonus(0));
        assertEquals(300, ServerConfig.antennaBonus(1));
        // 7 gives 3000, not 7 × 300, so the bonus is not linear in its argument.
        assertEquals(3000, ServerConfig.antennaBonus(7));
    }

    @Test
    void eachKindWorksOnlyInItsDimensions() {
        // A key outside the three built-in dimensions, to show that COMMON also covers other
        // dimensions.
        ResourceKey<Level> custom = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("custom"));
        List<ResourceKey<Level>> dimensions = List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_, custom);
        assertEquals(List.of(true, false, false, true), dimensions.stream().map(StationKind.COMMON::worksIn).toList());
        assertEquals(List.of(false, true, false, false), dimensions.stream().map(StationKind.INFERNAL::worksIn).toList());
        assertEquals(List.of(false, false, true, false), dimensions.stream().map(StationKind.FINAL::worksIn).toList());
    }

    @Test
    void registryIndexesActiveStationsAndEntriesSaveAndLoad() {
        TestHost host = TestHost.start();
        BlockPos pos = new BlockPos(3, 64, 3);
        RadioFrequency am = new RadioFrequency(50000, Band.AM);
        RadioFrequency fm = new RadioFrequency(88650, Band.FM);
        StationRegistry registry = StationRegistry.get(host.overworld());
        // With 0 as its third value, the entry is not listed as active on its frequency.
        registry.put(new StationEntry(pos, am, 0, Catalyst.NONE, StationKind.COMMON, Level.f_46428_));
        assertTrue(StationRegistry.activeOn(am).isEmpty());
        // Putting at the same position replaces the earlier entry, which makes it active on AM.
        registry.put(new StationEntry(pos, am, 3, Catalyst.GOLD, StationKind.COMMON, Level.f_46428_));
        assertEquals(1, StationRegistry.activeOn(am).size());
        StationEntry retuned = new StationEntry(pos, fm, 3, Catalyst.GOLD, StationKind.COMMON, Level.f_46428_);
        registry.put(retuned);
        // Retuning to FM at the same position also drops the entry from the AM index.
        assertTrue(StationRegistry.activeOn(am).isEmpty());
        assertEquals(600 + 1200, retuned.range());

        net.minecraft.nbt.CompoundTag tag = retuned.save();
        assertEquals(retuned, StationEntry.load(tag, Level.f_46428_));
        // An unknown catalyst name in the saved tag loads as Catalyst.NONE.
        tag.m_128359_("Catalyst", "EMERALD");
        assertEquals(Catalyst.NONE, StationEntry.load(tag, Level.f_46428_).catalyst());
        host.close();
    }
}
