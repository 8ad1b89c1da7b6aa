// Stand-in for Minecraft 1.20.1's Shapes (the host is served by no registry here).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    /** empty */
    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    /** block: the full cube */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    /** box, in block units; an empty box gives the empty shape. */
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 >= x2 || y1 >= y2 || z1 >= z2) {
            return EMPTY;
        }
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    /** or: the union of two shapes. */
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        List<AABB> boxes = new ArrayList<>(a.m_83299_());
        boxes.addAll(b.m_83299_());
        return new VoxelShape(boxes);
    }
}
