/*
 * Keeps an intensifier block's inserted catalyst, its INPUT and OUTPUT cable slots and a mirrored
 * copy of the station quality figures. Catalyst and frequency changes call StationManager.refresh
 * at once on a server level, while onLoad only schedules a refresh and a wire validation.
 * setStationInfo records a new evaluation. Each state change runs through changedAndSync, which
 * marks the entity changed and re-sends the block when the level is not client-side. When cables
 * resolve, onTargetsResolved stores the speakers reached from the OUTPUT port in BlockNodeIndex,
 * and m_7651_ clears that entry with an empty list.
 */
package com.dravolia.simpleradiostation.block.entity;

import com.dravolia.simpleradiostation.block.IntensifierBlock;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.registry.ModBlockEntities;
import com.dravolia.simpleradiostation.signal.BlockNodeIndex;
import com.dravolia.simpleradiostation.station.Catalyst;
import com.dravolia.simpleradiostation.station.StationKind;
import com.dravolia.simpleradiostation.station.StationManager;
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Per-block state of an intensifier. Holds the inserted catalyst, the mirrored
 * station quality, and its two cable slots (input/output). The station itself
 * is recomputed by {@code StationManager}.
 */
public class IntensifierBlockEntity extends FrequencyBlockEntity implements WireNode, GeoBlockEntity {

    /**
     * Two slots, input and output; they are written and read with the rest of the tag and handed
     * to the wire system through wires().
     */
    private final WireSlots wires = new WireSlots(Set.of(WirePort.INPUT, WirePort.OUTPUT));

    /** Inserted catalyst (a single unit, empty when none). */
    private ItemStack catalyst = ItemStack.f_41583_;

    // --- Mirrored station quality (server-computed) ------
    private int antennaLevel = -1; // -1 until set by the server
    /**
     * Mirrored from the last evaluation; it reads as 0 when never set or when the tag lacks the
     * key.
     */
    private int rangeBonus;
    private double catalystPercent;
    /**
     * Starts true, and loading also reads a missing RightDimension key as true.
     */
    private boolean rightDimension = true;

    public IntensifierBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.INTENSIFIER.get(), pos, state, null, Band.AM);
    }

    // --- Catalyst --------------------------------------------------------------

    public ItemStack getCatalyst() {
        return catalyst;
    }

    /** The inserted catalyst's type. */
    public Catalyst getCatalystType() {
        return Catalyst.of(catalyst);
    }

    /** Inserts a catalyst token (takes a single unit) and refreshes the station. */
    public void setCatalyst(ItemStack stack) {
        // Only m_255036_(1) of the given stack is stored, so at most one unit is held. The field
        // is set first, so the sync and the refresh that follow both see the new value.
        this.catalyst = stack.m_255036_(1);
        changedAndSync();
        refreshStation();
    }

    /** Removes the catalyst (returns it) and refreshes the station. */
    public ItemStack takeCatalyst() {
        // Returns the held stack and puts the empty stack in its place; with nothing inserted it
        // returns the empty stack and still syncs and refreshes.
        ItemStack taken = catalyst;
        catalyst = ItemStack.f_41583_;
        changedAndSync();
        refreshStation();
        return taken;
    }

    // --- Mirrored station quality ---------------------------------------------

    /** The last level reported by the server, -1 until one is set. */
    public int getAntennaLevel() {
        return antennaLevel;
    }

    public int getRangeBonus() {
        return rangeBonus;
    }

    public double getCatalystPercent() {
        return catalystPercent;
    }

    public boolean isRightDimension() {
        return rightDimension;
    }

    /** The flavour ({@link StationKind}) of this tower, from its block. */
    public StationKind kind() {
        // Reads the kind from the block of the current state and falls back to COMMON when that
        // block is not an IntensifierBlock.
        return this.m_58900_().m_60734_() instanceof IntensifierBlock ib ? ib.kind() : StationKind.COMMON;
    }

    /** Server: records the latest evaluation. */
    public void setStationInfo(int level, int bonus, double percent, boolean dimensionOk) {
        // Returns early when all four values match, so an unchanged evaluation costs no mark and
        // no block update. The percent is compared with ==, so any difference in the double counts
        // as a change.
        if (level == this.antennaLevel && bonus == this.rangeBonus && percent == this.catalystPercent
                && dimensionOk == this.rightDimension) {
            return;
        }
        this.antennaLevel = level;
        this.rangeBonus = bonus;
        this.catalystPercent = percent;
        this.rightDimension = dimensionOk;
        changedAndSync();
    }

    // --- WireNode --------------------------------------------------------------

    @Override
    public WireNodeKind wireKind() {
        return WireNodeKind.INTENSIFIER;
    }

    @Override
    public WireSlots wires() {
        return wires;
    }

    @Override
    public BlockPos wirePos() {
        return f_58858_;
    }

    public Direction portFace(WirePort port) {
        // The ports sit on the two faces derived from the horizontal facing: INPUT on m_122427_ of
        // it and OUTPUT on m_122428_.
        Direction facing = this.m_58900_().m_61143_(IntensifierBlock.f_54117_); // horizontal
        return port == WirePort.INPUT ? facing.m_122427_() : facing.m_122428_();
    }

    @Override
    public WirePort portForFace(Direction face) {
        // Each WirePort is tried against portFace in declaration order; a face that matches no
        // port yields null.
        for (WirePort port : WirePort.values()) {
            if (portFace(port) == face) {
                return port;
            }
        }
        return null;
    }

    @Override
    public Vec3 wireAnchor(WirePort port, Vec3 toward) {
        // The anchor starts at the block centre at WIRE_HEIGHT, moves 0.51 along the port face
        // (just past the face at 0.5) and WIRE_BACK_OFFSET toward the back. Example: face x-step 1
        // and back z-step 1 give (x+1.01, y+0.3125, z+0.8125). The toward argument is not used.
        Direction face = portFace(port);
        Direction back = this.m_58900_().m_61143_(IntensifierBlock.f_54117_).m_122424_();
        // One anchor just outside each side face, shifted toward the back of the block.
        return new Vec3(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + WIRE_HEIGHT,
                f_58858_.m_123343_() + 0.5)
                .m_82520_(face.m_122429_() * 0.51 + back.m_122429_() * WIRE_BACK_OFFSET,
                        0, face.m_122431_() * 0.51 + back.m_122431_() * WIRE_BACK_OFFSET);
    }
    private static final double WIRE_HEIGHT = 0.3125;
    private static final double WIRE_BACK_OFFSET = 0.3125;

    @Override
    public void onWiresChanged() {
        // Cable changes only mark and re-send; they do not refresh the station.
        changedAndSync();
    }

    @Override
    public void onTargetsResolved(WirePort port, List<WireNetwork.Terminal> targets) {
        // Acts only for the OUTPUT port, on a server level, and while m_58901_() is false. Targets
        // reached from INPUT are ignored.
        if (port != WirePort.OUTPUT || !(f_58857_ instanceof ServerLevel serverLevel) || m_58901_()) {
            return;
        }
        // Only terminals of kind SPEAKER are kept. An empty result still replaces the earlier
        // entry for this position.
        List<BlockPos> speakers = new ArrayList<>();
        for (WireNetwork.Terminal t : targets) {
            if (t.kind() == WireNodeKind.SPEAKER) {
                speakers.add(t.pos());
            }
        }
        BlockNodeIndex.setStationSpeakers(serverLevel.m_46472_(), f_58858_, speakers);
    }

    // --- Station refresh --------------------------------------------------------

    @Override
    protected void onFrequencyChanged() {
        // A frequency change refreshes the station at once on a server level.
        refreshStation();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Clients skip this. On the server, both the station refresh and the wire validation are
        // scheduled rather than run here.
        if (f_58857_ instanceof ServerLevel serverLevel) {
            StationManager.scheduleRefresh(serverLevel, f_58858_);
            WireManager.scheduleValidation(serverLevel, this);
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        if (f_58857_ instanceof ServerLevel serverLevel) {
            // The same call used when targets resolve, given an empty list, so no speakers stay
            // recorded for this position.
            BlockNodeIndex.setStationSpeakers(serverLevel.m_46472_(), f_58858_, List.of());
        }
    }

    private void refreshStation() {
        if (f_58857_ instanceof ServerLevel serverLevel) {
            StationManager.refresh(serverLevel, f_58858_);
        }
    }

    // --- Sync & persistence -----------------------------------------------------

    private void changedAndSync() {
        // Marks the entity changed. When the level is present and its f_46443_ flag is false, it
        // passes the same state as old and new with flag 2, so only the entity's data differs.
        this.m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            var state = this.m_58900_();
            f_58857_.m_7260_(f_58858_, state, state, 2);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // An empty catalyst writes no key; loading reads a missing key back as the empty stack.
        if (!catalyst.m_41619_()) {
            tag.m_128365_("Catalyst", catalyst.m_41739_(new CompoundTag()));
        }
        // The mirrored figures are persisted so they are present after a reload.
        tag.m_128405_("AntennaLevel", antennaLevel);
        tag.m_128405_("RangeBonus", rangeBonus);
        tag.m_128347_("CatalystPercent", catalystPercent);
        tag.m_128379_("RightDimension", rightDimension);
        wires.save(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.catalyst = tag.m_128441_("Catalyst") ? ItemStack.m_41712_(tag.m_128469_("Catalyst")) : ItemStack.f_41583_;
        // A missing key gives -1, the same "not set" value as the field default. RangeBonus and
        // CatalystPercent instead read as 0 when missing.
        this.antennaLevel = tag.m_128441_("AntennaLevel") ? tag.m_128451_("AntennaLevel") : -1;
        this.rangeBonus = tag.m_128451_("RangeBonus");
        this.catalystPercent = tag.m_128459_("CatalystPercent");
        // True unless the key is present and holds false.
        this.rightDimension = !tag.m_128441_("RightDimension") || tag.m_128471_("RightDimension");
        wires.load(tag);
    }

    // --- GeckoLib ---------------------------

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
