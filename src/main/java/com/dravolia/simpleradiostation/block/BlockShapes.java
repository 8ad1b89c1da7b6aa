package com.dravolia.simpleradiostation.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.RotationSegment;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Builds block collision shapes from pixel coordinates.
 */
public final class BlockShapes {
    private BlockShapes() {
    }

    /**
     * Per-facing shapes for a box given in pixels relative to the block
     * center, as seen facing {@code NORTH}. The box is rotated about the
     * vertical axis to match each horizontal facing.
     */
    public static Map<Direction, VoxelShape> horizontal(double x0, double y0, double z0, double x1, double y1, double z1) {
        Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            // The sign flip on the angle is applied the same way in rotation16, so both builders
            // turn boxes in the same direction.
            double radians = Math.toRadians(-facing.m_122435_());
            // Rotating in multiples of 90 degrees, so the sine/cosine are exactly 0 or ±1;
            // round off their floating point residue.
            double cos = Math.round(Math.cos(radians));
            double sin = Math.round(Math.sin(radians));
            // Track the extent of every rotated corner.
            double minX = Double.MAX_VALUE;
            double minZ = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;
            double maxZ = -Double.MAX_VALUE;
            // Only the XZ corners are rotated: a turn about the vertical axis leaves y0 and y1 as
            // they are.
            for (double x : new double[]{x0, x1}) {
                for (double z : new double[]{z0, z1}) {
                    // With cos = 0 and sin = 1, (x, z) becomes (z, -x). So a box x -6..6, z -5..5
                    // becomes x -5..5, z -6..6.
                    double rotatedX = x * cos + z * sin;
                    double rotatedZ = -x * sin + z * cos;
                    minX = Math.min(minX, rotatedX);
                    maxX = Math.max(maxX, rotatedX);
                    minZ = Math.min(minZ, rotatedZ);
                    maxZ = Math.max(maxZ, rotatedZ);
                }
            }
            // Adding 8 moves from center-relative to corner-relative pixels. For example, -6..6
            // becomes 2..14.
            shapes.put(facing, Block.m_49796_(
                    minX + 8, y0, minZ + 8,
                    maxX + 8, y1, maxZ + 8));
        }
        return shapes;
    }

    /**
     * Shapes for a block whose rendering rotates in all 16 step directions,
     * indexed by {@link RotationSegment}. The rotated rectangle is covered by
     * one-pixel-wide slabs along X, each spanning the rectangle's Z extent
     * within that slab, clamped to the block.
     */
    public static VoxelShape[] rotation16(double x0, double y0, double z0, double x1, double y1, double z1) {
        VoxelShape[] shapes = new VoxelShape[16];
        for (int i = 0; i < 16; i++) {
            double radians = Math.toRadians(-RotationSegment.m_245107_(i));
            // These are not rounded like in horizontal, because most of the angles here are not
            // right angles.
            double cos = Math.cos(radians);
            double sin = Math.sin(radians);
            double[][] corners = {{x0, z0}, {x1, z0}, {x1, z1}, {x0, z1}};
            double[][] rotated = new double[4][];
            double minX = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;
            for (int c = 0; c < 4; c++) {
                double rotatedX = corners[c][0] * cos + corners[c][1] * sin;
                double rotatedZ = -corners[c][0] * sin + corners[c][1] * cos;
                // Snap near-integer values to drop floating point residue.
                rotated[c] = new double[]{snap(rotatedX), snap(rotatedZ)};
                minX = Math.min(minX, rotated[c][0]);
                maxX = Math.max(maxX, rotated[c][0]);
            }
            VoxelShape shape = Shapes.m_83040_();
            // Slabs start on whole pixels. The first and last are trimmed to minX and maxX, so
            // minX = -5.3 gives a first slab of -5.3..-5.
            for (double a = Math.floor(minX); a < maxX; a += 1.0) {
                double aLow = Math.max(a, minX);
                double aHigh = Math.min(a + 1.0, maxX);
                double[] z = zRange(rotated, aLow, aHigh);
                if (z != null && aHigh > aLow) {
                    // Each slab box spans the full Z extent of the rectangle within it. Clamping
                    // cuts corners that reach past the 0..16 block range.
                    shape = Shapes.m_83110_(shape, Block.m_49796_(
                            clamp(aLow + 8), y0, clamp(z[0] + 8),
                            clamp(aHigh + 8), y1, clamp(z[1] + 8)));
                }
            }
            shapes[i] = shape.m_83296_();
        }
        return shapes;
    }

    /** Z extent of the rotated rectangle inside the x slab {@code [a, b]}, or {@code null} if none. */
    private static double[] zRange(double[][] poly, double a, double b) {
        double minZ = Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;
        for (int i = 0; i < poly.length; i++) {
            double[] p = poly[i];
            double[] q = poly[(i + 1) % poly.length];
            // Corners lying inside the slab.
            if (p[0] >= a && p[0] <= b) {
                minZ = Math.min(minZ, p[1]);
                maxZ = Math.max(maxZ, p[1]);
            }
            // Edges crossing the slab's boundary lines.
            for (double x : new double[]{a, b}) {
                // The strict test skips an endpoint lying exactly on x, which the corner check
                // already catches. It also keeps edges with p[0] == q[0] away from the division.
                if ((p[0] - x) * (q[0] - x) < 0.0) {
                    // This is linear interpolation along the edge. For example, p = (0, 0), q =
                    // (4, 8), x = 1 gives z = 2.
                    double z = p[1] + (q[1] - p[1]) * (x - p[0]) / (q[0] - p[0]);
                    minZ = Math.min(minZ, z);
                    maxZ = Math.max(maxZ, z);
                }
            }
        }
        // The result is null only when no corner or crossing fell within the slab.
        return minZ <= maxZ ? new double[]{minZ, maxZ} : null;
    }

    /**
     * A value within 1e-6 of an integer becomes that integer, so 2.9999999 becomes 3.0. Any other
     * value is returned unchanged.
     */
    private static double snap(double v) {
        double r = Math.rint(v);
        return Math.abs(v - r) < 1e-6 ? r : v;
    }

    private static double clamp(double v) {
        return Math.max(0.0, Math.min(16.0, v));
    }
}
