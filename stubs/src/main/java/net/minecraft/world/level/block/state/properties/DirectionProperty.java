// Stand-in for Minecraft 1.20.1's DirectionProperty (the host is served by no registry here).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name, Collection<Direction> values) {
        super(name, Direction.class, values);
    }

    public static DirectionProperty m_61546_(String name, Collection<Direction> values) {
        return new DirectionProperty(name, values);
    }
}
