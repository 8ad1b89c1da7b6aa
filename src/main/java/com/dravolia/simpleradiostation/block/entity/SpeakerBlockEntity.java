/*
 * Keeps a speaker block's single INPUT cable slot, which every face maps to, and places its cable
 * anchor through WireNode.sideToward. wireRefusal finds the stacked partner through
 * SpeakerBlock.partnerPos and returns "stack_occupied" when that partner already holds a cable.
 * Cable changes mark the entity and re-send the block, and onLoad schedules wire validation on
 * server levels.
 */
package com.dravolia.simpleradiostation.block.entity;

import com.dravolia.simpleradiostation.block.SpeakerBlock;
import com.dravolia.simpleradiostation.registry.ModBlockEntities;
import com.dravolia.simpleradiostation.wire.WireBounds;
import com.dravolia.simpleradiostation.wire.WireManager;
import com.dravolia.simpleradiostation.wire.WireNode;
import com.dravolia.simpleradiostation.wire.WireNodeKind;
import com.dravolia.simpleradiostation.wire.WirePort;
import com.dravolia.simpleradiostation.wire.WireSlots;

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
 * Per-block speaker state: a cable sink with one input port. Of a stacked
 * pair, only one speaker may take a cable.
 */
public class SpeakerBlockEntity extends BlockEntity implements WireNode, GeoBlockEntity {

    /**
     * A single INPUT slot; hasWire reports whether it is filled.
     */
    private final WireSlots wires = new WireSlots(Set.of(WirePort.INPUT));

    public SpeakerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPEAKER.get(), pos, state);
    }

    // --- WireNode ---------------------------------------------------------------

    @Override
    public WireNodeKind wireKind() { return WireNodeKind.SPEAKER; }

    @Override
    public WireSlots wires() { return wires; }

    @Override
    public BlockPos wirePos() { return f_58858_; }

    @Override
    public WirePort portForFace(Direction face) { return WirePort.INPUT; }

    @Override
    public Vec3 wireAnchor(WirePort port, Vec3 toward) {
        // The anchor depends on the direction of the other end, with CORE_R as the radius and
        // WIRE_HEIGHT as the height passed to sideToward.
        return WireNode.sideToward(f_58858_, toward, CORE_R, WIRE_HEIGHT);
    }

    /**
     * True when the INPUT slot is non-null.
     */
    public boolean hasWire() { return wires.get(WirePort.INPUT) != null; }

    @Override
    public String wireRefusal() {
        // Refuse a cable while the stacked partner already has one.
        BlockPos partner = f_58857_ == null ? null
                : SpeakerBlock.partnerPos(m_58900_(), f_58858_);
        // With no level, or a null partner position, there is no refusal. Otherwise it refuses
        // only when the partner's entity is a SpeakerBlockEntity that already has a wire.
        // Returning null means the cable is accepted.
        if (partner != null
                && f_58857_.m_7702_(partner) instanceof SpeakerBlockEntity other
                && other.hasWire()) {
            return "stack_occupied";
        }
        return null;
    }

    @Override
    public void onWiresChanged() {
        m_6596_();
        // The same state is passed as old and new with flag 2, only when the level is present and
        // not client-side.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ instanceof ServerLevel serverLevel) {
            // Only server levels schedule wire validation; clients do nothing extra.
            WireManager.scheduleValidation(serverLevel, this);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The wire slots are the only data this entity persists.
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
     * Passed to sideToward as the radius.
     */
    private static final double CORE_R = 0.5;
    private static final double WIRE_HEIGHT = 0.3125;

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
        return WireBounds.renderBox(this);
    }
}
