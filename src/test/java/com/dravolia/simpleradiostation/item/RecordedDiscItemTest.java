/*
 * Checks how recorded discs clamp their titles and store an audio id, a title and a duration on an
 * item stack, and which tooltip lines that data produces. The first test calls the static
 * clampTitle helper directly. The second writes a disc through setDisc, reads every field back,
 * and renders the tooltip to plain strings through the helper at the bottom.
 */
package com.dravolia.simpleradiostation.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;

class RecordedDiscItemTest {
    /**
     * Reading TestHost.MOD in a static initializer makes the TestHost class initialize when this
     * test class loads, before any ModItems lookup below.
     */
    private static final ModLoader MOD = TestHost.MOD;

    @Test
    void clampTitleStripsThenCutsAtTheLimit() {
        // MAX_TITLE_LENGTH is 48 here, as the later expectations of an x plus 47 a's and of 48 t's
        // show. The padded input at the end is 66 characters; it strips to 60 and is then cut to
        // 48.
        String max = "a".repeat(RecordedDiscItem.MAX_TITLE_LENGTH);
        assertEquals("My Song", RecordedDiscItem.clampTitle("  My Song \t"));
        assertEquals("", RecordedDiscItem.clampTitle("   "));
        assertEquals(max, RecordedDiscItem.clampTitle(max));
        // One character over the limit is dropped, so a title of exactly MAX_TITLE_LENGTH is the
        // longest one kept whole.
        assertEquals(max, RecordedDiscItem.clampTitle(max + "b"));
        // Padding goes before the cut: the visible characters are kept.
        assertEquals("x" + "a".repeat(47), RecordedDiscItem.clampTitle("      x" + "a".repeat(59)));
        // A null title is not treated as empty: clampTitle throws NullPointerException.
        assertThrows(NullPointerException.class, () -> RecordedDiscItem.clampTitle(null));
    }

    @Test
    void aDiscKeepsItsClampedTitleAndAtLeastOneSecond() {
        ItemStack disc = new ItemStack(ModItems.RECORDED_VINYL_DISC.get());
        assertNull(RecordedDiscItem.getAudioId(disc));
        // A fresh stack has no audio id and adds no tooltip lines.
        assertEquals(List.of(), tooltip(disc));

        UUID id = UUID.randomUUID();
        // A 60-character title and 0 seconds are passed, so setDisc must clamp both: the title to
        // 48 characters and the duration up to 1.
        RecordedDiscItem.setDisc(disc, id, "t".repeat(60), 0);
        assertEquals(id, RecordedDiscItem.getAudioId(disc));
        assertEquals("t".repeat(RecordedDiscItem.MAX_TITLE_LENGTH), RecordedDiscItem.getTitle(disc));
        assertEquals(1, RecordedDiscItem.getDurationSeconds(disc));
        // The tooltip shows the clamped title, then the duration as minutes and two-digit seconds,
        // so 1 second reads 0:01.
        assertEquals(List.of("t".repeat(48), "0:01"), tooltip(disc));
    }

    /**
     * Collects the tooltip lines the stack's item adds, as plain strings; null is passed as the
     * second argument, so the lines cannot rely on it.
     */
    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, null, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }
}
