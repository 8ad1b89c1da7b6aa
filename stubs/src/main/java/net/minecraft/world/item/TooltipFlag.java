// Stand-in for Minecraft 1.20.1's TooltipFlag (the host is served by no registry here).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    /** isAdvanced */
    boolean m_7050_();
}
