/*
 * Each NBT field the mod stores on item stacks is declared here as one ItemDataKey, which pairs a
 * field name with a codec. The strings are the actual NBT field names, so renaming one orphans
 * data already saved on existing stacks.
 */
package com.dravolia.simpleradiostation.registry;

import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.wire.WireStart;
import com.mojang.serialization.Codec;

/**
 * The single declaration of every field the mod keeps in item NBT. One key per
 * stored field.
 */
public final class ModItemData {

    /**
     * The codec limits value to 0 through 99999. Stored data outside that range fails to decode,
     * so get returns null.
     */
    public static final ItemDataKey<RadioFrequency> RADIO_FREQUENCY =
            new ItemDataKey<>("radio_frequency", RadioFrequency.CODEC);

    /** Legacy voice mode field. */
    public static final ItemDataKey<String> LEGACY_VOICE_MODE =
            new ItemDataKey<>("voice_mode", Codec.STRING);

    public static final ItemDataKey<Boolean> POWERED =
            new ItemDataKey<>("powered", Codec.BOOL);

    public static final ItemDataKey<WireStart> WIRE_START =
            new ItemDataKey<>("wire_start", WireStart.CODEC);

    public static final ItemDataKey<String> DISC_AUDIO_ID =
            new ItemDataKey<>("disc_audio_id", Codec.STRING);

    public static final ItemDataKey<String> DISC_TITLE =
            new ItemDataKey<>("disc_title", Codec.STRING);

    /**
     * A stored value that is not an int decodes to null rather than to 0.
     */
    public static final ItemDataKey<Integer> DISC_DURATION_SECONDS =
            new ItemDataKey<>("disc_duration_seconds", Codec.INT);

    private ModItemData() {
    }
}
