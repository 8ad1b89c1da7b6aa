// Stand-in for Minecraft 1.20.1's EntityModel (the host is served by no registry here).
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/** The model an entity renderer draws. */
public abstract class EntityModel<T extends Entity> {
}
