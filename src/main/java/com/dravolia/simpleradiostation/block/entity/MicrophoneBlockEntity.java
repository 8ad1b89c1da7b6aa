/*
 * Holds a microphone block's single OUTPUT cable slot, its placement order and a clickable aim
 * step. When the wire system resolves targets, they are split into speaker and other positions and
 * published to BlockNodeIndex as a MicNode, together with position, centre, powered flag and
 * placement order. setPlacedOrder, onWiresChanged and onLoad also republish, and m_7651_ removes
 * the entry. cycleAim advances the step and re-sends the block, and displayedAimDegrees turns each
 * step change into an eased animation for display.
 */
package com.dravolia.simpleradiostation.block.entity;

import com.dravolia.simpleradiostation.block.MicrophoneBlock;
import com.dravolia.simpleradiostation.registry.ModBlockEntities;
import com.dravolia.simpleradiostation.signal.BlockNodeIndex;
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Per-block microphone state: one output port whose cable-resolved targets are
 * split into speakers and stations and published with its {@code MicNode},
 * plus a clickable aim that animates between a fixed set of angles.
 */
public class MicrophoneBlockEntity extends BlockEntity implements WireNode, GeoBlockEntity {

    /**
     * A single OUTPUT slot; portForFace maps every face to it.
     */
    private final WireSlots wires = new WireSlots(Set.of(WirePort.OUTPUT));

    /** Placement order; lower = placed earlier. -1 until assigned. */
    private long placedOrder = -1;

    /** Index into {@link #MIC_AIM_ANGLES_DEG}. */
    private int aimStep = MIC_AIM_DEFAULT_INDEX;

    /**<p> Smooth aim presentation: each click animates from the previously
     * displayed angle to the new one instead of snapping. </p>
     */
    private float aimFrom;
    /**
     * Starting at negative infinity makes the first interpolation's progress +∞, which clamps to
     * 1, so the target angle shows at once with no animation.
     */
    private float aimSince = Float.NEGATIVE_INFINITY;
    /**
     * Length of the current animation, picked on each step change.
     */
    private float aimDuration = AIM_STEP_TICKS;
    /**
     * Stays -1 until the first displayedAimDegrees call, which adopts the current step without
     * animating.
     */
    private int shownStep = -1;

    /**
     * Both lists are empty until the first resolution and are then replaced with List.copyOf
     * results.
     */
    private List<BlockPos> speakerTargets = List.of();
    private List<BlockPos> stationTargets = List.of();

    public MicrophoneBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MICROPHONE.get(), pos, state);
    }

    /**
     * Marks the entity changed and republishes, so the index carries the new order.
     */
    public void setPlacedOrder(long order) {
        this.placedOrder = order;
        m_6596_();
        publish();
    }

    public void publish() {
        // Publishes only on a server level while m_58901_() is false. The node carries the
        // position, m_82512_ of it, the POWERED property, the order and both target lists.
        if (!(f_58857_ instanceof ServerLevel serverLevel) || m_58901_()) return;
        BlockNodeIndex.putMic(serverLevel.m_46472_(), new BlockNodeIndex.MicNode(
                f_58858_, Vec3.m_82512_(f_58858_),
                m_58900_().m_61143_(MicrophoneBlock.POWERED),
                placedOrder, speakerTargets, stationTargets));
    }

    public void cycleAim() {
        // Wraps to 0 after the last angle. With five angles, a click at step 4 (90°) goes back to
        // step 0 (-90°).
        this.aimStep = (this.aimStep + 1 < MIC_AIM_ANGLES_DEG.length) ? this.aimStep + 1 : 0;
        m_6596_();
        // Re-sends whenever a level is present. It does not republish, because the aim step is not
        // part of MicNode.
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
    }

    public int getAimStep() {
        return aimStep;
    }

    public float displayedAimDegrees(float now) {
        // On first use, the step is adopted as already shown, so nothing animates.
        if (shownStep < 0) {
            shownStep = aimStep;
        }
        // On a change, the animation starts from the angle shown at this moment, so a click
        // mid-animation continues smoothly. aimFrom must be computed before shownStep moves,
        // because interpolatedAim reads the old target. A lower step, such as the wrap from 4 to
        // 0, uses the longer return duration.
        if (shownStep != aimStep) {
            aimFrom = interpolatedAim(now);
            aimDuration = aimStep < shownStep ? AIM_RETURN_TICKS : AIM_STEP_TICKS;
            aimSince = now;
            shownStep = aimStep;
        }
        return interpolatedAim(now);
    }

    private float interpolatedAim(float now) {
        float target = MIC_AIM_ANGLES_DEG[shownStep];
        // Progress is clamped to [0, 1] and eased with 3t² − 2t³. Example: from -90 toward -45
        // over 6 ticks, 3 ticks in gives t = 0.5, eased 0.5, shown -67.5.
        float t = Math.min(1.0F, Math.max(0.0F, (now - aimSince) / aimDuration));
        t = t * t * (3.0F - 2.0F * t);
        return aimFrom + (target - aimFrom) * t;
    }

    @Override
    public WireNodeKind wireKind() { return WireNodeKind.MICROPHONE; }

    @Override
    public WireSlots wires() { return wires; }

    @Override
    public BlockPos wirePos() { return f_58858_; }

    @Override
    public WirePort portForFace(Direction face) { return WirePort.OUTPUT; }

    @Override
    public Vec3 wireAnchor(WirePort port, Vec3 toward) {
        // The anchor sits WIRE_BACK from the centre along the angle from frontDegrees, at +sin on
        // x and −cos on z. At angle 0 that is (x+0.5, y+WIRE_HEIGHT, z+0.5−WIRE_BACK). The toward
        // argument is ignored.
        double angle = Math.toRadians(MicrophoneBlock.frontDegrees(m_58900_()));
        return new Vec3(f_58858_.m_123341_() + 0.5 + Math.sin(angle) * WIRE_BACK,
                f_58858_.m_123342_() + WIRE_HEIGHT, f_58858_.m_123343_() + 0.5 - Math.cos(angle) * WIRE_BACK);
    }

    /** Split the cable-resolved terminals into speaker / station lists; republish. */
    @Override
    public void onTargetsResolved(WirePort port, List<WireNetwork.Terminal> targets) {
        // Every terminal that is not a SPEAKER goes into the station list, whatever its kind. The
        // port is not checked, since only OUTPUT exists.
        List<BlockPos> speakers = new ArrayList<>();
        List<BlockPos> stations = new ArrayList<>();
        for (var t : targets) {
            (t.kind() == WireNodeKind.SPEAKER ? speakers : stations).add(t.pos());
        }
        this.speakerTargets = List.copyOf(speakers);
        this.stationTargets = List.copyOf(stations);
        publish();
    }

    @Override
    public void onWiresChanged() {
        // Marks the entity changed, re-sends the block when the level is not client-side, then
        // republishes.
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
        publish();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ instanceof ServerLevel serverLevel) {
            // An entity with no stored order takes serverLevel.m_46467_() as its order. It then
            // publishes and schedules wire validation.
            if (placedOrder < 0) {
                placedOrder = serverLevel.m_46467_();
                m_6596_();
            }
            publish();
            WireManager.scheduleValidation(serverLevel, this);
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        if (f_58857_ instanceof ServerLevel serverLevel) {
            // Drops this microphone's entry from the index for its dimension.
            BlockNodeIndex.removeMic(serverLevel.m_46472_(), f_58858_);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        wires.save(tag);
        // The placement order and aim step are saved beside the wire slots.
        tag.m_128356_("PlacedOrder", placedOrder);
        tag.m_128405_("AimStep", aimStep);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        wires.load(tag);
        // A missing key gives -1, so onLoad assigns a fresh order.
        this.placedOrder = tag.m_128441_("PlacedOrder") ? tag.m_128454_("PlacedOrder") : -1;
        int step = tag.m_128441_("AimStep") ? tag.m_128451_("AimStep") : MIC_AIM_DEFAULT_INDEX;
        // A saved step outside the array falls back to the default, so MIC_AIM_ANGLES_DEG is
        // always indexed in range.
        this.aimStep = (step >= 0 && step < MIC_AIM_ANGLES_DEG.length) ? step : MIC_AIM_DEFAULT_INDEX;
    }

    @Override
    public CompoundTag m_5995_() { return m_187482_(); }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    private static final double WIRE_HEIGHT = 0.04062499850988388;
    /** Horizontal offset of the cable anchor from the block centre. */
    private static final double WIRE_BACK = 0.18281249329447746;

    /**
     * Five angles; the default index 0 is -90°.
     */
    public static final int[] MIC_AIM_ANGLES_DEG = {-90, -45, 0, 45, 90};
    public static final int MIC_AIM_DEFAULT_INDEX = 0;
    /** Aim animation lengths in ticks: stepping forward, and returning to a lower step. */
    public static final float AIM_STEP_TICKS = 6.0F;
    /**
     * Returning to a lower step takes 10 ticks, against 6 for stepping forward.
     */
    public static final float AIM_RETURN_TICKS = 10.0F;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Static model; no animation controllers.
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    @Override
    public AABB getRenderBoundingBox() {
        // The render bounds come from WireBounds.renderBox for this node.
        return WireBounds.renderBox(this);
    }
}
