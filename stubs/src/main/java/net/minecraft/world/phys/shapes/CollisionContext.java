// Stand-in for Minecraft 1.20.1's CollisionContext (the host is served by no registry here).
package net.minecraft.world.phys.shapes;

/** Who asks for a shape; nothing here depends on it. */
public interface CollisionContext {
    /** empty: asked by no entity. */
    static CollisionContext m_82749_() {
        return Empty.INSTANCE;
    }

    enum Empty implements CollisionContext {
        INSTANCE
    }
}
