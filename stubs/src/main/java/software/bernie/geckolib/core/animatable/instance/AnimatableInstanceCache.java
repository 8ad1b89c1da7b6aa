// Stand-in for GeckoLib 4's AnimatableInstanceCache (the host is served by no registry here).
package software.bernie.geckolib.core.animatable.instance;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** The animation state GeckoLib keeps for one animatable. */
public class AnimatableInstanceCache {
    protected final GeoAnimatable animatable;

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }
}
