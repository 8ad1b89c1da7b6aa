package com.dravolia.simpleradiostation.wire;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;

/** A single end of a wire: the other block, which of its connectors we touch, and what it is. */
public record WireLink(BlockPos pos, WirePort port, WireNodeKind kind) {

    /**
     * Port is stored by its serialized name and Kind by its enum constant name. Renaming either
     * makes saved links fall back on load.
     */
    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Pos", NbtUtils.m_129224_(pos));
        tag.m_128359_("Port", port.m_7912_());
        tag.m_128359_("Kind", kind.name());
        return tag;
    }

    /**
     * A missing or unknown Port loads as INPUT, and an unknown Kind loads as SPEAKER.
     */
    static WireLink load(CompoundTag tag) {
        return new WireLink(NbtUtils.m_129239_(tag.m_128469_("Pos")),
                WirePort.byName(tag.m_128461_("Port"), WirePort.INPUT),
                WireNodeKind.byName(tag.m_128461_("Kind"), WireNodeKind.SPEAKER));
    }
}
