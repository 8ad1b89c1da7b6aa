// Stand-in for Minecraft 1.20.1's Level (the host is served by no registry here).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/**
 * A level of the stand-in host: block states and block entities by position, redstone power,
 * game time, and the sounds and level events it was asked to play, kept so a run can read them.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, Integer> redstone = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<LevelEventRecord> levelEvents = new ArrayList<>();
    protected long gameTime;

    /** A sound the level was asked to play. */
    public record PlayedSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** A level event (id, position, data) the level was asked to show. */
    public record LevelEventRecord(int type, BlockPos pos, int data) {
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return gameTime;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        return be == null || be.m_58901_() ? null : be;
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    /** The block states set in this level (air left out), e.g. for a client level to mirror. */
    public Map<BlockPos, BlockState> blockStates() {
        return java.util.Collections.unmodifiableMap(blocks);
    }

    /** As a chunk loads: puts a saved state back without running any block's hooks. */
    protected void restoreBlockState(BlockPos pos, BlockState state) {
        if (!state.m_60795_()) blocks.put(pos.m_7949_(), state);
    }

    public List<Entity> entities() {
        return entities;
    }

    @Override
    public boolean m_46749_(BlockPos pos) {
        return true;
    }

    /** hasChunksAt: the stand-in level is loaded everywhere. */
    public boolean m_46832_(BlockPos from, BlockPos to) {
        return true;
    }

    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, Block.f_49795_);
    }

    /**
     * setBlock: runs the old block's removal, removes or creates the block entity, places the new
     * state, and with flag 1 updates the neighbours' shapes and notifies them.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (!f_46443_) old.m_60734_().m_6810_(old, this, pos, state, false);
        BlockEntity existing = blockEntities.get(pos);
        if (existing != null && (!(state.m_60734_() instanceof EntityBlock) || !existing.m_58903_().m_155262_(state))) {
            m_46747_(pos);
            existing = null;
        }
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            if (existing == null) {
                BlockEntity created = entityBlock.m_142194_(pos, state);
                if (created != null) m_151523_(created);
            } else {
                existing.m_155250_(state);
            }
        }
        if (!f_46443_) state.m_60734_().m_6807_(state, this, pos, old, false);
        if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
        if ((flags & 1) != 0) {
            m_46672_(pos, old.m_60734_());
            updateNeighbourShapes(pos, state, flags);
        }
        return true;
    }

    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags) {
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.m_121945_(direction);
            BlockState neighbor = m_8055_(neighborPos);
            if (neighbor.m_60795_()) continue;
            BlockState updated = neighbor.m_60734_().m_7417_(neighbor, direction.m_122424_(), state, this, neighborPos, pos);
            if (updated != neighbor) {
                // A block that can no longer stay breaks with its drops, as the game does.
                if (updated.m_60795_()) m_46961_(neighborPos, true);
                else m_7731_(neighborPos, updated, flags & ~1);
            }
        }
    }

    /** setBlockEntity: puts a block entity into the level, where it loads. */
    public void m_151523_(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) old.m_7651_();
        blockEntity.m_142339_(this);
        blockEntity.m_6339_();
        blockEntity.onLoad();
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) removed.m_7651_();
    }

    /** destroyBlock: breaks the block, dropping its item when asked. */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        m_46796_(2001, pos, 0);
        if (drop) Block.m_49840_(this, pos, new net.minecraft.world.item.ItemStack(state.m_60734_()));
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), Block.f_49795_);
    }

    /** sendBlockUpdated: the server level hands the change on to the clients. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** updateNeighborsAt: Forge posts the neighbour notification here; a cancelled one stops. */
    public void m_46672_(BlockPos pos, Block block) {
        BlockEvent.NeighborNotifyEvent event = new BlockEvent.NeighborNotifyEvent(this, pos, m_8055_(pos));
        MinecraftForge.EVENT_BUS.post(event);
    }

    public void m_220407_(GameEvent event, BlockPos pos, GameEvent.Context context) {
    }

    public void m_46796_(int type, BlockPos pos, int data) {
        levelEvents.add(new LevelEventRecord(type, pos.m_7949_(), data));
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, sound, source, volume, pitch);
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        sounds.add(new PlayedSound(x, y, z, sound, source, volume, pitch));
    }

    /** Sets the redstone power a position gives its neighbours, and notifies them as the game does. */
    public void setRedstonePower(BlockPos pos, int power) {
        if (power <= 0) redstone.remove(pos.m_7949_());
        else redstone.put(pos.m_7949_(), power);
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.m_121945_(direction);
            m_46672_(neighbor, m_8055_(neighbor).m_60734_());
        }
    }

    /** hasNeighborSignal: a neighbour gives power. */
    public boolean m_276867_(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (redstone.getOrDefault(pos.m_121945_(direction), 0) > 0) return true;
        }
        return false;
    }

    /** addFreshEntity. */
    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        return true;
    }

    /** Advances the level one tick: game time and the block entities that tick. */
    public void tick() {
        gameTime++;
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (be.m_58901_() || !(be.m_58900_().m_60734_() instanceof EntityBlock entityBlock)) continue;
            tickBlockEntity(entityBlock, be);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, T be) {
        var ticker = block.m_142354_(this, be.m_58900_(), (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.m_58903_());
        if (ticker != null) ticker.m_155252_(this, be.m_58899_(), be.m_58900_(), be);
    }
}
