// Stand-in for Minecraft 1.20.1's JukeboxBlockEntity (the host is served by no registry here).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * Holds one record; while playing it counts ticks, and stops once the record's length (plus one
 * second) has passed. TickCount, RecordStartTick and IsPlaying are kept in its saved tag.
 */
public class JukeboxBlockEntity extends BlockEntity {
    public static final BlockEntityType<JukeboxBlockEntity> TYPE = BlockEntityType.Builder
            .m_155273_(JukeboxBlockEntity::new, net.minecraft.world.level.block.Blocks.f_50131_).m_58966_(null);

    private ItemStack item = ItemStack.f_41583_;
    private long tickCount;
    private long recordStartedTick;
    private boolean isPlaying;

    public JukeboxBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    /** getItem(0): the record. */
    public ItemStack m_8020_(int slot) {
        return item;
    }

    /** setItem(0): a record goes in and starts playing. */
    public void m_6836_(int slot, ItemStack stack) {
        // Any stack is stored, even with no level set, and only emptiness is checked; the game's
        // setItem takes only music discs and only when a level is set.
        this.item = stack;
        if (!stack.m_41619_() && f_58857_ != null) {
            f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(BlockStateProperties.f_61439_, true), Block.f_49795_);
            m_271687_();
        }
        m_6596_();
    }

    /** isRecordPlaying. */
    public boolean m_272025_() {
        return !item.m_41619_() && isPlaying;
    }

    /** startPlaying. */
    public void m_271687_() {
        this.recordStartedTick = tickCount;
        this.isPlaying = true;
        if (f_58857_ != null) {
            f_58857_.m_46672_(f_58858_, m_58900_().m_60734_());
            f_58857_.m_46796_(1010, f_58858_, 0);
        }
        m_6596_();
    }

    private void stopPlaying() {
        this.isPlaying = false;
        if (f_58857_ != null) {
            f_58857_.m_220407_(GameEvent.f_238690_, f_58858_, GameEvent.Context.m_223722_(m_58900_()));
            f_58857_.m_46672_(f_58858_, m_58900_().m_60734_());
            f_58857_.m_46796_(1011, f_58858_, 0);
        }
        m_6596_();
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        // The stop rule matches the game, but the game also sends a jukebox-play game event and
        // music particles each second while a record plays, which this stub never does.
        tickCount++;
        if (m_272025_() && item.m_41720_() instanceof RecordItem record
                && tickCount >= recordStartedTick + record.m_43036_() + 20L) {
            stopPlaying();
        }
    }

    /** Takes the record out and drops it above the jukebox. */
    public void popOutRecord() {
        if (item.m_41619_() || f_58857_ == null) return;
        ItemStack out = item;
        this.item = ItemStack.f_41583_;
        stopPlaying();
        f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(BlockStateProperties.f_61439_, false), Block.f_49795_);
        Block.m_49840_(f_58857_, f_58858_.m_7494_(), out);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128425_("RecordItem", 10)) item = ItemStack.m_41712_(tag.m_128469_("RecordItem"));
        isPlaying = tag.m_128471_("IsPlaying");
        recordStartedTick = tag.m_128454_("RecordStartTick");
        tickCount = tag.m_128454_("TickCount");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (!item.m_41619_()) tag.m_128365_("RecordItem", item.m_41739_(new CompoundTag()));
        tag.m_128379_("IsPlaying", isPlaying);
        tag.m_128356_("RecordStartTick", recordStartedTick);
        tag.m_128356_("TickCount", tickCount);
    }
}
