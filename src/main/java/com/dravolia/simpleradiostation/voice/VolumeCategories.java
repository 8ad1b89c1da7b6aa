package com.dravolia.simpleradiostation.voice;

import com.dravolia.simpleradiostation.SimpleRadioStation;
import com.dravolia.simpleradiostation.signal.AudioRouter;

import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.VolumeCategory;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * The volume-slider categories this mod registers with the voice-chat mod (via the public
 * {@code voicechat-api}).
 * <ul>
 *   <li>{@link #WALKIE_TALKIES} — voices received by walkie-talkies.</li>
 *   <li>{@link #SPEAKERS} — audio played by speakers.</li>
 *   <li>{@link #RADIOS} — audio played by desk radios.</li>
 *   <li>{@link #DISCS} — recorded discs playing in jukeboxes.</li>
 * </ul>
 * Each category has a translation key for its name and description, and an icon loaded from
 * {@code assets/simple_radio_station/textures/voice/<name>.png} when present.
 */
public final class VolumeCategories {

    /** {@link VolumeCategory} ids; without the {@code srs_} prefix they are also the icon file names. */
    public static final String WALKIE_TALKIES = "srs_walkies";
    public static final String SPEAKERS = "srs_speakers";
    public static final String RADIOS = "srs_radios";
    public static final String DISCS = "srs_discs";

    /** All ids, in registration order. */
    private static final String[] ALL = {WALKIE_TALKIES, SPEAKERS, RADIOS, DISCS};

    private VolumeCategories() {}

    /** The volume-category id a placed block device's audio is keyed/filed under. */
    public static String forBlock(AudioRouter.BlockDevice device) {
        // A switch expression over an enum with no default must cover every constant, so adding a
        // BlockDevice constant fails to compile until it is mapped here.
        return switch (device) {
            case SPEAKER -> SPEAKERS;
            case DESK_RADIO -> RADIOS;
        };
    }

    /**
     * English {@code {name, description}} for an id, set on the category next to its translation
     * keys. Unknown ids use the id itself for both.
     */
    private static String[] fallback(String id) {
        // Case labels must be compile-time constants, so the ids have to stay constant String
        // initialisers for this switch to compile.
        return switch (id) {
            case WALKIE_TALKIES -> new String[]{"Walkie-Talkies", "Voices received by Walkie-Talkies"};
            case SPEAKERS -> new String[]{"Speakers", "Audio played by Speakers"};
            case RADIOS -> new String[]{"Radios", "Audio played by Desk Radios (FM)"};
            case DISCS -> new String[]{"Discs", "Recorded discs playing in jukeboxes"};
            default -> new String[]{id, id};
        };
    }

    /** Registers every category with the voice-chat server; a failure is logged per category. */
    static void register(VoicechatServerApi api) {
        // Categories register in the order of ALL. A failure in one is logged and the loop moves
        // on to the next.
        for (String id : ALL) {
            try {
                registerOne(api, id);
            } catch (RuntimeException e) {
                // Only runtime failures are caught here. An Error still escapes and skips the
                // remaining categories.
                SimpleRadioStation.LOGGER.error("Não foi possível registrar a categoria de volume {}", id, e);
            }
        }
    }

    private static void registerOne(VoicechatServerApi api, String id) {
        // Translation key of the name; the description uses <key>.description.
        String key = "voicechat.category.simple_radio_station." + id.substring("srs_".length());
        String[] names = fallback(id);
        // Example: "srs_walkies" gives the name key
        // voicechat.category.simple_radio_station.walkies and the description key
        // ...walkies.description. An id shorter than the prefix throws
        // StringIndexOutOfBoundsException, which register catches.
        VolumeCategory.Builder builder = api.volumeCategoryBuilder()
                .setId(id)
                .setName(names[0])
                .setDescription(names[1])
                .setNameTranslationKey(key)
                .setDescriptionTranslationKey(key + ".description");

        // The icon file name is the id without its prefix, so "srs_speakers" reads speakers.png.
        int[][] icon = loadIcon(id.substring("srs_".length()));
        // A category with no usable icon is still registered.
        if (icon != null) {
            builder.setIcon(icon);
        }
        api.registerVolumeCategory(builder.build());
    }

    /**
     * Reads a 16×16 PNG from the mod jar into an {@code icon[x][y]} array, with the red and blue
     * channels swapped. Returns {@code null} if the file is missing, unreadable or not 16×16.
     */
    private static int[][] loadIcon(String name) {
        // The leading slash makes the path start at the jar root, not at this class's package.
        String path = "/assets/simple_radio_station/textures/voice/" + name + ".png";
        try (InputStream in = VolumeCategories.class.getResourceAsStream(path)) {
            // A missing resource gives null here, not an exception.
            if (in == null) return null;
            // ImageIO.read returns null when no installed reader understands the data, and the
            // size check below handles that case too.
            BufferedImage img = ImageIO.read(in);
            if (img == null || img.getWidth() != 16 || img.getHeight() != 16) return null;
            // Indexed [x][y], column first, so swapping the loops or the indices would transpose
            // the icon.
            int[][] icon = new int[16][16];
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    // Example of the swap below: 0x80112233 becomes 0x80332211. The mask keeps
                    // alpha and green, and the shifted channels are masked to 8 bits, so the sign
                    // extension of >> does no harm.
                    int argb = img.getRGB(x, y);
                    // Swap red and blue; alpha and green stay in place.
                    icon[x][y] = (argb & ~0xFF00FF) | ((argb & 0xFF) << 16) | ((argb >> 16) & 0xFF);
                }
            }
            return icon;
        } catch (Exception e) {
            // IOException from read or close lands here too, and the category then registers
            // without an icon.
            SimpleRadioStation.LOGGER.warn("Não foi possível ler o ícone de volume {}", path, e);
            return null;
        }
    }
}
