// Stand-in for GeckoLib 4's GeoModel (the host is served by no registry here).
package software.bernie.geckolib.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** Names an animatable's model, texture and animation resources, and bakes the model. */
public abstract class GeoModel<T extends GeoAnimatable> {
    /** Baked models are shared by every renderer, one per model resource. */
    private static final Map<ResourceLocation, BakedGeoModel> BAKED = new ConcurrentHashMap<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /**
     * This stub bakes a model from the class path on its first request and caches it; GeckoLib
     * fills its cache during resource loading and throws here when the model is missing.
     */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        return BAKED.computeIfAbsent(location, GeoModel::bake);
    }

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.m_110446_(texture);
    }

    /** Reads assets/<namespace>/<path> (Bedrock geometry) from the class path and links its bones. */
    private static BakedGeoModel bake(ResourceLocation location) {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IllegalStateException("Unable to find model " + location);
        JsonObject root;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to read model " + location, e);
        }
        JsonObject geometry = root.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        JsonArray bones = geometry.has("bones") ? geometry.getAsJsonArray("bones") : new JsonArray();

        Map<String, JsonObject> byName = new LinkedHashMap<>();
        for (JsonElement bone : bones) {
            byName.put(bone.getAsJsonObject().get("name").getAsString(), bone.getAsJsonObject());
        }
        Map<String, GeoBone> baked = new LinkedHashMap<>();
        List<GeoBone> topLevel = new ArrayList<>();
        for (String name : byName.keySet()) {
            GeoBone bone = bakeBone(location, name, byName, baked);
            if (bone.getParent() == null) topLevel.add(bone);
        }
        return new BakedGeoModel(topLevel);
    }

    /** Bakes a bone after its parent, so each bone is made with its parent and added to it once. */
    private static GeoBone bakeBone(ResourceLocation location, String name, Map<String, JsonObject> byName,
                                    Map<String, GeoBone> baked) {
        if (baked.containsKey(name)) {
            GeoBone done = baked.get(name);
            if (done == null) throw new IllegalStateException("Model " + location + " has a parent loop at " + name);
            return done;
        }
        JsonObject json = byName.get(name);
        if (json == null) throw new IllegalStateException("Model " + location + " has no bone " + name);
        baked.put(name, null); // in progress until made
        GeoBone parent = json.has("parent")
                ? bakeBone(location, json.get("parent").getAsString(), byName, baked) : null;
        float[] pivot = triple(json, "pivot");
        float[] rotation = triple(json, "rotation");
        // Only bone names, parents, pivots and rotations are read in this stub, and cubes are
        // ignored, whereas GeckoLib bakes the cubes too.
        GeoBone bone = new GeoBone(parent, name, pivot[0], pivot[1], pivot[2],
                (float) Math.toRadians(rotation[0]), (float) Math.toRadians(rotation[1]),
                (float) Math.toRadians(rotation[2]));
        if (parent != null) parent.getChildBones().add(bone);
        baked.put(name, bone);
        return bone;
    }

    private static float[] triple(JsonObject json, String key) {
        if (!json.has(key)) return new float[3];
        JsonArray array = json.getAsJsonArray(key);
        return new float[] {array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat()};
    }
}
