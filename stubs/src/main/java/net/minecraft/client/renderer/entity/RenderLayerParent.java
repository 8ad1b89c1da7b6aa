// Stand-in for Minecraft 1.20.1's RenderLayerParent (the host is served by no registry here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.Entity;

/** An entity renderer that layers (such as the worn curios) draw on top of. */
public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {
}
