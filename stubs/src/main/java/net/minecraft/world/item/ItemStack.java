// Stand-in for Minecraft 1.20.1's ItemStack (the host is served by no registry here).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** of: reads a stack written by m_41739_; an unknown item gives EMPTY. */
    public static ItemStack m_41712_(CompoundTag tag) {
        String id = tag.m_128461_("id");
        int colon = id.indexOf(':');
        ResourceLocation key = colon < 0 ? new ResourceLocation("minecraft", id)
                : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
        Item item = ForgeRegistries.ITEMS.getValue(key);
        if (item == null || item == Items.f_41852_) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, tag.m_128445_("Count"));
        if (tag.m_128441_("tag")) {
            stack.tag = tag.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    /** save: "id", "Count" and, when present, "tag". */
    public CompoundTag m_41739_(CompoundTag tag) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(m_41720_());
        tag.m_128359_("id", key == null ? "minecraft:air" : key.toString());
        tag.m_128344_("Count", (byte) m_41613_());
        if (this.tag != null) {
            tag.m_128365_("tag", this.tag.m_6426_());
        }
        return tag;
    }

    /** getItem */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is */
    public boolean m_150930_(Item item) {
        return m_41720_() == item;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** grow */
    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    /** shrink */
    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    /** isStackable */
    public boolean m_41753_() {
        return m_41741_() > 1;
    }

    /** split: takes up to amount off this stack into a new one. */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack split = m_255036_(taken);
        m_41774_(taken);
        return split;
    }

    /** copy */
    public ItemStack m_41777_() {
        return m_255036_(m_41613_());
    }

    /** copyWithCount */
    public ItemStack m_255036_(int count) {
        if (m_41619_() || count <= 0) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) {
            copy.tag = tag.m_6426_();
        }
        return copy;
    }

    /** getTag */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    /** setTag */
    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    /** getHoverName: the item's translated name. */
    public Component m_41786_() {
        // This stub ignores a custom name in the stack's display tag, which the game's
        // getHoverName shows in place of the item's name.
        return Component.m_237115_(m_41720_().m_5524_());
    }

    /** getTooltipLines: the name, then the lines the item adds. */
    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // The stub lists only the name and the item's own lines, while the game's tooltip also
        // adds enchantments, attribute modifiers and, with advanced tooltips, the item id.
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    /** isSameItem */
    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) {
            return false;
        }
        // The stub compares tags only, while Forge's version of this check also requires
        // compatible capabilities.
        return a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag);
    }

    /** matches: same count, item and tag. */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a == b) {
            return true;
        }
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
