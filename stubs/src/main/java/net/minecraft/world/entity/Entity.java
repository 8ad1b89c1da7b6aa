// Stand-in for Minecraft 1.20.1's Entity (the host is served by no registry here).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final Direction[] BY_HORIZONTAL_ROTATION = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};

    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private final Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private boolean removed;
    private boolean shiftKeyDown;

    protected Entity(Level level) {
        this.level = level;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    /** setId: a client entity takes the id the server gave it. */
    public void m_20234_(int id) {
        this.id = id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** setUUID */
    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        // Only the three coordinates change here, whereas the game's setPos also moves the
        // bounding box and the block and chunk positions.
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** setYRot */
    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    /** getDirection: the horizontal direction the entity faces. */
    public Direction m_6350_() {
        return BY_HORIZONTAL_ROTATION[(int) Math.floor(yRot / 90.0 + 0.5) & 3];
    }

    /** getEyeHeight */
    public float m_20192_() {
        // This is fixed at 0 here, so the eye Y and eye position equal the feet; the game takes
        // eye height from the entity's size.
        return 0.0F;
    }

    /** getEyeY */
    public double m_20188_() {
        return y + m_20192_();
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(x, y + m_20192_(), z);
    }

    /** distanceToSqr */
    public double m_20238_(Vec3 pos) {
        double dx = x - pos.f_82479_;
        double dy = y - pos.f_82480_;
        double dz = z - pos.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    /** isRemoved */
    public boolean m_213877_() {
        // Nothing in this stub sets removed, so this stays false and isAlive stays true.
        return removed;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** getPermissionLevel */
    protected int m_8088_() {
        return 0;
    }

    /** hasPermissions */
    public boolean m_20310_(int level) {
        return m_8088_() >= level;
    }
}
