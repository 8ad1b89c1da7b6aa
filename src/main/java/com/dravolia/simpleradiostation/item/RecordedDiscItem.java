package com.dravolia.simpleradiostation.item;

import com.dravolia.simpleradiostation.disc.Mp3Files;
import com.dravolia.simpleradiostation.registry.ModItemData;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A music disc whose audio is identified by a UUID stored on the stack, together with its title and
 * duration. Built on vanilla's {@link RecordItem} with a placeholder sound and length.
 */
public class RecordedDiscItem extends RecordItem {
    /** Placeholder duration; the real length comes from {@link #getDurationSeconds}. */
    public static final int JUKEBOX_LENGTH_TICKS = 20 * 60 * 60 * 24;

    private static final int COMPARATOR_OUTPUT = 1;

    public RecordedDiscItem(Item.Properties properties) {
        // The disc uses a fixed placeholder sound and JUKEBOX_LENGTH_TICKS, which is 20 * 60 * 60
        // * 24 = 1,728,000 ticks, 24 hours at 20 ticks per second.
        super(COMPARATOR_OUTPUT, () -> SoundEvents.f_271165_, properties.m_41487_(1), JUKEBOX_LENGTH_TICKS);
    }

    public static void setDisc(ItemStack stack, UUID audioId, String title, int durationSeconds) {
        // The UUID is stored as text; getAudioId parses it back.
        ModItemData.DISC_AUDIO_ID.set(stack, audioId.toString());
        ModItemData.DISC_TITLE.set(stack, clampTitle(title));
        // Durations below 1 are stored as 1, e.g. 0 or -5 becomes 1.
        ModItemData.DISC_DURATION_SECONDS.set(stack, Math.max(1, durationSeconds));
    }

    public static UUID getAudioId(ItemStack stack) {
        String idString = ModItemData.DISC_AUDIO_ID.get(stack);
        // A missing or malformed id gives null rather than an exception.
        if (idString == null) {
            return null;
        }
        try {
            return UUID.fromString(idString);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A missing title reads as "", which the tooltip skips.
     */
    public static String getTitle(ItemStack stack) { return clampTitle(ModItemData.DISC_TITLE.getOrDefault(stack, "")); }

    /**
     * A missing duration reads as 0, and the tooltip then shows no duration line.
     */
    public static int getDurationSeconds(ItemStack stack) { return ModItemData.DISC_DURATION_SECONDS.getOrDefault(stack, 0); }

    /** Max characters kept in a disc title. */
    public static final int MAX_TITLE_LENGTH = 48;

    /**
     * Strips surrounding whitespace and cuts the title to {@link #MAX_TITLE_LENGTH} characters. Applied
     * on write as well as on read, so a stored title never exceeds the limit.
     */
    public static String clampTitle(String title) {
        // Whitespace is stripped before cutting, so a 60-character title padded with spaces keeps
        // its first 48 visible characters. A null title throws here.
        String trimmed = title.strip();
        return trimmed.length() > MAX_TITLE_LENGTH ? trimmed.substring(0, MAX_TITLE_LENGTH) : trimmed;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        String title = getTitle(stack);
        if (!title.isEmpty()) {
            tooltip.add(Component.m_237113_(title).m_130940_(ChatFormatting.GRAY));
        }
        int durationSeconds = getDurationSeconds(stack);
        if (durationSeconds > 0) {
            tooltip.add(Component.m_237113_(Mp3Files.formatDuration(durationSeconds)).m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
