/*
 * Declares the server settings as one ForgeConfigSpec built in a static initializer. Each section
 * is pushed, its values are defined with defaults and bounds, and then it is popped; SPEC is built
 * last. Other code reads the public handles through get(). The plain constants hold defaults and
 * hard caps, and some of the range bounds reuse them. antennaBonus turns an antenna level into a
 * range bonus and falls back to the default list when the configured list is too short.
 */
package com.dravolia.simpleradiostation.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ServerConfig {

    // ---- default values ----
    public static final List<Integer> DEFAULT_ANTENNA_BONUS = List.of(300, 600, 1200, 2400, 3000);
    /**
     * Equals 5, the size of the default list. The clamp in antennaBonus therefore follows the
     * default length, not the length of the configured list.
     */
    public static final int ANTENNA_LEVELS = DEFAULT_ANTENNA_BONUS.size();

    // ---- how noise degrades the audio at the listener ----
    public static final String NOISE_MODE_DROPOUT = "dropout";   // voice stutters/cuts out (packet loss)
    /**
     * Only these two strings pass the noise_mode validator below. Comparing them with equals keeps
     * the check case-sensitive.
     */
    public static final String NOISE_MODE_STATIC = "static";     // light, capped at 3%
    /** Cap of the static gain: the hiss never exceeds 3% of the audio. */
    public static final double MAX_STATIC_GAIN = 0.03D;

    /**
     * Assigned only after every define call, because build() captures just the entries defined
     * before it.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue BASE_RANGE;
    /**
     * The validator accepts only non-negative Integer elements. antennaBonus covers a configured
     * list with fewer than ANTENNA_LEVELS entries by reading the defaults instead.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Integer>> ANTENNA_BONUS;

    public static final ForgeConfigSpec.IntValue NOISE_ZONE_NONE;
    public static final ForgeConfigSpec.IntValue NOISE_ZONE_GOLD;
    public static final ForgeConfigSpec.IntValue NOISE_ZONE_AMETHYST;
    public static final ForgeConfigSpec.IntValue NOISE_ZONE_GILDED_BLACKSTONE;
    public static final ForgeConfigSpec.IntValue NOISE_ZONE_BLACK_AMETHYST;

    /** Display-only quality percentage per catalyst (shown on the Intensifier screen). */
    public static final ForgeConfigSpec.DoubleValue DISPLAY_PERCENT_GOLD;
    public static final ForgeConfigSpec.DoubleValue DISPLAY_PERCENT_AMETHYST;
    public static final ForgeConfigSpec.DoubleValue DISPLAY_PERCENT_GILDED_BLACKSTONE;
    public static final ForgeConfigSpec.DoubleValue DISPLAY_PERCENT_BLACK_AMETHYST;

    public static final ForgeConfigSpec.ConfigValue<String> NOISE_MODE;
    public static final ForgeConfigSpec.DoubleValue MAX_DROPOUT_CHANCE;
    public static final ForgeConfigSpec.DoubleValue NOISE_STATIC_GAIN;

    public static final ForgeConfigSpec.IntValue WALKIE_SPEAKER_RADIUS;
    public static final ForgeConfigSpec.IntValue MICROPHONE_CAPTURE_XZ;
    public static final ForgeConfigSpec.IntValue MICROPHONE_CAPTURE_UP;
    public static final ForgeConfigSpec.IntValue MICROPHONE_CAPTURE_DOWN;

    public static final ForgeConfigSpec.IntValue WIRE_MAX_DISTANCE;
    public static final ForgeConfigSpec.IntValue INVENTORY_SCAN_INTERVAL_TICKS;

    // ---- Disc Recorder ----
    /** Upper bound of the upload chunk size. */
    public static final int MAX_UPLOAD_CHUNK_BYTES = 32000;

    public static final ForgeConfigSpec.BooleanValue DISC_ENABLED;
    public static final ForgeConfigSpec.IntValue DISC_MAX_FILE_MB;
    public static final ForgeConfigSpec.IntValue DISC_MAX_DURATION_SECONDS;
    public static final ForgeConfigSpec.IntValue DISC_UPLOAD_CHUNK_BYTES;
    public static final ForgeConfigSpec.IntValue DISC_PLAY_RANGE;
    public static final ForgeConfigSpec.IntValue DISC_MAX_SIMULTANEOUS_PLAYBACKS;
    public static final ForgeConfigSpec.IntValue DISC_STORAGE_MAX_TOTAL_MB;
    public static final ForgeConfigSpec.IntValue DISC_RECORDER_PERMISSION_LEVEL;

    // ---- Dimension bridge (Infernal/Final Intensifiers) ----
    public static final ForgeConfigSpec.BooleanValue DIMENSION_BRIDGE_ENABLED;
    public static final ForgeConfigSpec.BooleanValue DIMENSION_BRIDGE_TWO_WAY;

    static {
        // A local builder, so every handle and SPEC can stay final and be assigned exactly once in
        // this block.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Each push must be matched by a pop before the next section starts. Otherwise later keys
        // nest inside this one, and base_range would no longer sit at range.base_range.
        builder.push("range");
        BASE_RANGE = builder.comment("Range in blocks of a lone Walkie-Talkie, and the base range of a Station.")
                .defineInRange("base_range", 600, 1, 100_000);
        ANTENNA_BONUS = builder.comment("Range bonus added to base_range by the antenna level, Lv.1 to Lv.5 (exactly 5 values).")
                .defineList("antenna_bonus", DEFAULT_ANTENNA_BONUS, o -> o instanceof Integer i && i >= 0);
        builder.pop();

        // A comment called before push describes the section itself rather than the next value.
        builder.comment("Noise zone width (W) in blocks for each catalyst. Station audio gets noisier",
                "over the last W blocks of its range. 0 = clean audio.")
                .push("noise_zone");
        // Per the description above, a Station with base 600 plus a Lv.1 bonus of 300 reaches 900
        // blocks. With no catalyst (W = 300), its audio gets noisy from 600 to 900 blocks. A width
        // of 0, as for black amethyst, keeps the audio clean.
        NOISE_ZONE_NONE = builder.defineInRange("none", 300, 0, 100_000);
        NOISE_ZONE_GOLD = builder.defineInRange("gold_block", 260, 0, 100_000);
        NOISE_ZONE_AMETHYST = builder.defineInRange("amethyst_block", 230, 0, 100_000);
        NOISE_ZONE_GILDED_BLACKSTONE = builder.defineInRange("gilded_blackstone", 150, 0, 100_000);
        NOISE_ZONE_BLACK_AMETHYST = builder.defineInRange("black_amethyst_block", 0, 0, 100_000);
        builder.pop();

        builder.comment("How noise (0 to 1) degrades Station-relayed audio.")
                .push("noise_effect");
        NOISE_MODE = builder.comment("\"dropout\": the voice stutters and cuts out (packet loss), plus light degradation.",
                "\"static\": no dropouts, only light degradation and the (very quiet) static below.")
                .define("noise_mode", NOISE_MODE_DROPOUT, o -> NOISE_MODE_DROPOUT.equals(o) || NOISE_MODE_STATIC.equals(o));
        // Per its description, the chance scales with noise. At the default 0.6, a noise of 0.5
        // gives 0.3 per 20 ms frame.
        MAX_DROPOUT_CHANCE = builder.comment("Chance per 20 ms frame of starting a dropout when noise is 1 (scales linearly with noise).")
                .defineInRange("max_dropout_chance", 0.6D, 0.0D, 1.0D);
        // The upper bound reuses MAX_STATIC_GAIN, so any configured gain above 0.03 falls outside
        // the range.
        NOISE_STATIC_GAIN = builder.comment("Static hiss level relative to the voice peak at noise 1. Capped at 0.03 (3%). 0 = no hiss.")
                .defineInRange("noise_static_gain", 0.0D, 0.0D, MAX_STATIC_GAIN);
        builder.pop();

        builder.comment("Quality percentage shown on the Intensifier screen. Display only, does not affect audio.")
                .push("catalyst_display_percent");
        DISPLAY_PERCENT_GOLD = builder.defineInRange("gold_block", 30.0D, 0.0D, 100.0D);
        DISPLAY_PERCENT_AMETHYST = builder.defineInRange("amethyst_block", 60.0D, 0.0D, 100.0D);
        DISPLAY_PERCENT_GILDED_BLACKSTONE = builder.defineInRange("gilded_blackstone", 85.0D, 0.0D, 100.0D);
        DISPLAY_PERCENT_BLACK_AMETHYST = builder.defineInRange("black_amethyst_block", 99.9D, 0.0D, 100.0D);
        builder.pop();

        builder.push("misc");
        WALKIE_SPEAKER_RADIUS = builder.comment("Players within this radius (3D) of a Walkie-Talkie carrier also hear its received audio.")
                .defineInRange("walkie_speaker_radius", 5, 0, 64);
        // A value n gives a box 2n + 1 blocks wide in X and Z: 1 gives 3x3 and 0 gives only the
        // Microphone's own column.
        MICROPHONE_CAPTURE_XZ = builder.comment("A Microphone captures every player whose eyes are inside a grid-aligned box around it.",
                "Blocks to each side in X and Z (1 = 3x3 blocks).")
                .defineInRange("microphone_capture_xz", 1, 0, 16);
        MICROPHONE_CAPTURE_UP = builder.comment("Blocks of the capture box above the Microphone's layer.")
                .defineInRange("microphone_capture_up", 1, 0, 16);
        // The box is up + down + 1 layers tall. The defaults give 2 layers: the Microphone's layer
        // and the one above it.
        MICROPHONE_CAPTURE_DOWN = builder.comment("Blocks of the capture box below the Microphone's layer.")
                .defineInRange("microphone_capture_down", 0, 0, 16);
        WIRE_MAX_DISTANCE = builder.comment("Maximum length in blocks of a Gold Wire connection.")
                .defineInRange("wire_max_distance", 16, 1, 64);
        INVENTORY_SCAN_INTERVAL_TICKS = builder.comment("How often (ticks) the cache of powered Walkie-Talkies per player is refreshed.")
                .defineInRange("inventory_scan_interval_ticks", 20, 1, 1200);
        builder.pop();

        builder.comment("Disc Recorder: records .mp3 files onto vinyl discs that play in vanilla jukeboxes",
                "through Simple Voice Chat.")
                .push("disc");
        DISC_ENABLED = builder.comment("Allow recording new discs. Discs already recorded keep playing.")
                .define("disc_enabled", true);
        DISC_MAX_FILE_MB = builder.comment("Largest .mp3 file accepted, in MB.")
                .defineInRange("disc_max_file_mb", 15, 1, 100);
        DISC_MAX_DURATION_SECONDS = builder.comment("Longest song accepted, in seconds (measured by decoding the file, not from its header).")
                .defineInRange("disc_max_duration_seconds", 300, 1, 3600);
        // The upper bound is MAX_UPLOAD_CHUNK_BYTES (32000), which keeps every chunk under the
        // 32767-byte limit named in the description.
        DISC_UPLOAD_CHUNK_BYTES = builder.comment("Size of each upload packet. Must stay below the client-to-server packet limit (32767 bytes).")
                .defineInRange("disc_upload_chunk_bytes", 30000, 1024, MAX_UPLOAD_CHUNK_BYTES);
        DISC_PLAY_RANGE = builder.comment("Distance in blocks at which a recorded disc in a jukebox can be heard.")
                .defineInRange("disc_play_range", 64, 1, 512);
        // 0 is allowed, so no recorded disc would play aloud.
        DISC_MAX_SIMULTANEOUS_PLAYBACKS = builder.comment("Maximum recorded discs playing at the same time on the server. Extra discs go in silent.")
                .defineInRange("disc_max_simultaneous_playbacks", 5, 0, 1000);
        DISC_STORAGE_MAX_TOTAL_MB = builder.comment("Maximum total size of the stored disc audio files of a world, in MB.")
                .defineInRange("disc_storage_max_total_mb", 1024, 1, 1_000_000);
        // Limited to 0 to 4, the span of the game's permission levels.
        DISC_RECORDER_PERMISSION_LEVEL = builder.comment("Permission level needed to record a disc (0 = everyone, 2 = operators).")
                .defineInRange("disc_recorder_permission_level", 0, 0, 4);
        builder.pop();

        builder.comment("Infernal Intensifier (Nether only) and Final Intensifier (The End only): bridge between dimensions.")
                .push("dimensions");
        DIMENSION_BRIDGE_ENABLED = builder.comment("Infernal and Final Intensifiers pick up the same frequency and band in the other dimensions (any distance) and repeat it in their own. false = they only work as normal Stations.")
                .define("dimension_bridge_enabled", true);
        DIMENSION_BRIDGE_TWO_WAY = builder.comment("What an Infernal or Final Intensifier picks up in its own dimension is also sent to the active Stations on the same frequency and band in the other dimensions, which relay it.")
                .define("dimension_bridge_two_way", true);
        builder.pop();

        SPEC = builder.build();
    }

    /**
     * Holds only static state, so no instances are made.
     */
    private ServerConfig() {
    }

    /** Bonus of the antenna for the given level (0 = none). Levels above ANTENNA_LEVELS clamp to the last one. */
    public static int antennaBonus(int level) {
        // Level 0 and negative levels mean no antenna and add no bonus.
        if (level <= 0) {
            return 0;
        }
        // Clamps to a 0-based index: level 3 gives index 2 (1200 by default), and level 7 gives
        // min(7, 5) - 1 = 4 (3000 by default).
        int index = Math.min(level, ANTENNA_LEVELS) - 1;
        List<? extends Integer> values = ANTENNA_BONUS.get();
        // If the configured list is shorter than the index, the default entry is used. With three
        // configured values, level 4 reads index 3 and returns the default 2400. Entries past
        // index 4 are never read.
        return index < values.size() ? values.get(index) : DEFAULT_ANTENNA_BONUS.get(index);
    }
}
