/*
 * Registers every item of the mod in the simple_radio_station namespace. These include handheld
 * tools, plain crafting ingredients, block items for each ModBlocks entry, and the vinyl discs.
 * Block items receive the block as a RegistryObject supplier and resolve it only inside the item's
 * own supplier. That order lets items be declared before blocks are available, provided the blocks
 * register fires first. ModCreativeTabs lists this register's entries.
 */
package com.dravolia.simpleradiostation.registry;

import com.dravolia.simpleradiostation.item.FrequencyCalibratorItem;
import com.dravolia.simpleradiostation.item.GeoBlockItem;
import com.dravolia.simpleradiostation.item.GoldWireItem;
import com.dravolia.simpleradiostation.item.RecordedDiscItem;
import com.dravolia.simpleradiostation.item.WalkieTalkieItem;

import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** All items registered by the mod. */
public final class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "simple_radio_station");

    /**
     * The walkie-talkie and the calibrator both pass 1 to m_41487_, which no other item here does.
     */
    public static final RegistryObject<WalkieTalkieItem> WALKIE_TALKIE = ITEMS.register("walkie_talkie",
            () -> new WalkieTalkieItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<FrequencyCalibratorItem> FREQUENCY_CALIBRATOR = ITEMS.register("frequency_calibrator",
            () -> new FrequencyCalibratorItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<GoldWireItem> GOLD_WIRE = ITEMS.register("gold_wire",
            () -> new GoldWireItem(new Item.Properties()));

    /**
     * These are plain items with no behaviour of their own, built by simple().
     */
    public static final RegistryObject<Item> SCREEN = simple("screen");
    public static final RegistryObject<Item> INPUT_MODULE = simple("input_module");
    public static final RegistryObject<Item> SPEAKER_MODULE = simple("speaker_module");
    public static final RegistryObject<Item> TRANSMISSION_MODULE = simple("transmission_module");
    public static final RegistryObject<Item> BLACK_AMETHYST_SHARD = simple("black_amethyst_shard");

    /**
     * Blocks with an animated model get a GeoBlockItem, namely the intensifiers, microphone,
     * speaker and desk radio. The antennas, wire extender, black amethyst block and disc recorder
     * get a plain BlockItem.
     */
    public static final RegistryObject<GeoBlockItem> INTENSIFIER = geoBlock("intensifier", ModBlocks.INTENSIFIER);
    public static final RegistryObject<GeoBlockItem> INFERNAL_INTENSIFIER = geoBlock("infernal_intensifier", ModBlocks.INFERNAL_INTENSIFIER);
    public static final RegistryObject<GeoBlockItem> FINAL_INTENSIFIER = geoBlock("final_intensifier", ModBlocks.FINAL_INTENSIFIER);
    public static final RegistryObject<BlockItem> ANTENNA = block("antenna", ModBlocks.ANTENNA);
    public static final RegistryObject<BlockItem> INFERNAL_ANTENNA = block("infernal_antenna", ModBlocks.INFERNAL_ANTENNA);
    public static final RegistryObject<BlockItem> FINAL_ANTENNA = block("final_antenna", ModBlocks.FINAL_ANTENNA);
    public static final RegistryObject<GeoBlockItem> MICROPHONE = geoBlock("microphone", ModBlocks.MICROPHONE);
    public static final RegistryObject<GeoBlockItem> SPEAKER = geoBlock("speaker", ModBlocks.SPEAKER);
    public static final RegistryObject<GeoBlockItem> DESK_RADIO = geoBlock("desk_radio", ModBlocks.DESK_RADIO);
    public static final RegistryObject<BlockItem> WIRE_EXTENDER = block("wire_extender", ModBlocks.WIRE_EXTENDER);
    public static final RegistryObject<BlockItem> BLACK_AMETHYST_BLOCK = block("black_amethyst_block", ModBlocks.BLACK_AMETHYST_BLOCK);
    public static final RegistryObject<BlockItem> DISC_RECORDER = block("disc_recorder", ModBlocks.DISC_RECORDER);

    /**
     * A blank disc is a plain item. Only RECORDED_VINYL_DISC has a custom class, and the creative
     * tab leaves it out.
     */
    public static final RegistryObject<Item> BLANK_VINYL_DISC = simple("blank_vinyl_disc");
    public static final RegistryObject<RecordedDiscItem> RECORDED_VINYL_DISC = ITEMS.register("recorded_vinyl_disc",
            () -> new RecordedDiscItem(new Item.Properties()));

    private ModItems() {
    }

    private static RegistryObject<Item> simple(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }

    /**
     * The supplier is read inside the lambda rather than at the call, since block entries are not
     * yet filled when these static fields initialise.
     */
    private static RegistryObject<BlockItem> block(String name, Supplier<? extends Block> block) {
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * This works the same as block(), but wraps the block in GeoBlockItem.
     */
    private static RegistryObject<GeoBlockItem> geoBlock(String name, Supplier<? extends Block> block) {
        return ITEMS.register(name, () -> new GeoBlockItem(block.get(), new Item.Properties()));
    }
}
