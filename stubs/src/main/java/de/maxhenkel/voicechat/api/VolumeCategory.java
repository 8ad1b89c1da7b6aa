// Stand-in for the Simple Voice Chat API's VolumeCategory (the host is served by no registry here).
package de.maxhenkel.voicechat.api;

/** A volume slider in the voice chat client. */
public interface VolumeCategory {

    interface Builder {
        Builder setId(String id);

        Builder setName(String name);

        Builder setDescription(String description);

        Builder setNameTranslationKey(String key);

        Builder setDescriptionTranslationKey(String key);

        /** Icon as 16x16 ARGB, indexed [x][y]. */
        Builder setIcon(int[][] icon);

        VolumeCategory build();
    }
}
