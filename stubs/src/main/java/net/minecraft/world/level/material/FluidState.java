// Stand-in for Minecraft 1.20.1's FluidState (the host is served by no registry here).
package net.minecraft.world.level.material;

/** The stand-in level holds no fluids: every fluid state is empty. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    private FluidState() {
    }

    public boolean m_76178_() {
        return true;
    }
}
