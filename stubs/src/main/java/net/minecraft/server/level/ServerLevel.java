// Stand-in for Minecraft 1.20.1's ServerLevel (the host is served by no registry here).
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Set<BlockPos> blockUpdates = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.savedData(dimension));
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
