// Stand-in for GeckoLib 4's GeoItem (the host is served by no registry here).
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** An item drawn by GeckoLib. */
public interface GeoItem extends GeoAnimatable {
}
