// Stand-in for Minecraft 1.20.1's MapColor (the host is served by no registry here).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283906_ = new MapColor(6);
    public static final MapColor f_283757_ = new MapColor(35);
    public static final MapColor f_283761_ = new MapColor(30);
    public static final MapColor f_283821_ = new MapColor(25);
    public static final MapColor f_283889_ = new MapColor(29);
    public static final MapColor f_283927_ = new MapColor(21);

    public final int f_283805_;

    private MapColor(int id) {
        this.f_283805_ = id;
    }
}
