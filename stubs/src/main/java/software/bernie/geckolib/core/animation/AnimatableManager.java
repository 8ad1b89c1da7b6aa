// Stand-in for GeckoLib 4's AnimatableManager (the host is served by no registry here).
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** Runs an animatable's animation controllers. */
public class AnimatableManager<T extends GeoAnimatable> {
    /** Takes the controllers an animatable registers; the mod's models register none. */
    public static final class ControllerRegistrar {
    }
}
