/*
 * On each client tick, samples the two push-to-talk inputs and sends a WalkiePttPayload to the
 * server only when either differs from the last values sent. The sent values double as the local
 * state read by isHandPttDown and isCuriosPttDown. Logout resets them without sending anything.
 */
package com.dravolia.simpleradiostation.client;

import com.dravolia.simpleradiostation.item.WalkieTalkieItem;
import com.dravolia.simpleradiostation.network.ModNetwork;
import com.dravolia.simpleradiostation.network.WalkiePttPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-side held/Curios PTT state; tells the server whenever either key state changes. */
@Mod.EventBusSubscriber(modid = "simple_radio_station", value = Dist.CLIENT)
public final class WalkieClientControls {
    private WalkieClientControls() {}

    public static boolean isHandPttDown() { return sentHand; }
    public static boolean isCuriosPttDown() { return sentCurios; }

    private static boolean sentHand;
    private static boolean sentCurios;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Skips the tick when there is no local player or m_91403_() is null.
        if (player == null || mc.m_91403_() == null) return;

        // A non-null f_91080_ forces both inputs off, so a key that was down is reported as
        // released.
        boolean inGame = mc.f_91080_ == null;
        boolean holding = !WalkieTalkieItem.getHeld(player).m_41619_();
        // In-hand PTT needs a walkie from getHeld and the f_92095_ key down; curios PTT needs only
        // its own key.
        boolean hand = inGame && holding && mc.f_91066_.f_92095_.m_90857_();
        boolean curios = inGame && ModKeyMappings.CURIOS_PTT.m_90857_();
        // Pressing B from idle sends (false, true) once, and holding it sends nothing more until
        // either input changes.
        if (hand != sentHand || curios != sentCurios) {
            sentHand = hand;
            sentCurios = curios;
            ModNetwork.sendToServer(new WalkiePttPayload(hand, curios));
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Both values are reset to false, so a key still held in the next session is sent as a
        // change on its first tick.
        sentHand = false;
        sentCurios = false;
    }
}
