// Stand-in for Minecraft 1.20.1's RenderType (the host is served by no registry here).
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** A named way of drawing, with its texture where it has one; one instance per name and texture. */
public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    private static RenderType of(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(texture == null ? name : name + "[" + texture + "]",
                key -> new RenderType(name, texture));
    }

    /** solid: whole blocks */
    public static RenderType m_110451_() {
        return of("solid", null);
    }

    /** leash: coloured, lit strips */
    public static RenderType m_110475_() {
        return of("leash", null);
    }

    /** entityCutout */
    public static RenderType m_110446_(ResourceLocation texture) {
        return of("entity_cutout", Objects.requireNonNull(texture));
    }

    /** eyes: drawn full bright over the model */
    public static RenderType m_110488_(ResourceLocation texture) {
        return of("eyes", Objects.requireNonNull(texture));
    }

    /** The type text is drawn with in a font display mode (named as the mode); the stand-in font has no texture. */
    public static RenderType text(String mode) {
        return of(mode, null);
    }

    public String name() {
        return name;
    }

    /** The texture, or null for types without one. */
    public ResourceLocation texture() {
        return texture;
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
