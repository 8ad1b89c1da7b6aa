// Stand-in for the data that Curios reads from the loaded mods (the host is served by no registry here).
package top.theillusivec4.curios.standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The Curios data of the mods on the class path: the slot types that each
 * {@code data/<namespace>/curios/entities/*.json} gives to entity types, and the items that the
 * {@code curios:<slot>} item tag ({@code data/curios/tags/items/<slot>.json}) lets into a slot type.
 */
final class CuriosData {
    private CuriosData() {}

    /** The slot types given to the entity type, such as {@code minecraft:player}. */
    static Set<String> slotsFor(String entityType) {
        Set<String> slots = new LinkedHashSet<>();
        try {
            // This stub reads every data folder on the class path directly, on each call, rather
            // than through the game's data pack reload, so world data packs are never seen.
            Enumeration<URL> roots = loader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    try (FileSystem fs = FileSystems.newFileSystem(root.toURI(), Map.of())) {
                        collect(fs.getPath("/data"), entityType, slots);
                    }
                } else {
                    collect(Path.of(root.toURI()), entityType, slots);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the Curios entity data", e);
        }
        return slots;
    }

    /** Whether the slot type's item tag holds the item. */
    static boolean tagged(String slot, Item item) {
        String id = String.valueOf(ForgeRegistries.ITEMS.getKey(item));
        try {
            Enumeration<URL> tags = loader().getResources("data/curios/tags/items/" + slot + ".json");
            while (tags.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(tags.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    // This stub matches only plain string entries: a #tag reference never matches,
                    // and an entry written as an object with id and required makes getAsString
                    // throw, whereas Minecraft's tag loader resolves both.
                    for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                        if (value.getAsString().equals(id)) return true;
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the Curios item tag " + slot, e);
        }
        return false;
    }

    private static void collect(Path data, String entityType, Set<String> slots) throws IOException {
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path namespace : namespaces.toList()) {
                Path entities = namespace.resolve("curios").resolve("entities");
                if (!Files.isDirectory(entities)) continue;
                List<Path> files;
                try (Stream<Path> listed = Files.list(entities)) {
                    files = listed.filter(p -> p.toString().endsWith(".json")).sorted().toList();
                }
                for (Path file : files) {
                    JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                    for (JsonElement entity : json.getAsJsonArray("entities")) {
                        String type = entity.getAsString();
                        if (!(type.contains(":") ? type : "minecraft:" + type).equals(entityType)) continue;
                        for (JsonElement slot : json.getAsJsonArray("slots")) slots.add(slot.getAsString());
                    }
                }
            }
        }
    }

    private static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : CuriosData.class.getClassLoader();
    }
}
