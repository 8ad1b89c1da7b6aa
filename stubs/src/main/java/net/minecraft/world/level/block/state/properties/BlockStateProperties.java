// Stand-in for Minecraft 1.20.1's BlockStateProperties (the host is served by no registry here).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    /** facing: all six directions. */
    public static final DirectionProperty f_61372_ = DirectionProperty.m_61546_("facing", List.of(Direction.values()));
    /** facing: the four horizontal directions. */
    public static final DirectionProperty f_61374_ = DirectionProperty.m_61546_("facing",
            List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST));
    /** rotation: 16 steps. */
    public static final IntegerProperty f_61390_ = IntegerProperty.m_61631_("rotation", 0, 15);
    /** powered. */
    public static final BooleanProperty f_61448_ = BooleanProperty.m_61465_("powered");
    /** has_record, the jukebox's. */
    public static final BooleanProperty f_61439_ = BooleanProperty.m_61465_("has_record");

    private BlockStateProperties() {
    }
}
