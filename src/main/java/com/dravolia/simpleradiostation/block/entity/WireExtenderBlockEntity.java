/*
 * Acts as a passive node in the wire network with three connector ports. When the block behind it
 * is a jukebox, it records that jukebox together with the speakers and stations the network
 * resolves, so playback can be routed to them. The wire code asks it for a free port, either the
 * first free one or the free one nearest a click, and for world-space anchor points computed from
 * the block's FACING. Wire changes rewrite the CONNECTED block-state flags and notify clients, and
 * the wire slots are saved to NBT. On the server, loading schedules wire validation and removal
 * drops the jukebox index entry.
 */
package com.dravolia.simpleradiostation.block.entity;

import com.dravolia.simpleradiostation.block.WireExtenderBlock;
import com.dravolia.simpleradiostation.registry.ModBlockEntities;
import com.dravolia.simpleradiostation.signal.JukeboxSourceIndex;
import com.dravolia.simpleradiostation.wire.WireBounds;
import com.dravolia.simpleradiostation.wire.WireManager;
import com.dravolia.simpleradiostation.wire.WireNetwork;
import com.dravolia.simpleradiostation.wire.WireNode;
import com.dravolia.simpleradiostation.wire.WireNodeKind;
import com.dravolia.simpleradiostation.wire.WirePort;
import com.dravolia.simpleradiostation.wire.WireSlots;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Passive wire node with three connectors (top + left/right sides). */
public class WireExtenderBlockEntity extends BlockEntity implements WireNode {
    /** Connector depth in front of the mounting face, in blocks. */
    private static final double FRONT = 3.0 / 16.0;
    /** Connector positions {side, y} in pixels on the block face. */
    private static final double[][] CONNECTOR_POS = {{0, 8 + 2.5}, {2.5, 6.5}, {-2.5, 6.5}};

    /**
     * Built with the CONNECTORS set as its ports; the code here treats a null get() as a free
     * connector.
     */
    private final WireSlots wires = new WireSlots(Set.of(WirePort.CONNECTORS));

    public WireExtenderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WIRE_EXTENDER.get(), pos, state);
    }

    @Override public WireNodeKind wireKind() { return WireNodeKind.EXTENDER; }
    @Override public WireSlots wires() { return wires; }
    @Override public BlockPos wirePos() { return f_58858_; }

    /** The first free connector. */
    @Override public WirePort portForFace(Direction face) { return firstFree(); }

    /** The free connector nearest to the hit point. */
    @Override public WirePort portForHit(Direction face, Vec3 hit) {
        // Returns null when all three connectors hold wires. Distances use the same connector
        // points that wireAnchor returns, and because the comparison is strict, a tie keeps the
        // earlier port in CONNECTORS order.
        WirePort best = null;
        double bestDistance = Double.MAX_VALUE;
        for (WirePort port : WirePort.CONNECTORS) {
            if (wires.get(port) != null) continue;
            double distance = connectorPos(port).m_82557_(hit);
            if (distance < bestDistance) {
                best = port;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Scans in CONNECTORS order, so with CONNECTOR_0 taken it returns the next free connector, and
     * null once every connector holds a wire; portForFace ignores its face and uses this.
     */
    private WirePort firstFree() {
        for (WirePort port : WirePort.CONNECTORS) if (wires.get(port) == null) return port;
        return null;
    }

    /**
     * The direction the wire comes from is ignored; each connector has one fixed anchor.
     */
    @Override public Vec3 wireAnchor(WirePort port, Vec3 toward) { return connectorPos(port); }

    private Vec3 connectorPos(WirePort port) {
        // The point is the block centre plus three offsets: along facing by out, along left by
        // side and along up by upCoord. Up is NORTH for FACING UP, SOUTH for DOWN, and world UP
        // otherwise.
        Direction facing = m_58900_().m_61143_(WireExtenderBlock.FACING);
        Direction up = switch (facing) {
            case UP -> Direction.NORTH;
            case DOWN -> Direction.SOUTH;
            default -> Direction.UP;
        };
        Direction left = facing.m_122434_().m_122478_() ? Direction.WEST : facing.m_122427_();
        // Connector ports are indexed from CONNECTOR_0, matching the row order of CONNECTOR_POS
        // and of CONNECTED; the port must be one of the three connectors to land inside the table.
        double[] pos = CONNECTOR_POS[port.ordinal() - WirePort.CONNECTOR_0.ordinal()];
        // out is 3/16 - 8/16 = -5/16, so the point moves against facing to sit 3/16 in front of
        // the back face. Pixels are measured from the face centre at y=8: connector 1 {2.5, 6.5}
        // gives side 2.5/16 ≈ 0.156 and up (6.5 - 8)/16 ≈ -0.094, while connector 0 {0, 10.5} sits
        // 2.5/16 above centre.
        double out = FRONT - 0.5;
        double side = pos[0] / 16.0;
        double upCoord = (pos[1] - 8) / 16.0;
        return new Vec3(f_58858_.m_123341_() + 0.5 + facing.m_122429_() * out
                + left.m_122429_() * side + up.m_122429_() * upCoord,
                f_58858_.m_123342_() + 0.5 + facing.m_122430_() * out
                        + left.m_122430_() * side + up.m_122430_() * upCoord,
                f_58858_.m_123343_() + 0.5 + facing.m_122431_() * out
                + left.m_122431_() * side + up.m_122431_() * upCoord);
    }

    // --- Feeds an attached jukebox's playback to connected speakers and stations ---

    /** True when the block directly behind this mounted extender is a jukebox. */
    public boolean isOnJukebox() {
        // Without a level the answer is false; otherwise it checks the same position that
        // supportPos returns, one step opposite FACING.
        if (f_58857_ == null) return false;
        return f_58857_.m_8055_(f_58858_.m_121945_(m_58900_().m_61143_(WireExtenderBlock.FACING).m_122424_()))
                .m_60713_(Blocks.f_50131_);
    }

    /** The position behind the mounted extender. */
    public BlockPos supportPos() {
        return f_58858_.m_121945_(m_58900_().m_61143_(WireExtenderBlock.FACING).m_122424_());
    }

    @Override
    public void onTargetsResolved(WirePort port, List<WireNetwork.Terminal> targets) {
        // Runs only on the server. Terminals of kind SPEAKER go to speakers and every other kind
        // goes to stations. The index entry is keyed by dimension and this position, and null is
        // passed in place of a source when no jukebox is behind.
        if (!(f_58857_ instanceof ServerLevel server)) return;
        List<BlockPos> speakers = new ArrayList<>(), stations = new ArrayList<>();
        for (WireNetwork.Terminal t : targets)
            (t.kind() == WireNodeKind.SPEAKER ? speakers : stations).add(t.pos());
        JukeboxSourceIndex.put(server.m_46472_(), f_58858_,
                isOnJukebox() ? new JukeboxSourceIndex.Source(supportPos(), speakers, stations) : null);
    }

    @Override public void m_7651_() {
        // After the base removal, the server drops the entry that onTargetsResolved stored under
        // this dimension and position.
        super.m_7651_();
        if (f_58857_ instanceof ServerLevel server) JukeboxSourceIndex.remove(server.m_46472_(), f_58858_);
    }

    @Override
    public void onWiresChanged() {
        m_6596_();
        // The block-state rewrite and the client notice run only when a level exists and its
        // f_46443_ flag is false.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            BlockState state = m_58900_();
            BlockState updated = state;
            // Each connector's CONNECTED flag mirrors whether its slot holds a wire, so wires on
            // CONNECTOR_0 and CONNECTOR_2 give true, false, true.
            for (WirePort port : WirePort.CONNECTORS)
                updated = updated.m_61124_(WireExtenderBlock.CONNECTED[port.ordinal() - WirePort.CONNECTOR_0.ordinal()],
                        wires.get(port) != null);
            // Block states are shared instances, so != shows whether any connected flag changed.
            // The state is written only then, with flag 2, and only while the block is still
            // there (while it is being removed, writing it would put it back).
            if (updated != state && f_58857_.m_8055_(f_58858_) == state) f_58857_.m_7731_(f_58858_, updated, 2);
            // notify clients so they pick up the new wire state
            f_58857_.m_7260_(f_58858_, updated, updated, 2);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // On the server, validation is handed to WireManager rather than run here.
        if (f_58857_ instanceof ServerLevel server) WireManager.scheduleValidation(server, this);
    }

    // --- Persistence and sync ---

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Wire slots are written after the base data and read back by wires.load in the load
        // override below.
        super.m_183515_(tag);
        wires.save(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        wires.load(tag);
    }

    @Override
    public CompoundTag m_5995_() { return m_187482_(); }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /**
     * The render box comes from WireBounds for this node rather than from the default block
     * bounds.
     */
    @Override
    public AABB getRenderBoundingBox() { return WireBounds.renderBox(this); }
}
