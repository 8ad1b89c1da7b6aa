package com.dravolia.simpleradiostation.block.entity;

import com.dravolia.simpleradiostation.radio.RadioFrequency;

/** A block entity carrying a {@link RadioFrequency}. */
public interface FrequencyHolder {
    /**
     * The value read back can differ from the one given to setFrequency when the entity is
     * band-locked.
     */
    RadioFrequency getFrequency();

    /**
     * Moves the entity to the given frequency.
     */
    void setFrequency(RadioFrequency frequency);

    /**
     * {@code true} when the entity only accepts one band.
     */
    boolean isBandLocked();
}
