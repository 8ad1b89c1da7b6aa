// Stand-in for Minecraft 1.20.1's Blocks: the vanilla blocks the mod names (the host is served by no registry here).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_().m_280658_()));
    public static final Block f_50074_ = register("gold_block", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(3.0F, 6.0F)));
    public static final Block f_50131_ = register("jukebox", new JukeboxBlock(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 6.0F)));
    public static final Block f_152490_ = register("amethyst_block", new Block(BlockBehaviour.Properties.m_284310_().m_60978_(1.5F)));
    public static final Block f_152481_ = register("gilded_blackstone", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F)));

    static {
        // The jukebox's block entity type, under its id, so a saved jukebox loads back.
        ForgeRegistries.BLOCK_ENTITY_TYPES.register(new ResourceLocation("jukebox"), net.minecraft.world.level.block.entity.JukeboxBlockEntity.TYPE);
    }

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation(name), block);
        return block;
    }
}
