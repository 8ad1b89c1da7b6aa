/*
 * Gives the calibrator two use paths, each doing its work only on the server. Use in the air opens
 * CalibratorMenu through NetworkHooks, with the opening data written for that player. Use on a
 * block whose entity is a FrequencyHolder sends that block's position, frequency and band lock to
 * the player as a payload, and any other block passes. Client rendering comes from
 * ClientItemExtensions, and GeckoLib gets an instance cache for this item with no animation
 * controllers.
 */
package com.dravolia.simpleradiostation.item;

import com.dravolia.simpleradiostation.block.entity.FrequencyHolder;
import com.dravolia.simpleradiostation.client.ClientItemExtensions;
import com.dravolia.simpleradiostation.menu.CalibratorMenu;
import com.dravolia.simpleradiostation.network.ModNetwork;
import com.dravolia.simpleradiostation.network.OpenBlockFrequencyScreenPayload;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The frequency calibrator: used in the air it opens the calibrator for a walkie-talkie; used on a
 * block that holds a frequency it opens that block's frequency screen. Rendered through GeckoLib.
 */
public class FrequencyCalibratorItem extends Item implements GeoItem {

    /**
     * Created once per item instance and handed to GeckoLib through getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public FrequencyCalibratorItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // The provider builds the server-side menu, and the buffer callback writes the data
            // the client reads to build its side.
            NetworkHooks.openScreen(serverPlayer,
                    new SimpleMenuProvider((id, inventory, p) -> CalibratorMenu.forServer(id, inventory),
                            Component.m_237115_("item.simple_radio_station.frequency_calibrator")),
                    buf -> CalibratorMenu.writeOpenData(serverPlayer, buf));
        }
        // The held stack is returned unchanged, with a result that depends on the side.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // This check runs on both sides, so a click on any block without a FrequencyHolder passes
        // on the client as well as the server.
        if (!(level.m_7702_(context.m_8083_()) instanceof FrequencyHolder holder)) return InteractionResult.PASS;
        if (!level.f_46443_ && context.m_43723_() instanceof ServerPlayer player) {
            // The payload carries the block's position together with its current frequency and
            // band lock.
            ModNetwork.sendToPlayer(player, new OpenBlockFrequencyScreenPayload(
                    context.m_8083_(), holder.getFrequency(), holder.isBandLocked()));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(ClientItemExtensions.calibrator());
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
