// Stand-in for Curios' IDynamicStackHandler (the host is served by no registry here).
package top.theillusivec4.curios.api.type.inventory;

import net.minecraftforge.items.IItemHandlerModifiable;

/** The stacks of one slot type. */
public interface IDynamicStackHandler extends IItemHandlerModifiable {
}
