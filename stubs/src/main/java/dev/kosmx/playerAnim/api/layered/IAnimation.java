// Stand-in for playerAnimator's IAnimation (the host is served by no registry here).
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

/**
 * One animation layer of a player: ticked each client tick, set up each frame, then asked for each
 * model part's transform, given the value from the layers below.
 */
public interface IAnimation {
    default void tick() {
    }

    boolean isActive();

    void setupAnim(float tickDelta);

    Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0);
}
