// Stand-in for GeckoLib 4's BakedGeoModel (the host is served by no registry here).
package software.bernie.geckolib.cache.object;

import java.util.List;
import java.util.Optional;

/** A model ready to draw: its top-level bones, each holding its children. */
public record BakedGeoModel(List<GeoBone> topLevelBones) {
    /** The bone of that name anywhere in the model. */
    public Optional<GeoBone> getBone(String name) {
        return find(topLevelBones, name);
    }

    private static Optional<GeoBone> find(List<GeoBone> bones, String name) {
        for (GeoBone bone : bones) {
            if (bone.getName().equals(name)) return Optional.of(bone);
            Optional<GeoBone> child = find(bone.getChildBones(), name);
            if (child.isPresent()) return child;
        }
        return Optional.empty();
    }
}
