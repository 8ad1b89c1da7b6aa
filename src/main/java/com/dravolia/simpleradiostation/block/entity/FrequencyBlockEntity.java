package com.dravolia.simpleradiostation.block.entity;

import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.registry.ModItemData;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity that holds a radio frequency, optionally locked to one band.
 * The frequency is saved, synced to clients, and can be copied to and from
 * items.
 */
public abstract class FrequencyBlockEntity extends BlockEntity implements FrequencyHolder {
    private static final String TAG_FREQUENCY = "Frequency";
    private static final String TAG_BAND = "Band";

    /** Band this machine is locked to; {@code null} when any band is accepted. */
    private final Band lockedBand;

    /** Value used when no frequency data was stored. */
    private final RadioFrequency defaultFrequency;

    private RadioFrequency frequency;

    protected FrequencyBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                   Band lockedBand, Band defaultBand) {
        super(type, pos, state);
        this.lockedBand = lockedBand;
        // A locked band overrides defaultBand. The default value is always 0 on the resulting
        // band.
        this.defaultFrequency = new RadioFrequency(0, lockedBand != null ? lockedBand : defaultBand);
        this.frequency = this.defaultFrequency;
    }

    @Override
    public RadioFrequency getFrequency() {
        return this.frequency;
    }

    @Override
    public void setFrequency(RadioFrequency newFrequency) {
        // A locked entity moves the incoming value onto its band before the comparison, so a value
        // that differs only in band counts as no change.
        RadioFrequency applied = this.lockedBand != null
                ? newFrequency.withBand(this.lockedBand) : newFrequency;
        // An equal value returns early: the block is not marked changed, no update is sent, and
        // the hook does not run.
        if (applied.equals(this.frequency)) {
            return;
        }
        this.frequency = applied;
        this.m_6596_();
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 2);
        }
        // The hook runs after the new value is stored, so subclasses reading getFrequency see it.
        this.onFrequencyChanged();
    }

    /** Hook for subclasses to react to a frequency change. */
    protected void onFrequencyChanged() {
    }

    @Override
    public boolean isBandLocked() {
        return this.lockedBand != null;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The default value is not written. Loading restores the default when the tag is missing,
        // so a save and load keeps the same value.
        if (!this.frequency.equals(this.defaultFrequency)) {
            tag.m_128405_(TAG_FREQUENCY, this.frequency.value());
            tag.m_128359_(TAG_BAND, this.frequency.band().m_7912_());
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_(TAG_FREQUENCY)) {
            // A locked entity ignores the stored band name. Otherwise the default band is passed
            // to Band.byName as a fallback.
            Band band = this.lockedBand != null ? this.lockedBand :
                    Band.byName(tag.m_128461_(TAG_BAND), this.defaultFrequency.band());
            // This assigns the field directly, so loading never marks the block changed or calls
            // onFrequencyChanged.
            this.frequency = new RadioFrequency(tag.m_128451_(TAG_FREQUENCY), band);
        } else {
            this.frequency = this.defaultFrequency;
        }
    }

    /** Applies a frequency copied from an item, if it carries one. */
    public void applyItemFrequency(ItemStack stack) {
        RadioFrequency fromItem = ModItemData.RADIO_FREQUENCY.get(stack);
        // A stack without frequency data leaves this entity's frequency unchanged.
        if (fromItem != null) {
            this.setFrequency(fromItem);
        }
    }

    /** Stores the current frequency into {@code stack} unless it is the default. */
    public void writeFrequencyToItem(ItemStack stack) {
        // At the default frequency the stack is not touched, so any value it already carries
        // stays.
        if (!this.frequency.equals(this.defaultFrequency)) {
            ModItemData.RADIO_FREQUENCY.set(stack, this.frequency);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // The client receives the same tag as a save, so the frequency keys are absent while at
        // the default.
        return this.m_187482_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
