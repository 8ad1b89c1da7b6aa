// Stand-in for Simple Voice Chat's volume category (the host is served by no registry here).
package de.maxhenkel.voicechat.standin;

import de.maxhenkel.voicechat.api.VolumeCategory;

/** A volume category as the plugin built it. */
public record Category(String id, String name, String description, String nameTranslationKey,
                       String descriptionTranslationKey, int[][] icon) implements VolumeCategory {

    static final class Builder implements VolumeCategory.Builder {
        private String id;
        private String name;
        private String description;
        private String nameTranslationKey;
        private String descriptionTranslationKey;
        private int[][] icon;

        @Override
        public Builder setId(String id) {
            // Any id is kept here, null included; Simple Voice Chat's builder throws for an id
            // outside its allowed pattern.
            this.id = id;
            return this;
        }

        @Override
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        @Override
        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        @Override
        public Builder setNameTranslationKey(String key) {
            this.nameTranslationKey = key;
            return this;
        }

        @Override
        public Builder setDescriptionTranslationKey(String key) {
            this.descriptionTranslationKey = key;
            return this;
        }

        @Override
        public Builder setIcon(int[][] icon) {
            this.icon = icon;
            return this;
        }

        @Override
        public Category build() {
            return new Category(id, name, description, nameTranslationKey, descriptionTranslationKey, icon);
        }
    }
}
