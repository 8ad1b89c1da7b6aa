package com.dravolia.simpleradiostation.client.anim;

import com.dravolia.simpleradiostation.client.ClientRadioVisuals;
import com.dravolia.simpleradiostation.client.WalkieClientControls;
import com.dravolia.simpleradiostation.item.WalkieTalkieItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Held walkie-talkie pose: the first-person swing, the draw-from-hip offset and
 * the talking raise, plus the third-person arm pose while push-to-talk is held.
 */
@Mod.EventBusSubscriber(modid = "simple_radio_station", value = Dist.CLIENT)
public final class WalkieHandAnimation {

    /**
     * The equip lowering only applies during the first eight ticks a walkie is held in that hand.
     */
    private static final int EQUIP_TICKS = 8;
    /** Raise eases at this many "talking" units per tick, in and out. */
    private static final float RAISE_SPEED = 0.25f;

    // Raise-to-mouth pose.
    private static final float RAISE_X = -0.16f;
    private static final float RAISE_Y = 0.18f;
    private static final float RAISE_Z = 0.12f;
    private static final float RAISE_YAW = -12f;
    private static final float RAISE_PITCH = 8f;

    /**
     * Indexed by InteractionHand ordinal: one slot each for main and off hand.
     */
    private static final int[] heldTicks = new int[2];
    private static final float[] raise = new float[2];
    private static final float[] raiseO = new float[2];

    private WalkieHandAnimation() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at END, so raiseO and raise move in step with the render's partial
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        var player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }

        // Only one hand raises; when both hold a walkie the main hand is chosen.
        InteractionHand pttHand = walkieHand(player);
        boolean ptt = WalkieClientControls.isHandPttDown();

        for (InteractionHand hand : InteractionHand.values()) {
            int i = hand.ordinal();
            // Resets to 0 when the hand stops holding a walkie, so drawing it again replays the
            // equip offset.
            heldTicks[i] = WalkieTalkieItem.isWalkie(player.m_21120_(hand)) ? heldTicks[i] + 1 : 0;
            raiseO[i] = raise[i];
            // Rate-limited step toward the target in both directions: the raise
            // eases in while the key is held and back out on release — and still
            // comes down smoothly when the item disappears from the hand mid-hold.
            float target = ptt && hand == pttHand ? 1f : 0f;
            // The clamp limits each step to RAISE_SPEED; for example going from 0.1 toward 1 gives
            // 0.35, and a full raise takes four ticks.
            raise[i] += Mth.m_14036_(target - raise[i], -RAISE_SPEED, RAISE_SPEED);
        }
    }

    /**
     * Static per-hand state would otherwise carry a partial raise into the next session.
     */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        for (int i = 0; i < 2; i++) {
            heldTicks[i] = 0;
            raise[i] = raiseO[i] = 0f;
        }
    }

    /**
     * Applies the first-person swing, draw-from-hip offset and talking raise
     * to the pose.
     */
    public static void applyFirstPerson(PoseStack pose, LocalPlayer player, HumanoidArm arm,
                                        float partialTick, float equipProcess, float swingProcess) {
        // Mirrors x offsets and yaw for the left arm.
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        // The arm matching the player's main arm is the main hand; the other arm is the off hand.
        InteractionHand hand = arm == player.m_5737_() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        int i = hand.ordinal();

        float equip = heldTicks[i] < EQUIP_TICKS ? equipProcess : 0f;
        float t = Mth.m_14179_(partialTick, raiseO[i], raise[i]);
        // Eases the interpolated raise; the first-person pose uses r, not the linear value.
        float r = t * t * (3f - 2f * t);

        // Swing offset: a half-period x sway, a full-period y sway and a
        // forward z lunge, driven by the swing progress.
        float sqrtSwing = Mth.m_14116_(swingProcess);
        pose.m_252880_(side * -0.4f * Mth.m_14031_(sqrtSwing * 3.1415927f), 0.2f * Mth.m_14031_(sqrtSwing * 6.2831855f), -0.2f * Mth.m_14031_(swingProcess * 3.1415927f));

        // Base hand position, lowered further while the item is still being
        // equipped, followed by the raise-to-mouth offset and rotation.
        pose.m_252880_(side * 0.56f, -0.52f + equip * -0.6f, -0.72f);
        // Applied after the base position, so the raise moves relative to the resting hand.
        pose.m_252880_(side * RAISE_X * r, RAISE_Y * r, RAISE_Z * r);
        pose.m_252781_(Axis.f_252436_.m_252977_(side * RAISE_YAW * r));
        pose.m_252781_(Axis.f_252529_.m_252977_(RAISE_PITCH * r));

        // Swing rotation.
        float swingSin = Mth.m_14031_(swingProcess * swingProcess * 3.1415927f);
        // With no swing, this 45-degree turn and the -45-degree turn at the end cancel; the swing
        // tilts happen inside that turned frame.
        pose.m_252781_(Axis.f_252436_.m_252977_(side * (45f + swingSin * -20f)));
        float lateral = Mth.m_14031_(sqrtSwing * 3.1415927f);
        pose.m_252781_(Axis.f_252403_.m_252977_(side * lateral * -20f));
        pose.m_252781_(Axis.f_252529_.m_252977_(lateral * -80f));
        pose.m_252781_(Axis.f_252436_.m_252977_(side * -45f));
    }

    /** Third-person pose: blocking pose for the walkie hand while push-to-talk is held, otherwise null. */
    public static HumanoidModel.ArmPose armPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
        // Non-players get null, as does any hand other than the chosen walkie hand, including when
        // no walkie is held.
        if (!(entity instanceof Player player) || hand != walkieHand(player)) {
            return null;
        }
        // The local player's key state is read directly; other players use the state tracked by
        // entity id.
        boolean ptt = player == Minecraft.m_91087_().f_91074_
                ? WalkieClientControls.isHandPttDown()
                : ClientRadioVisuals.isHandPttHeld(player.m_19879_());
        return ptt ? HumanoidModel.ArmPose.BLOCK : null;
    }

    private static InteractionHand walkieHand(Player player) {
        if (WalkieTalkieItem.isWalkie(player.m_21205_())) {
            return InteractionHand.MAIN_HAND;
        }

        // Null when neither hand holds a walkie.
        return WalkieTalkieItem.isWalkie(player.m_21206_()) ? InteractionHand.OFF_HAND : null;
    }
}
