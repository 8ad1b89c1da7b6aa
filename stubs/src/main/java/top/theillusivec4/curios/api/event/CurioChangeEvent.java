// Stand-in for Curios' CurioChangeEvent (the host is served by no registry here).
package top.theillusivec4.curios.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the Forge bus when the stack in one of an entity's curio slots changes. */
public class CurioChangeEvent extends Event {
    private final LivingEntity entity;

    public CurioChangeEvent(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
