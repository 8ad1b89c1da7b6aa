/*
 * Registers every block of the mod in the simple_radio_station namespace. Most blocks are built on
 * the shared metal() properties, with a per-block map color, and then chain m_60955_. The
 * intensifier and antenna blocks are each created in three tiers by passing a StationKind. The
 * speaker and the black amethyst block build their own properties instead. ModItems and
 * ModBlockEntities depend on these entries, so this register must populate before their suppliers
 * run.
 */
package com.dravolia.simpleradiostation.registry;

import com.dravolia.simpleradiostation.block.AntennaBlock;
import com.dravolia.simpleradiostation.block.DeskRadioBlock;
import com.dravolia.simpleradiostation.block.DiscRecorderBlock;
import com.dravolia.simpleradiostation.block.IntensifierBlock;
import com.dravolia.simpleradiostation.block.MicrophoneBlock;
import com.dravolia.simpleradiostation.block.SpeakerBlock;
import com.dravolia.simpleradiostation.block.WireExtenderBlock;
import com.dravolia.simpleradiostation.station.StationKind;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** All blocks registered by the mod. */
public final class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "simple_radio_station");

    /**
     * The three intensifier tiers differ only in StationKind and map color. The block entity type
     * in ModBlockEntities lists all three.
     */
    public static final RegistryObject<IntensifierBlock> INTENSIFIER = BLOCKS.register("intensifier",
            () -> new IntensifierBlock(StationKind.COMMON,
                    metal(MapColor.f_283906_).m_60955_()));

    public static final RegistryObject<IntensifierBlock> INFERNAL_INTENSIFIER = BLOCKS.register("infernal_intensifier",
            () -> new IntensifierBlock(StationKind.INFERNAL,
                    metal(MapColor.f_283757_).m_60955_()));

    public static final RegistryObject<IntensifierBlock> FINAL_INTENSIFIER = BLOCKS.register("final_intensifier",
            () -> new IntensifierBlock(StationKind.FINAL,
                    metal(MapColor.f_283761_).m_60955_()));

    /**
     * The antenna tiers mirror the intensifiers, with kinds COMMON, INFERNAL and FINAL.
     */
    public static final RegistryObject<AntennaBlock> ANTENNA = BLOCKS.register("antenna",
            () -> new AntennaBlock(StationKind.COMMON,
                    metal(MapColor.f_283906_).m_60955_()));

    public static final RegistryObject<AntennaBlock> INFERNAL_ANTENNA = BLOCKS.register("infernal_antenna",
            () -> new AntennaBlock(StationKind.INFERNAL,
                    metal(MapColor.f_283757_).m_60955_()));

    /**
     * This block uses a different map color from FINAL_INTENSIFIER, unlike the common and infernal
     * tiers, where the antenna and intensifier colors match.
     */
    public static final RegistryObject<AntennaBlock> FINAL_ANTENNA = BLOCKS.register("final_antenna",
            () -> new AntennaBlock(StationKind.FINAL,
                    metal(MapColor.f_283821_).m_60955_()));

    public static final RegistryObject<MicrophoneBlock> MICROPHONE = BLOCKS.register("microphone",
            () -> new MicrophoneBlock(metal(MapColor.f_283927_).m_60955_()));

    /**
     * This block does not use metal(). It sets its own 1.5F value and a different sound type, and
     * it does not call m_60955_.
     */
    public static final RegistryObject<SpeakerBlock> SPEAKER = BLOCKS.register("speaker",
            () -> new SpeakerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283927_)
                    .m_60978_(1.5F)
                    .m_60918_(SoundType.f_56736_)));

    public static final RegistryObject<DeskRadioBlock> DESK_RADIO = BLOCKS.register("desk_radio",
            () -> new DeskRadioBlock(metal(MapColor.f_283906_).m_60955_()));

    /**
     * Here m_60913_ is called a second time, with 1.0F and 6.0F, after the helper's 2.0F and 6.0F,
     * so the later values take effect. PushReaction.DESTROY makes the block break when pushed by a
     * piston instead of moving.
     */
    public static final RegistryObject<WireExtenderBlock> WIRE_EXTENDER = BLOCKS.register("wire_extender",
            () -> new WireExtenderBlock(metal(MapColor.f_283906_)
                    .m_60955_()
                    .m_60913_(1.0F, 6.0F)
                    .m_278166_(PushReaction.DESTROY)));

    public static final RegistryObject<DiscRecorderBlock> DISC_RECORDER = BLOCKS.register("disc_recorder",
            () -> new DiscRecorderBlock(metal(MapColor.f_283906_).m_60955_()));

    /**
     * This is a plain Block with no custom class and no m_60955_ call. It also ends with m_60999_,
     * which no other block here uses.
     */
    public static final RegistryObject<Block> BLACK_AMETHYST_BLOCK = BLOCKS.register("black_amethyst_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_)
                    .m_60978_(1.5F)
                    .m_60918_(SoundType.f_154654_)
                    .m_60999_()));

    private ModBlocks() {
    }

    /**
     * Returns a fresh Properties builder on each call, so chained tweaks on one block never leak
     * into another. The values 2.0F and 6.0F and the sound type apply to every caller unless it
     * overrides them.
     */
    private static BlockBehaviour.Properties metal(MapColor color) {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(color)
                .m_60913_(2.0F, 6.0F)
                .m_60918_(SoundType.f_56743_);
    }
}
