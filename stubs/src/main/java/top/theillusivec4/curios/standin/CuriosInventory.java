// Stand-in for the curios inventory that Curios attaches to each player (the host is served by no registry here).
package top.theillusivec4.curios.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.items.ItemStackHandler;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.event.CurioChangeEvent;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * One wearer's curios: slot types by identifier, each with its stacks. A player has the slot types
 * that the mods' Curios data gives to players, one slot each; a stack is worn through wear, and each
 * change posts a CurioChangeEvent on the Forge bus.
 */
public final class CuriosInventory implements ICuriosItemHandler {
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = new WeakHashMap<>();

    private final LivingEntity wearer;
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

    private CuriosInventory(LivingEntity wearer) {
        this.wearer = wearer;
        if (wearer instanceof Player) {
            for (String slot : CuriosData.slotsFor("minecraft:player")) curios.put(slot, new SlotType(slot, 1));
        }
    }

    /** The entity's curios inventory, made empty on first use. */
    public static synchronized CuriosInventory of(LivingEntity wearer) {
        return INVENTORIES.computeIfAbsent(wearer, CuriosInventory::new);
    }

    /**
     * A click with the stack on one of the wearer's slots in Curios' inventory screen: the stack goes
     * in only if the slot type's item tag holds its item (an empty stack takes off what is worn).
     */
    public synchronized boolean wear(String identifier, int slot, ItemStack stack) {
        ICurioStacksHandler type = curios.get(identifier);
        if (type == null) return false;
        if (!stack.m_41619_() && !CuriosData.tagged(identifier, stack.m_41720_())) return false;
        type.getStacks().setStackInSlot(slot, stack);
        return true;
    }

    @Override
    public synchronized Map<String, ICurioStacksHandler> getCurios() {
        return Collections.unmodifiableMap(curios);
    }

    @Override
    public synchronized Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
        return Optional.ofNullable(curios.get(identifier));
    }

    @Override
    public Optional<SlotResult> findFirstCurio(Item item) {
        return findCurios(item).stream().findFirst();
    }

    @Override
    public synchronized List<SlotResult> findCurios(Item item) {
        List<SlotResult> found = new ArrayList<>();
        for (ICurioStacksHandler type : curios.values()) {
            IDynamicStackHandler stacks = type.getStacks();
            for (int slot = 0; slot < stacks.getSlots(); slot++) {
                ItemStack stack = stacks.getStackInSlot(slot);
                if (!stack.m_41619_() && stack.m_41720_() == item) {
                    found.add(new SlotResult(new SlotContext(type.getIdentifier(), wearer, slot), stack));
                }
            }
        }
        return found;
    }

    private final class SlotType implements ICurioStacksHandler {
        private final String identifier;
        private final Stacks stacks;

        SlotType(String identifier, int size) {
            this.identifier = identifier;
            this.stacks = new Stacks(size);
        }

        @Override
        public String getIdentifier() {
            return identifier;
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return stacks;
        }
    }

    private final class Stacks extends ItemStackHandler implements IDynamicStackHandler {
        Stacks(int size) {
            super(size);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            ItemStack before = getStackInSlot(slot);
            super.setStackInSlot(slot, stack);
            if (!ItemStack.m_41728_(before, stack)) {
                MinecraftForge.EVENT_BUS.post(new CurioChangeEvent(wearer));
            }
        }
    }
}
