// Stand-in for Curios' CuriosApi (the host is served by no registry here).
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.standin.CuriosInventory;

public final class CuriosApi {
    private CuriosApi() {}

    /** Players wear curios; other entities have no curios inventory. */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return LazyOptional.empty();
        return LazyOptional.of(() -> CuriosInventory.of(entity));
    }
}
