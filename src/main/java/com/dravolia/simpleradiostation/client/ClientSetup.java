/*
 * Registers client pieces on the mod event bus: menu screens for the calibrator and disc recorder,
 * the Curios renderer for the walkie-talkie, a player animation layer for curios push-to-talk, the
 * curios PTT key, and the block entity renderers. The desk radio renderer reads its POWERED block
 * state and ClientRadioVisuals on each render to choose which model states to show.
 */
package com.dravolia.simpleradiostation.client;

import com.dravolia.simpleradiostation.SimpleRadioStation;
import com.dravolia.simpleradiostation.block.DeskRadioBlock;
import com.dravolia.simpleradiostation.client.anim.CuriosPttAnimation;
import com.dravolia.simpleradiostation.client.render.IntensifierRenderer;
import com.dravolia.simpleradiostation.client.render.MicrophoneRenderer;
import com.dravolia.simpleradiostation.client.render.SpeakerRenderer;
import com.dravolia.simpleradiostation.client.render.WalkieCuriosRenderer;
import com.dravolia.simpleradiostation.client.render.WireExtenderRenderer;
import com.dravolia.simpleradiostation.client.render.geo.RadioBlockRenderer;
import com.dravolia.simpleradiostation.client.render.geo.SrsGeoModel;
import com.dravolia.simpleradiostation.client.screen.CalibratorScreen;
import com.dravolia.simpleradiostation.client.screen.DiscRecorderScreen;
import com.dravolia.simpleradiostation.registry.ModBlockEntities;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.registry.ModMenus;

import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

/** Mod-bus client setup: screens, key mappings, renderers and animations. */
@Mod.EventBusSubscriber(modid = "simple_radio_station", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientSetup {
    /**
     * Priority passed to PlayerAnimationFactory for the curios PTT layer.
     */
    private static final int CURIOS_PTT_ANIMATION_PRIORITY = 1000;

    private ClientSetup() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs these registrations on the main thread instead of the parallel setup
        // thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.CALIBRATOR.get(), CalibratorScreen::new);
            MenuScreens.m_96206_(ModMenus.DISC_RECORDER.get(), DiscRecorderScreen::new);

            CuriosRendererRegistry.register(ModItems.WALKIE_TALKIE.get(), WalkieCuriosRenderer::new);
            // The factory is registered under the curios_ptt id with priority 1000, which sets its
            // place among other layers registered with this factory.
            PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(
                    SimpleRadioStation.id("curios_ptt"),
                    CURIOS_PTT_ANIMATION_PRIORITY,
                    CuriosPttAnimation::new
            );
        });
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // Registers the key so it is listed in the controls and its state can be polled by
        // WalkieClientControls.
        event.register(ModKeyMappings.CURIOS_PTT);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.INTENSIFIER.get(), IntensifierRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.MICROPHONE.get(), MicrophoneRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SPEAKER.get(), SpeakerRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.WIRE_EXTENDER.get(), WireExtenderRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.DESK_RADIO.get(), context ->
                new RadioBlockRenderer<>("desk_radio", (be, model) -> {
                    // An unpowered radio never shows the active state. A powered radio at a
                    // position that ClientRadioVisuals has not refreshed within 40 ticks shows
                    // powered but not active.
                    boolean on = be.m_58900_().m_61143_(DeskRadioBlock.POWERED);
                    // powered state, plus the active state while audio flows
                    SrsGeoModel.applyStates(model, on,
                            on && ClientRadioVisuals.isBlockActive(be.m_58899_()));
                }).withLitBones(SrsGeoModel.LED_ON, SrsGeoModel.LED_OFF, SrsGeoModel.SCREEN_ON));
    }
}
