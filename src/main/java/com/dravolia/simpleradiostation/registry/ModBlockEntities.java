/*
 * Registers the mod's six block-entity types in the simple_radio_station namespace through one
 * deferred register. Each type pairs an entity constructor with the blocks that may host it. Every
 * supplier calls get() on ModBlocks entries, so it must run only after the blocks register has
 * filled them. None of these types exist until BLOCK_ENTITY_TYPES is registered on the mod event
 * bus.
 */
package com.dravolia.simpleradiostation.registry;

import com.dravolia.simpleradiostation.block.entity.DeskRadioBlockEntity;
import com.dravolia.simpleradiostation.block.entity.DiscRecorderBlockEntity;
import com.dravolia.simpleradiostation.block.entity.IntensifierBlockEntity;
import com.dravolia.simpleradiostation.block.entity.MicrophoneBlockEntity;
import com.dravolia.simpleradiostation.block.entity.SpeakerBlockEntity;
import com.dravolia.simpleradiostation.block.entity.WireExtenderBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** All block-entity types registered by the mod. */
public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "simple_radio_station");

    /**
     * All three intensifier tiers share this one type, so each of those blocks gets an
     * IntensifierBlockEntity. A new intensifier tier must be added to this array, or its block
     * will not be accepted as a host for the entity.
     */
    public static final RegistryObject<BlockEntityType<IntensifierBlockEntity>> INTENSIFIER =
            BLOCK_ENTITY_TYPES.register("intensifier", () -> BlockEntityType.Builder.m_155273_(
                    IntensifierBlockEntity::new,
                    new Block[]{
                            ModBlocks.INTENSIFIER.get(),
                            ModBlocks.INFERNAL_INTENSIFIER.get(),
                            ModBlocks.FINAL_INTENSIFIER.get()
                    }
            ).m_58966_(null));

    /**
     * Each remaining type is bound to exactly one block. The registry name of each type matches
     * its block's name in ModBlocks.
     */
    public static final RegistryObject<BlockEntityType<DeskRadioBlockEntity>> DESK_RADIO =
            BLOCK_ENTITY_TYPES.register("desk_radio", () -> BlockEntityType.Builder.m_155273_(
                    DeskRadioBlockEntity::new,
                    new Block[]{ModBlocks.DESK_RADIO.get()}
            ).m_58966_(null));

    public static final RegistryObject<BlockEntityType<MicrophoneBlockEntity>> MICROPHONE =
            BLOCK_ENTITY_TYPES.register("microphone", () -> BlockEntityType.Builder.m_155273_(
                    MicrophoneBlockEntity::new,
                    new Block[]{ModBlocks.MICROPHONE.get()}
            ).m_58966_(null));

    public static final RegistryObject<BlockEntityType<SpeakerBlockEntity>> SPEAKER =
            BLOCK_ENTITY_TYPES.register("speaker", () -> BlockEntityType.Builder.m_155273_(
                    SpeakerBlockEntity::new,
                    new Block[]{ModBlocks.SPEAKER.get()}
            ).m_58966_(null));

    /**
     * The wire extender block is listed here for its entity type, but in ModItems it gets a plain
     * BlockItem rather than a GeoBlockItem.
     */
    public static final RegistryObject<BlockEntityType<WireExtenderBlockEntity>> WIRE_EXTENDER =
            BLOCK_ENTITY_TYPES.register("wire_extender", () -> BlockEntityType.Builder.m_155273_(
                    WireExtenderBlockEntity::new,
                    new Block[]{ModBlocks.WIRE_EXTENDER.get()}
            ).m_58966_(null));

    public static final RegistryObject<BlockEntityType<DiscRecorderBlockEntity>> DISC_RECORDER =
            BLOCK_ENTITY_TYPES.register("disc_recorder", () -> BlockEntityType.Builder.m_155273_(
                    DiscRecorderBlockEntity::new,
                    new Block[]{ModBlocks.DISC_RECORDER.get()}
            ).m_58966_(null));

    private ModBlockEntities() {
    }
}
