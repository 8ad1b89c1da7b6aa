/*
 * Puts a frequency stored on the item stack into effect in two places: it adds it to the tooltip,
 * and it hands it to a FrequencyBlockEntity at the placed position before the normal block-item
 * handling runs. Client rendering comes from ClientItemExtensions.geoBlock, which receives this
 * item. GeckoLib gets the per-item cache but no controllers.
 */
package com.dravolia.simpleradiostation.item;

import com.dravolia.simpleradiostation.block.entity.FrequencyBlockEntity;
import com.dravolia.simpleradiostation.client.ClientItemExtensions;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.registry.ModItemData;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A {@link BlockItem} rendered through GeckoLib that shows a stored radio frequency in its tooltip
 * ("tooltip.simple_radio_station.frequency"). It has no animations of its own.
 */
public class GeoBlockItem extends BlockItem implements GeoItem {
    /**
     * Created once per item instance when the item is constructed; getAnimatableInstanceCache
     * returns this same object each time.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public GeoBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The inherited tooltip lines are added first, so the frequency line always comes after
        // them.
        super.m_7373_(stack, level, tooltip, flag);

        // Only stacks that carry a frequency get the frequency line.
        RadioFrequency frequency = ModItemData.RADIO_FREQUENCY.get(stack);
        if (frequency != null) {
            // The text of frequency.format() is passed as the argument of the translation key, so
            // the language file decides where the value appears in the sentence.
            tooltip.add(Component.m_237110_("tooltip.simple_radio_station.frequency", frequency.format())
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override
    protected boolean m_7274_(BlockPos pos, Level level, @Nullable Player player, ItemStack stack, BlockState state) {
        // A stack that carries a frequency gives it to the placed block.
        if (level.m_7702_(pos) instanceof FrequencyBlockEntity be) be.applyItemFrequency(stack);
        // The frequency is handed over before super runs, and super's return value is passed back
        // unchanged. Block entities of any other type are left alone, and a stack without a
        // frequency is simply passed to applyItemFrequency.
        return super.m_7274_(pos, level, player, stack, state);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Unlike the walkie-talkie's extension, this one is built from the item instance, so each
        // GeoBlockItem gets its own renderer setup.
        consumer.accept(ClientItemExtensions.geoBlock(this));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
