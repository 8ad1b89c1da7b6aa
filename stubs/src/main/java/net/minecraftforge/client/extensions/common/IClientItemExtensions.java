// Stand-in for Forge 47's IClientItemExtensions (the host is served by no registry here).
package net.minecraftforge.client.extensions.common;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An item's client-side rendering hooks, as its initializeClient hands them over. */
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    static IClientItemExtensions of(ItemStack stack) {
        return of(stack.m_41720_());
    }

    /** The item's extensions, asked from it once and kept; DEFAULT when it hands none. */
    static IClientItemExtensions of(Item item) {
        return ClientItemExtensionsCache.get(item);
    }

    /** The renderer for items drawn by code; the stand-in has no vanilla one, so null by default. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }

    /** Moves the first-person hand for this item; false leaves the game's own transform. */
    default boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm,
                                            ItemStack itemInHand, float partialTick, float equipProcess,
                                            float swingProcess) {
        return false;
    }

    /** The third-person arm pose while held; null keeps the game's choice. */
    default HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
        return null;
    }
}

final class ClientItemExtensionsCache {
    private static final Map<Item, IClientItemExtensions> EXTENSIONS = new WeakHashMap<>();

    private ClientItemExtensionsCache() {}

    static synchronized IClientItemExtensions get(Item item) {
        IClientItemExtensions known = EXTENSIONS.get(item);
        if (known == null) {
            IClientItemExtensions[] handed = {IClientItemExtensions.DEFAULT};
            item.initializeClient(extensions -> handed[0] = extensions);
            known = handed[0];
            EXTENSIONS.put(item, known);
        }
        return known;
    }
}
