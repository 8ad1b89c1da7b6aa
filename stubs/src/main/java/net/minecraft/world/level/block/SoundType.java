// Stand-in for Minecraft 1.20.1's SoundType (the host is served by no registry here).
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType f_56742_ = new SoundType("stone");
    public static final SoundType f_56736_ = new SoundType("wood");
    public static final SoundType f_56743_ = new SoundType("metal");
    public static final SoundType f_154654_ = new SoundType("amethyst");

    private final String name;

    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
