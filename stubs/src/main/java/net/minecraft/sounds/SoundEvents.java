// Stand-in for Minecraft 1.20.1's SoundEvents (the host is served by no registry here).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod names. */
public final class SoundEvents {
    /** A note block tone (the mod's radio notes). */
    public static final Holder<SoundEvent> f_12170_ = Holder.m_205709_(create("block.note_block.bit"));
    /** A note block tone (the disc recorder's done chime). */
    public static final Holder<SoundEvent> f_12211_ = Holder.m_205709_(create("block.note_block.chime"));
    /** The sound that is intentionally empty (placeholder of the recorded disc). */
    public static final SoundEvent f_271165_ = create("intentionally_empty");

    private SoundEvents() {
    }

    private static SoundEvent create(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
    }
}
