// Stand-in for playerAnimator's TransformType (the host is served by no registry here).
package dev.kosmx.playerAnim.api;

/** Which part of a model part's transform an animation is asked for. */
public enum TransformType {
    POSITION,
    ROTATION,
    SCALE,
    BEND
}
