// Stand-in for Minecraft 1.20.1's ClientLevel (the host is served by no registry here).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The client's copy of a server level: each client tick it takes the server level's block states
 * and time, as the game's chunk and block update packets bring them. A block entity it creates
 * starts from the server block entity's update tag, as chunk data does.
 */
public class ClientLevel extends Level {
    private final Level server;
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(Level server) {
        super(server.m_46472_(), true);
        this.server = server;
        mirror();
    }

    /** The server level this level mirrors. */
    public Level mirrored() {
        return server;
    }

    /** players */
    public List<AbstractClientPlayer> m_6907_() {
        return players;
    }

    public void addPlayer(AbstractClientPlayer player) {
        players.add(player);
    }

    /** Takes the server level's changed block states, block entity updates and game time. */
    public void mirror() {
        Map<BlockPos, BlockState> theirs = server.blockStates();
        for (BlockPos pos : List.copyOf(blockStates().keySet())) {
            if (!theirs.containsKey(pos)) {
                m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
            }
        }
        for (Map.Entry<BlockPos, BlockState> e : Map.copyOf(theirs).entrySet()) {
            BlockPos pos = e.getKey();
            if (m_8055_(pos) == e.getValue()) {
                continue;
            }
            BlockEntity before = m_7702_(pos);
            m_7731_(pos, e.getValue(), 2);
            BlockEntity created = m_7702_(pos);
            BlockEntity source = server.m_7702_(pos);
            if (created != null && created != before && source != null) {
                created.handleUpdateTag(source.m_5995_());
            }
        }
        if (server instanceof ServerLevel level) {
            // A block entity's update packet, for each block the server sent as updated.
            for (BlockPos pos : level.takeBlockUpdates()) {
                BlockEntity ours = m_7702_(pos);
                BlockEntity source = server.m_7702_(pos);
                if (ours != null && source != null
                        && source.m_58483_() instanceof ClientboundBlockEntityDataPacket packet) {
                    ours.handleUpdateTag(packet.tag());
                }
            }
        }
        gameTime = server.m_46467_();
    }
}
