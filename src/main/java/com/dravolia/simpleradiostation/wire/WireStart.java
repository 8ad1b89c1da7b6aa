package com.dravolia.simpleradiostation.wire;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.GlobalPos;

/**
 * Where a connection being drawn started — a specific {@code GlobalPos} (level + block position)
 * with a {@linkplain WirePort port} on it. The port travels with the position because a single
 * node can have several ports, so the position alone does not name the cable's end.
 *
 * @param pos  the clicked node
 * @param port the port the connection began on
 */
public record WireStart(GlobalPos pos, WirePort port) {
    /**
     * The "pos" and "port" field names are the encoded keys. Renaming either breaks decoding of
     * data that was already written.
     */
    public static final Codec<WireStart> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            GlobalPos.f_122633_.fieldOf("pos").forGetter(WireStart::pos),
            WirePort.CODEC.fieldOf("port").forGetter(WireStart::port)
    ).apply(instance, WireStart::new));
}
