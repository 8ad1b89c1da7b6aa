// Stand-in for GeckoLib 4's GeoBlockEntity (the host is served by no registry here).
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** A block entity drawn by GeckoLib. */
public interface GeoBlockEntity extends GeoAnimatable {
}
