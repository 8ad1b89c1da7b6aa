/*
 * Desk radio block entity fixed to the FM band, because FM is passed to FrequencyBlockEntity as
 * both the locked and the default band. It keeps a RadioNode for its dimension in BlockNodeIndex.
 * publish writes that node on load and after each real frequency change, and m_7651_ removes it.
 * GeckoLib gets an instance cache but no animation controllers.
 */
package com.dravolia.simpleradiostation.block.entity;

import com.dravolia.simpleradiostation.block.DeskRadioBlock;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.registry.ModBlockEntities;
import com.dravolia.simpleradiostation.signal.BlockNodeIndex;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A desk radio: a receiver locked to the FM band.
 */
public class DeskRadioBlockEntity extends FrequencyBlockEntity implements GeoBlockEntity {

    public DeskRadioBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DESK_RADIO.get(), pos, state, Band.FM, Band.FM);
    }

    /**
     * Registers this radio's position, power state and frequency in the
     * server-side node index.
     */
    public void publish() {
        // Nothing is published outside a ServerLevel or when m_58901_ is true. POWERED is read
        // from the current block state on each call.
        if (this.f_58857_ instanceof ServerLevel level && !this.m_58901_()) {
            BlockNodeIndex.putRadio(level.m_46472_(), new BlockNodeIndex.RadioNode(
                    this.f_58858_,
                    Vec3.m_82512_(this.f_58858_),
                    this.m_58900_().m_61143_(DeskRadioBlock.POWERED),
                    this.getFrequency()));
        }
    }

    @Override
    protected void onFrequencyChanged() {
        this.publish();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        this.publish();
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Removal uses the same dimension and position that publish keys its node by.
        if (this.f_58857_ instanceof ServerLevel level) {
            BlockNodeIndex.removeRadio(level.m_46472_(), this.f_58858_);
        }
    }

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
