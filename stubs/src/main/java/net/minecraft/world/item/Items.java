// Stand-in for Minecraft 1.20.1's Items: only the vanilla items the mod names (the host is served by no registry here).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    /** AIR */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /** GOLD_BLOCK */
    public static final Item f_41912_ = register("gold_block", new BlockItem(Blocks.f_50074_, new Item.Properties()));
    /** AMETHYST_BLOCK */
    public static final Item f_150998_ = register("amethyst_block", new BlockItem(Blocks.f_152490_, new Item.Properties()));
    /** GILDED_BLACKSTONE */
    public static final Item f_42758_ = register("gilded_blackstone", new BlockItem(Blocks.f_152481_, new Item.Properties()));

    private Items() {
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(name), item);
        return item;
    }
}
