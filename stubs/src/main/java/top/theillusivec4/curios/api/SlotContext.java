// Stand-in for Curios' SlotContext (the host is served by no registry here).
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/** Where a curio sits: the slot type, the wearer and the index within that slot type. */
public record SlotContext(String identifier, LivingEntity entity, int index) {
}
