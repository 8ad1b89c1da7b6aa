/*
 * Checks how wire slots and single links are written to and read back from NBT tags. A WireSlots
 * loads only the ports it was built with, and loading replaces what it held, so a link missing
 * from the tag is cleared. A link saved with an unknown port or kind name loads as INPUT or
 * SPEAKER.
 */
package com.dravolia.simpleradiostation.wire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

/** Job 16: wire slots and links as they are saved and loaded. */
class WireSaveRulesTest {

    @Test
    void slotsLoadOnlyTheirOwnPortsAndDropLinksMissingFromTheTag() {
        WireLink link = new WireLink(new BlockPos(1, 2, 3), WirePort.INPUT, WireNodeKind.INTENSIFIER);
        WireSlots both = new WireSlots(Set.of(WirePort.INPUT, WirePort.OUTPUT));
        both.set(WirePort.OUTPUT, link);
        both.set(WirePort.INPUT, new WireLink(new BlockPos(0, 0, 0), WirePort.OUTPUT, WireNodeKind.MICROPHONE));
        CompoundTag saved = new CompoundTag();
        both.save(saved);

        WireSlots output = new WireSlots(Set.of(WirePort.OUTPUT));
        // Slots made for OUTPUT alone ignore the saved INPUT link.
        output.load(saved);
        assertEquals(Map.of(WirePort.OUTPUT, link), output.all());

        WireSlots empty = new WireSlots(Set.of(WirePort.INPUT, WirePort.OUTPUT));
        // Empty slots saved into the same tag leave no links there, so loading that tag clears
        // both ports of both.
        empty.save(saved);
        both.load(saved);
        assertNull(both.get(WirePort.OUTPUT));
        assertNull(both.get(WirePort.INPUT));
    }

    @Test
    void aLinkRoundTripsAndUnknownNamesFallBack() {
        WireLink link = new WireLink(new BlockPos(-4, 64, 9), WirePort.CONNECTOR_1, WireNodeKind.EXTENDER);
        assertEquals(link, WireLink.load(link.save()));

        CompoundTag unknown = link.save();
        unknown.m_128359_("Port", "side");
        unknown.m_128359_("Kind", "lamp");
        // The position survives, while the unknown "side" and "lamp" fall back to INPUT and
        // SPEAKER.
        assertEquals(new WireLink(link.pos(), WirePort.INPUT, WireNodeKind.SPEAKER), WireLink.load(unknown));
    }
}
