/*
 * Stores a walkie-talkie's state on its ItemStack through ModItemData: a frequency pinned to the
 * AM band and an on/off flag. Static helpers let other code test any stack (isWalkie,
 * isOperational) or find the one in a player's hands (getHeld), so callers need no instance of
 * this class. Using the item only passes the stack back; the tooltip shows the power state first,
 * then the frequency as getFrequency returns it.
 */
package com.dravolia.simpleradiostation.item;

import com.dravolia.simpleradiostation.client.ClientItemExtensions;
import com.dravolia.simpleradiostation.power.PowerSource;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.registry.ModItemData;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The walkie-talkie: fixed to the AM band with infinite power. Its frequency and on/off state are
 * stored on the stack.
 */
public class WalkieTalkieItem extends Item implements GeoItem {
    public static final Band BAND = Band.AM;
    public static final PowerSource POWER = PowerSource.INFINITE;

    /**
     * One cache per item instance, returned unchanged by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public WalkieTalkieItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * This is an instanceof test on the stack's item, so subclasses of this item also count as
     * walkies.
     */
    public static boolean isWalkie(ItemStack stack) {
        return stack.m_41720_() instanceof WalkieTalkieItem;
    }

    public static RadioFrequency getFrequency(ItemStack stack) {
        // A stack with no stored frequency reads as RadioFrequency.DEFAULT_AM.
        RadioFrequency frequency = ModItemData.RADIO_FREQUENCY.getOrDefault(stack, RadioFrequency.DEFAULT_AM);
        // The band is fixed for this item; a stored frequency on another band is moved onto it.
        return frequency.band() == BAND ? frequency : frequency.withBand(BAND);
    }

    public static void setFrequency(ItemStack stack, int value) {
        // Writes always use BAND, so frequencies saved here never need band correction. The value
        // itself is not checked in this method.
        ModItemData.RADIO_FREQUENCY.set(stack, new RadioFrequency(value, BAND));
    }

    public static boolean isPowered(ItemStack stack) {
        // A missing flag reads as false, so a fresh stack counts as switched off.
        return ModItemData.POWERED.getOrDefault(stack, false);
    }

    public static void setPowered(ItemStack stack, boolean powered) {
        ModItemData.POWERED.set(stack, powered);
    }

    /** Whether the stack is a walkie-talkie that is switched on and has power. */
    public static boolean isOperational(ItemStack stack) {
        // The checks short-circuit left to right, so isPowered and POWER.hasPower only ever see
        // walkie stacks.
        return isWalkie(stack) && isPowered(stack) && POWER.hasPower(stack);
    }

    /** The held walkie, main hand first; EMPTY when neither hand is carrying one. */
    public static ItemStack getHeld(Player player) {
        // The main hand is checked first, so when both hands hold a walkie, the main-hand stack is
        // returned.
        ItemStack main = player.m_21205_();
        if (isWalkie(main)) {
            return main;
        }
        ItemStack off = player.m_21206_();
        return isWalkie(off) ? off : ItemStack.f_41583_;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The stack is returned through m_19096_ with nothing changed; this method touches no
        // stored data.
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Replay the equip animation only when the slot or the item changes, not on data changes.
        return slotChanged || oldStack.m_41720_() != newStack.m_41720_();
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The tooltip reads power through isPowered and frequency through getFrequency, so it
        // shows the band-corrected value rather than the raw stored one.
        tooltip.add(isPowered(stack)
                ? Component.m_237115_("tooltip.simple_radio_station.on").m_130940_(ChatFormatting.GREEN)
                : Component.m_237115_("tooltip.simple_radio_station.off").m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237110_("tooltip.simple_radio_station.frequency",
                getFrequency(stack).format()).m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // walkie() takes no item argument, unlike the geoBlock extension, so every walkie-talkie
        // shares the same extension.
        consumer.accept(ClientItemExtensions.walkie());
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
