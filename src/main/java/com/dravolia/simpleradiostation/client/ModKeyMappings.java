/*
 * Declares the mod's key category and the curios push-to-talk key, bound to B by default and
 * limited to the in-game conflict context.
 */
package com.dravolia.simpleradiostation.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

/** Registered by ClientSetup. */
public final class ModKeyMappings {
    /**
     * Translation key of the controls category under which CURIOS_PTT is listed.
     */
    public static final String CATEGORY = "key.categories.simple_radio_station";

    public static final KeyMapping CURIOS_PTT = new KeyMapping(
            "key.simple_radio_station.curios_ptt",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_B,
            CATEGORY
    );

    private ModKeyMappings() {}
}
