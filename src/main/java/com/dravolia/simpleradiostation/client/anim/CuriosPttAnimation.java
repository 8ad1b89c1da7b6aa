/*
 * Moves a player's right arm toward a fixed rotation while ClientRadioVisuals reports the curios
 * push-to-talk as held for that player's entity id. tick steps a 0..1 progress toward the held
 * state, setupAnim interpolates it for the frame and smoothsteps it into amount, and
 * get3DTransform blends only the right arm's rotation by that amount.
 */
package com.dravolia.simpleradiostation.client.anim;

import com.dravolia.simpleradiostation.client.ClientRadioVisuals;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;

public class CuriosPttAnimation implements IAnimation {

    private static final float ARM_PITCH = -1.22f;
    private static final float ARM_YAW = -1.0f;
    private static final float ARM_ROLL = 0.0f;
    private static final float SPEED = 0.34f;

    private final AbstractClientPlayer player;
    private float progress;
    private float prevProgress;
    private float amount;

    public CuriosPttAnimation(AbstractClientPlayer player) {
        this.player = player;
    }

    private boolean held() {
        return ClientRadioVisuals.isCuriosPttHeld(player.m_19879_());
    }

    @Override
    public void tick() {
        prevProgress = progress;
        // Steps 0.34 per tick and clamps, so progress goes 0, 0.34, 0.68, 1.0 and reaches the full
        // pose in three ticks, then takes three ticks to fall back.
        progress = held()
                ? Math.min(1.0f, progress + SPEED)
                : Math.max(0.0f, progress - SPEED);
    }

    @Override
    public boolean isActive() {
        // Checking prevProgress keeps the layer active for one tick after progress reaches 0, so
        // the last interpolated frames still ease the arm down.
        return held() || progress > 0.0f || prevProgress > 0.0f;
    }

    @Override
    public void setupAnim(float tickDelta) {
        float t = Mth.m_14179_(tickDelta, prevProgress, progress);
        amount = t * t * (3.0f - 2.0f * t);
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f base) {
        if (type != TransformType.ROTATION) {
            return base;
        }

        if (!"rightArm".equals(modelName)) {
            return base;
        }

        if (amount <= 0.0f) {
            return base;
        }

        return new Vec3f(
                Mth.m_14179_(amount, base.getX(), ARM_PITCH),
                Mth.m_14179_(amount, base.getY(), ARM_YAW),
                Mth.m_14179_(amount, base.getZ(), ARM_ROLL)
        );
    }
}
