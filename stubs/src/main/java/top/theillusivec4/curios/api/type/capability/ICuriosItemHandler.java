// Stand-in for Curios' ICuriosItemHandler (the host is served by no registry here).
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/** A wearer's curios: its slot types by identifier. */
public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    Optional<ICurioStacksHandler> getStacksHandler(String identifier);

    /** The first stack of that item, in slot type order, then slot order. */
    Optional<SlotResult> findFirstCurio(Item item);

    /** Every stack of that item, in slot type order, then slot order. */
    List<SlotResult> findCurios(Item item);
}
