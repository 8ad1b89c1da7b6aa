// Stand-in for Minecraft 1.20.1's Player, with Forge's block reach (the host is served by no registry here).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** A message shown to the player: above the hotbar (overlay) or in chat. */
    public record ShownMessage(Component message, boolean overlay) {
    }

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** inventoryMenu */
    public final InventoryMenu f_36095_;
    /** containerMenu: the open menu, the inventory menu when none is open. */
    public AbstractContainerMenu f_36096_;
    /** Every message m_5661_ showed to this player, oldest first. */
    public final List<ShownMessage> shownMessages = new ArrayList<>();

    protected Player(Level level) {
        super(level);
        this.f_36095_ = new InventoryMenu(inventory);
        this.f_36096_ = f_36095_;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    @Override
    public ItemStack m_21205_() {
        return inventory.m_36056_();
    }

    @Override
    public ItemStack m_21206_() {
        return inventory.m_8020_(Inventory.OFFHAND_SLOT);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : Inventory.OFFHAND_SLOT, stack);
    }

    @Override
    public float m_20192_() {
        return m_6144_() ? 1.27F : 1.62F;
    }

    /** addItem */
    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    /** drop: throws the stack from the player's eyes; on the server it joins the level. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        if (!m_9236_().f_46443_) {
            m_9236_().m_7967_(entity);
        }
        return entity;
    }

    /** displayClientMessage */
    public void m_5661_(Component message, boolean overlay) {
        shownMessages.add(new ShownMessage(message, overlay));
    }

    /** closeContainer: the open menu is removed and the inventory menu becomes current. */
    public void m_6915_() {
        f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    /** Forge: how far the player reaches blocks (4.5, creative 5). */
    public double getBlockReach() {
        return abilities.f_35937_ ? 5.0 : 4.5;
    }
}
