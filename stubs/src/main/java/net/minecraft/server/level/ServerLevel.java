// Stand-in for Minecraft 1.20.1's ServerLevel (the host is served by no registry here).
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

/**
 * A server level. It saves to one NBT file under the world folder: its block states, its block
 * entities' full tags and its SavedData; a new level on the same folder reads that file back.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Map<String, CompoundTag> savedData = new HashMap<>();
    private final CompoundTag saved;
    private final Set<BlockPos> blockUpdates = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.saved = read(file());
        CompoundTag data = saved.m_128469_("Data");
        for (String name : data.m_128431_()) savedData.put(name, data.m_128469_(name));
        this.dataStorage = new DimensionDataStorage(savedData);
        this.gameTime = saved.m_128454_("Time");
    }

    private Path file() {
        var id = m_46472_().m_135782_();
        return server.m_129843_(LevelResource.f_78182_).resolve("dimensions").resolve(id.m_135827_()).resolve(id.m_135815_() + ".dat");
    }

    private static CompoundTag read(Path file) {
        if (!Files.isRegularFile(file)) return new CompoundTag();
        try {
            return NbtIo.readCompressed(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * As the saved chunks load: the block states, then each block entity created by its type,
     * loaded from its tag and put into the level (onLoad), then ChunkEvent.Load for each chunk
     * that holds block entities.
     */
    public void loadSaved() {
        for (Tag t : saved.m_128437_("Blocks", 10)) {
            CompoundTag block = (CompoundTag) t;
            restoreBlockState(NbtUtils.m_129239_(block.m_128469_("Pos")), NbtUtils.readBlockState(block.m_128469_("State")));
        }
        Set<ChunkPos> chunks = new LinkedHashSet<>();
        for (Tag t : saved.m_128437_("BlockEntities", 10)) {
            CompoundTag tag = (CompoundTag) t;
            BlockPos pos = new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
            BlockEntity blockEntity = BlockEntity.m_155241_(pos, m_8055_(pos), tag);
            if (blockEntity == null) continue;
            m_151523_(blockEntity);
            chunks.add(new ChunkPos(pos));
        }
        for (ChunkPos chunk : chunks) MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(m_6325_(chunk.f_45578_, chunk.f_45579_)));
    }

    /** Writes the block states, the block entities' full tags and the SavedData to the level's file. */
    public void save() {
        CompoundTag tag = new CompoundTag();
        ListTag blocks = new ListTag();
        blockStates().forEach((pos, state) -> {
            CompoundTag block = new CompoundTag();
            block.m_128365_("Pos", NbtUtils.m_129224_(pos));
            block.m_128365_("State", NbtUtils.writeBlockState(state));
            blocks.add(block);
        });
        tag.m_128365_("Blocks", blocks);
        ListTag blockEntities = new ListTag();
        for (BlockEntity blockEntity : blockEntities().values()) {
            if (!blockEntity.m_58901_()) blockEntities.add(blockEntity.m_187480_());
        }
        tag.m_128365_("BlockEntities", blockEntities);
        dataStorage.m_78151_();
        CompoundTag data = new CompoundTag();
        savedData.forEach(data::m_128365_);
        tag.m_128365_("Data", data);
        tag.m_128356_("Time", gameTime);
        try {
            NbtIo.writeCompressed(tag, file());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** players: the players in this level. */
    public List<ServerPlayer> m_6907_() {
        return server.m_6846_().m_11314_().stream().filter(p -> p.m_9236_() == this).toList();
    }

    /** sendBlockUpdated: kept until the client level takes it, as the chunk holder sends it next tick. */
    @Override
    public synchronized void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        blockUpdates.add(pos.m_7949_());
    }

    /** The positions sent as updated since the last call. */
    public synchronized List<BlockPos> takeBlockUpdates() {
        List<BlockPos> taken = List.copyOf(blockUpdates);
        blockUpdates.clear();
        return taken;
    }
}
