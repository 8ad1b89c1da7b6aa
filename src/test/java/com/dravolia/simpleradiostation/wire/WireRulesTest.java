/*
 * Checks the wire rules mostly without clicks: which role each node kind and port plays, which
 * kinds may be wired, where a broken wire drops, how WireNetwork.validate judges a new link
 * directly and through extenders, and when WireObstruction finds a path blocked. Blocks are set
 * straight into the level and their block entities fetched with WireTest.node. WireManager.connect
 * and disconnect build the networks that validate then judges, and validate returns null to allow
 * a link or a reason word to refuse it.
 */
package com.dravolia.simpleradiostation.wire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** WireRules, WireNetwork.validate, WireObstruction.isPathClear and WireManager.firstEnd. */
class WireRulesTest {

    @Test
    void rolesAndAllowedConnections() {
        assertEquals(WireRules.Role.ORIGIN, WireRules.role(WireNodeKind.INTENSIFIER, WirePort.OUTPUT));
        assertEquals(WireRules.Role.DESTINATION, WireRules.role(WireNodeKind.INTENSIFIER, WirePort.INPUT));
        assertEquals(WireRules.Role.HUB, WireRules.role(WireNodeKind.EXTENDER, WirePort.CONNECTOR_1));
        String allowed = "";
        // Every ordered pair is tried in enum order, so the expected string also fixes that order.
        // Only five pairs pass, each ending at an intensifier or a speaker, and EXTENDER appears
        // in none.
        for (WireNodeKind from : WireNodeKind.values()) {
            for (WireNodeKind to : WireNodeKind.values()) {
                if (WireRules.canConnect(from, to)) allowed += from + ">" + to + " ";
            }
        }
        assertEquals("MICROPHONE>INTENSIFIER MICROPHONE>SPEAKER INTENSIFIER>SPEAKER JUKEBOX>INTENSIFIER JUKEBOX>SPEAKER ",
                allowed);
    }

    @Test
    void aBrokenWireDropsAtItsOutputElseAtTheLowerPositionFromEitherEnd() {
        BlockPos a = new BlockPos(0, 64, 0), b = new BlockPos(5, 64, 0);
        // When one end of a wire is an OUTPUT, the wire drops at that end, whichever end firstEnd
        // is called from.
        assertEquals(a, WireManager.firstEnd(a, WirePort.OUTPUT, new WireLink(b, WirePort.INPUT, WireNodeKind.SPEAKER)));
        assertEquals(a, WireManager.firstEnd(b, WirePort.INPUT, new WireLink(a, WirePort.OUTPUT, WireNodeKind.MICROPHONE)));
        // With no OUTPUT end, the drop goes to the end with the lower m_121878_ value, computed
        // the same way here so the check holds for this pair.
        BlockPos lower = a.m_121878_() < b.m_121878_() ? a : b;
        assertEquals(lower, WireManager.firstEnd(a, WirePort.CONNECTOR_0, new WireLink(b, WirePort.INPUT, WireNodeKind.SPEAKER)));
        assertEquals(lower, WireManager.firstEnd(b, WirePort.INPUT, new WireLink(a, WirePort.CONNECTOR_0, WireNodeKind.EXTENDER)));
    }

    @Test
    void validateJudgesRolesDirectlyAndWholeNetworksThroughExtenders() {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            BlockPos mic = new BlockPos(0, 64, 3), intensifier = new BlockPos(3, 64, 3), speaker = new BlockPos(6, 64, 0);
            BlockPos ext1 = new BlockPos(0, 64, 0), ext2 = new BlockPos(3, 64, 0);
            level.m_46597_(mic, ModBlocks.MICROPHONE.get().m_49966_());
            level.m_46597_(intensifier, ModBlocks.INTENSIFIER.get().m_49966_());
            level.m_46597_(speaker, ModBlocks.SPEAKER.get().m_49966_());
            level.m_46597_(ext1, ModBlocks.WIRE_EXTENDER.get().m_49966_());
            level.m_46597_(ext2, ModBlocks.WIRE_EXTENDER.get().m_49966_());
            WireNode m = WireTest.node(level, mic), i = WireTest.node(level, intensifier), s = WireTest.node(level, speaker);
            WireNode e1 = WireTest.node(level, ext1), e2 = WireTest.node(level, ext2);

            // Direct: one origin and one destination the origin may feed, in either click order.
            assertNull(WireNetwork.validate(level, s, WirePort.INPUT, m, WirePort.OUTPUT));
            assertNull(WireNetwork.validate(level, i, WirePort.OUTPUT, s, WirePort.INPUT));
            // Two OUTPUTs, or two ports of the same intensifier, are refused as "invalid".
            assertEquals("invalid", WireNetwork.validate(level, m, WirePort.OUTPUT, i, WirePort.OUTPUT));
            assertEquals("invalid", WireNetwork.validate(level, i, WirePort.OUTPUT, i, WirePort.INPUT));

            // Through extenders: loops, two origins, and destinations the one origin may not feed.
            WireManager.connect(level, e1, WirePort.CONNECTOR_0, e2, WirePort.CONNECTOR_0);
            // e1 and e2 already share a wire, so a second link between them is refused as "cycle".
            assertEquals("cycle", WireNetwork.validate(level, e2, WirePort.CONNECTOR_1, e1, WirePort.CONNECTOR_1));
            WireManager.connect(level, m, WirePort.OUTPUT, e1, WirePort.CONNECTOR_1);
            // With mic feeding e1, joining the intensifier's OUTPUT to that network would add a
            // second origin, and it is refused.
            assertEquals("to_output", WireNetwork.validate(level, i, WirePort.OUTPUT, e2, WirePort.CONNECTOR_1));
            // The intensifier's INPUT may still join, since a microphone may feed an intensifier.
            assertNull(WireNetwork.validate(level, e2, WirePort.CONNECTOR_1, i, WirePort.INPUT));
            WireManager.disconnect(level, m, WirePort.OUTPUT);
            WireManager.connect(level, i, WirePort.OUTPUT, e1, WirePort.CONNECTOR_1);
            // Once the intensifier is the network's origin, its own INPUT is refused, while a
            // speaker, which it may feed, is accepted.
            assertEquals("invalid", WireNetwork.validate(level, e2, WirePort.CONNECTOR_1, i, WirePort.INPUT));
            assertNull(WireNetwork.validate(level, e2, WirePort.CONNECTOR_1, s, WirePort.INPUT));
        }
    }

    @Test
    void onlyAShapeOnTheLineBetweenTheAnchorsBlocksAWire() {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            BlockPos mic = new BlockPos(0, 64, 0), speaker = new BlockPos(4, 64, 4);
            level.m_46597_(mic, ModBlocks.MICROPHONE.get().m_49966_());
            level.m_46597_(speaker, ModBlocks.SPEAKER.get().m_49966_());
            WireNode m = WireTest.node(level, mic), s = WireTest.node(level, speaker);
            // In the box the two ends span, but off the diagonal line.
            level.m_46597_(new BlockPos(4, 64, 0), Blocks.f_50074_.m_49966_());
            level.m_46597_(new BlockPos(0, 64, 4), Blocks.f_50074_.m_49966_());
            assertTrue(WireObstruction.isPathClear(level, m, WirePort.OUTPUT, s, WirePort.INPUT));
            // (2,64,2) lies on the diagonal and blocks it; the ends are passed in swapped order to
            // show the check works from either side.
            level.m_46597_(new BlockPos(2, 64, 2), Blocks.f_50074_.m_49966_());
            assertFalse(WireObstruction.isPathClear(level, s, WirePort.INPUT, m, WirePort.OUTPUT));
        }
    }
}
