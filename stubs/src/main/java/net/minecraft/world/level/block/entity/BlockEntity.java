// Stand-in for Minecraft 1.20.1's BlockEntity, with Forge's additions (the host is served by no registry here).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos f_58858_;
    protected Level f_58857_;
    private BlockState blockState;
    private boolean removed;
    private CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public BlockEntityType<?> m_58903_() {
        return type;
    }

    public BlockPos m_58899_() {
        return f_58858_;
    }

    public BlockState m_58900_() {
        return blockState;
    }

    /** Called by the level when the block's state changes under the same block entity. */
    public void m_155250_(BlockState state) {
        this.blockState = state;
    }

    public Level m_58904_() {
        return f_58857_;
    }

    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    public boolean m_58901_() {
        return removed;
    }

    /** setRemoved. */
    public void m_7651_() {
        this.removed = true;
    }

    public void m_6339_() {
        this.removed = false;
    }

    /** Forge: called once the block entity is in a loaded level. */
    public void onLoad() {
    }

    /** setChanged: the stand-in saves every block entity, so nothing needs marking. */
    public void m_6596_() {
    }

    /** Forge: data kept with the block entity that the game itself never reads. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** load. */
    public void m_142466_(CompoundTag tag) {
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
    }

    /** saveAdditional. */
    protected void m_183515_(CompoundTag tag) {
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
    }

    /** saveWithoutMetadata. */
    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** saveWithFullMetadata: with the id and position, as the chunk stores it. */
    public final CompoundTag m_187480_() {
        CompoundTag tag = m_187482_();
        tag.m_128359_("id", String.valueOf(net.minecraftforge.registries.ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(type)));
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }

    /** loadStatic: a block entity of the tag's registered type, loaded from the tag; null if the id is unknown. */
    public static BlockEntity m_155241_(BlockPos pos, BlockState state, CompoundTag tag) {
        BlockEntityType<?> type = net.minecraftforge.registries.ForgeRegistries.BLOCK_ENTITY_TYPES
                .getValue(new net.minecraft.resources.ResourceLocation(tag.m_128461_("id")));
        if (type == null) return null;
        BlockEntity blockEntity = type.m_155264_(pos, state);
        blockEntity.m_142466_(tag);
        return blockEntity;
    }

    /** getUpdateTag: what reaches the client with the chunk or an update packet. */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** getUpdatePacket. */
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    /** Forge: the box the client renders the block entity in. */
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_);
    }

    /** Forge: the client side receives an update tag. */
    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }
}
