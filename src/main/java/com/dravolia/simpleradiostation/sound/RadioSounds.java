/*
 * Plays radio sounds as notes of one sound event, where each note is a semitone offset turned into
 * a pitch multiplier by notePitch. The melody methods hand each note to ServerScheduler at a fixed
 * tick offset. The entity variants play at the entity's current position in the PLAYERS category,
 * and the block variants play at a fixed position in the BLOCKS category.
 */
package com.dravolia.simpleradiostation.sound;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Звуки раций и станций: ноты одного ванильного звука, различающиеся только высотой {@code pitch}.
 */
public final class RadioSounds {

    /** Один звук на все события. */
    private static final Holder<SoundEvent> TONE = SoundEvents.f_12170_;
    private static final float VOLUME = 0.5f;

    /** 2 тика = 0,1 секунды. */
    private static final int NOTE_GAP_TICKS = 2;

    /** Мелодии включения и выключения, в полутонах. */
    private static final int[] POWER_ON = {12, 16, 19};
    /**
     * POWER_OFF plays the same notes as POWER_ON in reverse; notes 12, 16 and 19 give pitches 1.0,
     * about 1.26 and about 1.50.
     */
    private static final int[] POWER_OFF = {19, 16, 12};

    /** Ноты нажатия и отпускания кнопки передачи. */
    private static final int PTT_PRESS = 18;
    /**
     * A press at note 18 plays at pitch 2^(6/12) ≈ 1.41, and a release at note 11 plays at
     * 2^(-1/12) ≈ 0.94.
     */
    private static final int PTT_RELEASE = 11;

    private RadioSounds() {
    }

    public static void powerOn(Entity source) {
        playSequence(source, POWER_ON);
    }

    public static void powerOff(Entity source) {
        playSequence(source, POWER_OFF);
    }

    /** Мелодия в мире у позиции блока. */
    public static void powerOn(Level level, BlockPos pos) {
        playSequence(level, pos, POWER_ON);
    }

    public static void powerOff(Level level, BlockPos pos) {
        playSequence(level, pos, POWER_OFF);
    }

    public static void pttPress(Entity source) {
        play(source, PTT_PRESS);
    }

    public static void pttRelease(Entity source) {
        play(source, PTT_RELEASE);
    }

    private static void playSequence(Entity source, int[] notes) {
        for (int i = 0; i < notes.length; i++) {
            int note = notes[i];
            // Note i is scheduled i*2 ticks ahead, so a three-note melody plays at ticks 0, 2 and
            // 4; note is copied into a local so the lambda captures that index's value.
            ServerScheduler.schedule(i * NOTE_GAP_TICKS, () -> play(source, note));
        }
    }

    private static void playSequence(Level level, BlockPos pos, int[] notes) {
        // The position is made immutable because the scheduled lambdas read it ticks later.
        BlockPos immutable = pos.m_7949_();
        for (int i = 0; i < notes.length; i++) {
            int note = notes[i];
            ServerScheduler.schedule(
                    i * NOTE_GAP_TICKS,
                    () -> level.m_5594_(null, immutable, TONE.m_203334_(), SoundSource.BLOCKS, VOLUME, notePitch(note)));
        }
    }

    private static void play(Entity source, int note) {
        // Источник мог исчезнуть до отложенной ноты.
        if (source.m_213877_()) return;
        // The position is read when the note actually plays, so a moving entity's later notes
        // follow it.
        source.m_9236_().m_6263_(null, source.m_20185_(), source.m_20186_(), source.m_20189_(),
                TONE.m_203334_(), SoundSource.PLAYERS, VOLUME, notePitch(note));
    }

    /** Полутон → множитель высоты звука; нота 12 даёт 1.0. */
    public static float notePitch(int note) {
        // Floating division keeps fractional exponents; note 24 gives 2.0, and note 0 gives 0.5.
        return (float) Math.pow(2.0, (note - 12) / 12.0);
    }
}
