// Stand-in for Minecraft 1.20.1's ResourceLocation (the host is served by no registry here).
package net.minecraft.resources;

/** A namespaced id, "namespace:path"; the namespace defaults to "minecraft". */
public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    /**
     * Neither constructor checks characters here. The game's throw ResourceLocationException for
     * an invalid namespace or path.
     */
    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String id) {
        int colon = id.indexOf(':');
        this.namespace = colon >= 1 ? id.substring(0, colon) : "minecraft";
        this.path = colon >= 0 ? id.substring(colon + 1) : id;
    }

    /** getPath */
    public String m_135815_() {
        return path;
    }

    /** getNamespace */
    public String m_135827_() {
        return namespace;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
