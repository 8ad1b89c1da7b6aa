// Stand-in for Minecraft 1.20.1's RecordItem, with Forge's sound-supplier constructor (the host is served by no registry here).
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;

/** A music disc: used on an empty jukebox it goes in (and the jukebox starts playing it). */
public class RecordItem extends Item {
    private final int analogOutput;
    private final Supplier<SoundEvent> sound;
    private final int lengthInTicks;

    public RecordItem(int comparatorValue, Supplier<SoundEvent> soundSupplier, Item.Properties properties, int lengthInTicks) {
        super(properties);
        this.analogOutput = comparatorValue;
        this.sound = soundSupplier;
        this.lengthInTicks = lengthInTicks;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (!level.m_8055_(pos).m_60713_(Blocks.f_50131_)
                || !(level.m_7702_(pos) instanceof JukeboxBlockEntity jukebox)
                || !jukebox.m_8020_(0).m_41619_()) {
            return InteractionResult.PASS;
        }
        ItemStack stack = context.m_43722_();
        if (!level.f_46443_) {
            jukebox.m_6836_(0, stack.m_41777_());
            stack.m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** getLengthInTicks */
    public int m_43036_() {
        return lengthInTicks;
    }
}
