/*
 * Supplies Forge client item extensions that attach custom item renderers. Each renderer is built
 * on the first getCustomRenderer call and reused afterwards. The walkie-talkie extension adds its
 * own first-person hand transform and arm pose from WalkieHandAnimation. The calibrator and the
 * block items use geo renderers, and block items pick their model, glow and scale from their
 * registry path.
 */
package com.dravolia.simpleradiostation.client;

import com.dravolia.simpleradiostation.client.anim.WalkieHandAnimation;
import com.dravolia.simpleradiostation.client.render.SpeakerRenderer;
import com.dravolia.simpleradiostation.client.render.WalkieItemRenderer;
import com.dravolia.simpleradiostation.client.render.geo.SrsGeoItemRenderer;
import com.dravolia.simpleradiostation.client.render.geo.SrsGeoModel;
import com.dravolia.simpleradiostation.item.GeoBlockItem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

/** Builds the client-only {@link IClientItemExtensions} for our items. */
public final class ClientItemExtensions {
    private ClientItemExtensions() {}

    /** Custom renderer plus the first-person hand transform and arm pose. */
    public static IClientItemExtensions walkie() {
        // Only the renderer is lazy; the hand transform and the arm pose are delegated on every
        // call.
        IClientItemExtensions renderer = lazyRenderer(WalkieItemRenderer::new);
        return new IClientItemExtensions() {
            @Override public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer.getCustomRenderer();
            }
            @Override public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm,
                                                            ItemStack itemInHand, float partialTick, float equipProcess, float swingProcess) {
                WalkieHandAnimation.applyFirstPerson(poseStack, player, arm, partialTick, equipProcess, swingProcess);
                // Returning true tells Forge that the hand transform has been applied here.
                return true;
            }
            @Override public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                return WalkieHandAnimation.armPose(entity, hand, stack);
            }
        };
    }

    public static IClientItemExtensions calibrator() {
        // The per-render callback makes no changes to the model.
        return lazyRenderer(() -> new SrsGeoItemRenderer<>("frequency_calibrator", (stack, model) -> {}));
    }

    /** One per GeoBlockItem; the model is picked by the item's registry path. */
    public static IClientItemExtensions geoBlock(GeoBlockItem item) {
        // The registry lookup runs inside the supplier, so it happens at the first render, not
        // when the extension is created.
        return lazyRenderer(() -> {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            // A missing registry key falls back to the intensifier model.
            String name = id == null ? "intensifier" : id.m_135815_();
            return switch (name) {
                // An item registered as speaker gets the speaker model, no glow, scale 1.0 and its
                // SCREEN bone tinted SCREEN_DARK; any unlisted name uses its own path as the model
                // name.
                case "microphone" -> blockItem("microphone", true, 0.65f, r -> r);
                case "speaker" -> blockItem("speaker", false, 1.0f, r -> r
                        .withBoneTint(SrsGeoModel.SCREEN, SpeakerRenderer.SCREEN_DARK));
                case "desk_radio" -> blockItem("desk_radio", true, 1.0f, r -> r);
                default -> blockItem(name, false, 1.0f, r -> r);
            };
        });
    }

    private static BlockEntityWithoutLevelRenderer blockItem(String model, boolean glowing, float modelScale,
            UnaryOperator<SrsGeoItemRenderer<GeoBlockItem>> configure) {
        // On each render the callback sets both states to false and unhides SCREEN and the two
        // trim bones. configure receives the already scaled renderer, and whatever it returns is
        // the renderer used.
        return configure.apply(new SrsGeoItemRenderer<GeoBlockItem>(model, glowing, (stack, baked) -> {
            // items show the unpowered state with the screen and trim bones visible
            SrsGeoModel.applyStates(baked, false, false);
            SrsGeoModel.setHidden(baked, SrsGeoModel.SCREEN, false);
            SrsGeoModel.setHidden(baked, SrsGeoModel.TRIM_TOP, false);
            SrsGeoModel.setHidden(baked, SrsGeoModel.TRIM_BOTTOM, false);
        }).withModelScale(modelScale));
    }

    /** The renderer instance is created lazily on first use. */
    private static IClientItemExtensions lazyRenderer(Supplier<BlockEntityWithoutLevelRenderer> factory) {
        // Each returned extension keeps its own cached renderer, and the factory runs again only
        // while that cache is still null.
        return new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;
            @Override public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) renderer = factory.get();
                return renderer;
            }
        };
    }
}
