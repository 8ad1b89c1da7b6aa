package com.dravolia.simpleradiostation.wire;

import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.sound.ServerScheduler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Detects when a block with a collision shape appears in the path of an existing wire, and breaks
 * that wire. Wired nodes are tracked per dimension, grouped by section, so a block change only
 * checks the nodes within wire reach.
 */
@Mod.EventBusSubscriber(modid = "simple_radio_station")
public final class WireObstruction {

    /** Tracked wired nodes per dimension, keyed by packed section position. */
    private static final Map<ResourceKey<Level>, Map<Long, Set<BlockPos>>> TRACKED = new HashMap<>();

    /** Changed positions per dimension, waiting for the next tick's check. */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> PENDING = new HashMap<>();

    private WireObstruction() {
    }

    /**
     * Whether no loaded block other than the two ends has a collision shape crossing the straight
     * line between the wire's anchors.
     */
    public static boolean isPathClear(Level level, WireNode from, WirePort myPort, WireNode to, WirePort port) {
        // Each anchor is aimed at the other node's position, so the line runs between the two
        // attachment points.
        Vec3 start = from.wireAnchor(myPort, Vec3.m_82512_(to.wirePos()));
        Vec3 end = to.wireAnchor(port, Vec3.m_82512_(from.wirePos()));
        BlockPos min = BlockPos.m_274561_(Math.min(start.f_82479_, end.f_82479_),
                Math.min(start.f_82480_, end.f_82480_), Math.min(start.f_82481_, end.f_82481_));
        BlockPos max = BlockPos.m_274561_(Math.max(start.f_82479_, end.f_82479_),
                Math.max(start.f_82480_, end.f_82480_), Math.max(start.f_82481_, end.f_82481_));

        // Every position in the box spanned by the anchors is tested. For diagonal wires, most of
        // them miss the line and are rejected by the shape test.
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            // Both end blocks are skipped, so the nodes' own shapes never break their wire.
            if (pos.equals(from.wirePos()) || pos.equals(to.wirePos())) {
                continue;
            }
            // Unloaded positions count as clear.
            if (!level.m_46749_(pos)) {
                continue;
            }
            if (blocksWire(level, pos, level.m_8055_(pos), start, end)) {
                return false;
            }
        }
        return true;
    }

    /** Whether this state's collision shape intersects the line from {@code start} to {@code end}. */
    private static boolean blocksWire(Level level, BlockPos pos, BlockState state, Vec3 start, Vec3 end) {
        if (state.m_60795_()) {
            return false;
        }
        VoxelShape shape = state.m_60812_(level, pos);
        if (shape.m_83281_()) {
            return false;
        }
        return shape.m_83220_(start, end, pos) != null;
    }

    /** Starts watching the wires of the node at this position for obstructions. */
    static void track(ServerLevel level, BlockPos pos) {
        // Tracked by dimension, then by section, so process only looks at nearby sections.
        TRACKED.computeIfAbsent(level.m_46472_(), d -> new HashMap<>())
                .computeIfAbsent(SectionPos.m_175568_(pos), k -> new HashSet<>())
                .add(pos.m_7949_());
    }

    private static void untrack(ServerLevel level, BlockPos pos) {
        Map<Long, Set<BlockPos>> sections = TRACKED.get(level.m_46472_());
        if (sections == null) {
            return;
        }
        long key = SectionPos.m_175568_(pos);
        Set<BlockPos> set = sections.get(key);
        // An emptied section entry is removed, but the dimension map stays. onNeighborNotify
        // therefore keeps passing its first check for that dimension.
        if (set != null && set.remove(pos) && set.isEmpty()) {
            sections.remove(key);
        }
    }

    /**
     * Collects changed positions whose new state has a collision shape, and schedules one check for
     * all of them on the next tick.
     */
    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Skips all work in dimensions that have never had a tracked node.
        if (!TRACKED.containsKey(level.m_46472_())) {
            return; // no wires tracked in this dimension
        }
        if (event.getState().m_60812_(level, event.getPos()).m_83281_()) {
            return; // an empty shape cannot intercept anything
        }

        Set<BlockPos> pending = PENDING.computeIfAbsent(level.m_46472_(), d -> new LinkedHashSet<>());
        // Changes within the same tick share a single check.
        boolean schedule = pending.isEmpty();
        pending.add(event.getPos().m_7949_());
        if (schedule) {
            ServerScheduler.schedule(1, () -> process(level));
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Forget every tracked position when the server stops.
        TRACKED.clear();
        PENDING.clear();
    }

    private static void process(ServerLevel level) {
        // The batch is removed, not read, so a change after this point starts a new batch and
        // schedules a new check.
        Set<BlockPos> pending = PENDING.remove(level.m_46472_());
        Map<Long, Set<BlockPos>> sections = TRACKED.get(level.m_46472_());
        if (pending == null || sections == null) {
            return;
        }

        int reach = ServerConfig.WIRE_MAX_DISTANCE.get() + 1;
        // + binds tighter than >>, so this is ceil(max / 16). Example: max 32 gives reach 33 and
        // sec (32 + 15) >> 4 = 2.
        int sec = ServerConfig.WIRE_MAX_DISTANCE.get() + 15 >> 4;
        Set<BlockPos> affected = new HashSet<>();
        for (BlockPos changed : pending) {
            SectionPos center = SectionPos.m_123199_(changed);
            // This scans a cube of (2·sec + 1)³ sections, 125 when sec is 2.
            for (int dx = -sec; dx <= sec; dx++) {
                for (int dy = -sec; dy <= sec; dy++) {
                    for (int dz = -sec; dz <= sec; dz++) {
                        Set<BlockPos> set = sections.get(center.m_7918_(dx, dy, dz).m_123252_());
                        if (set == null) {
                            continue;
                        }
                        for (BlockPos pos : set) {
                            if (pos.m_123314_(changed, reach)) {
                                affected.add(pos);
                            }
                        }
                    }
                }
            }
        }

        for (BlockPos pos : List.copyOf(affected)) {
            check(level, pos);
        }
    }

    private static void check(ServerLevel level, BlockPos pos) {
        // Positions no longer holding a WireNode stop being tracked.
        if (!level.m_46749_(pos) || !(level.m_7702_(pos) instanceof WireNode node)) {
            untrack(level, pos);
            return;
        }
        // A node with no wires left stops being tracked.
        if (node.wires().all().isEmpty()) {
            untrack(level, pos);
            return;
        }

        for (Map.Entry<WirePort, WireLink> entry : node.wires().all().entrySet()) {
            WireLink link = entry.getValue();
            // A wire is checked only when its far end is loaded and is a WireNode.
            if (!level.m_46749_(link.pos())) {
                continue;
            }
            if (!(level.m_7702_(link.pos()) instanceof WireNode peer)) {
                continue;
            }
            if (!isPathClear(level, node, entry.getKey(), peer, link.port())) {
                // breakWire clears both ends, so when the peer is checked it no longer has this
                // wire.
                WireManager.breakWire(level, node, entry.getKey(),
                        WireManager.firstEnd(pos, entry.getKey(), link));
            }
        }
    }
}
