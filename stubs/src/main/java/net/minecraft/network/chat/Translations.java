// Stand-in for Minecraft 1.20.1's language lookup (en_us.json per namespace), used by Component.
package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Translations from {@code assets/<namespace>/lang/en_us.json} on the class path. A namespace's file
 * is read the first time a key naming it (as one of its dot-separated parts) is looked up.
 */
final class Translations {
    private static final Map<String, String> ENTRIES = new HashMap<>();
    private static final Set<String> READ = new HashSet<>();

    private Translations() {
    }

    /** The translation of the key, or the key itself when no file has it. */
    static synchronized String get(String key) {
        String value = ENTRIES.get(key);
        if (value != null) {
            return value;
        }
        // The game's own texts are always there, as its language is loaded at start.
        if (READ.add("minecraft")) {
            read("minecraft");
        }
        for (String part : key.split("\\.")) {
            if (part.matches("[a-z0-9_.-]+") && READ.add(part)) {
                read(part);
            }
        }
        return ENTRIES.getOrDefault(key, key);
    }

    private static void read(String namespace) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Translations.class.getClassLoader();
        }
        try {
            Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                try (InputStream in = files.nextElement().openStream();
                     Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            ENTRIES.putIfAbsent(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read language file of " + namespace, e);
        }
    }
}
