// Stand-in for Minecraft 1.20.1's Component (the host is served by no registry here).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/** Chat text: literal or translated, with a style. */
public interface Component extends FormattedText {
    /** getStyle */
    Style m_7383_();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable with %s arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    /** To and from JSON, as the network carries components. */
    final class Serializer {
        private Serializer() {
        }

        /** toJson */
        public static String m_130703_(Component component) {
            return toTree(component).toString();
        }

        /** fromJson */
        public static MutableComponent m_130701_(String json) {
            return fromTree(JsonParser.parseString(json).getAsJsonObject());
        }

        private static JsonObject toTree(Component component) {
            MutableComponent c = (MutableComponent) component;
            JsonObject json = new JsonObject();
            if (c.key() == null) {
                json.addProperty("text", c.text());
            } else {
                json.addProperty("translate", c.key());
                if (c.args().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : c.args()) {
                        if (arg instanceof Component a) {
                            with.add(toTree(a));
                        } else if (arg instanceof Number n) {
                            with.add(n);
                        } else if (arg instanceof Boolean b) {
                            with.add(b);
                        } else {
                            with.add(String.valueOf(arg));
                        }
                    }
                    json.add("with", with);
                }
            }
            // Only the colour is written here. The game writes the colour as a string, a
            // formatting name such as red or #RRGGBB, so such a colour in the game's JSON fails
            // getAsInt when read back below.
            if (c.m_7383_().getColorValue() != null) {
                json.addProperty("color", c.m_7383_().getColorValue());
            }
            return json;
        }

        private static MutableComponent fromTree(JsonObject json) {
            MutableComponent c;
            if (json.has("translate")) {
                List<Object> args = new ArrayList<>();
                if (json.has("with")) {
                    for (JsonElement e : json.getAsJsonArray("with")) {
                        if (e.isJsonObject()) {
                            args.add(fromTree(e.getAsJsonObject()));
                        } else {
                            JsonPrimitive p = e.getAsJsonPrimitive();
                            args.add(p.isNumber() ? p.getAsNumber() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString());
                        }
                    }
                }
                c = m_237110_(json.get("translate").getAsString(), args.toArray());
            } else {
                // An object with neither text nor translate becomes an empty literal here, where
                // the game reads score, selector, keybind and nbt forms or throws
                // JsonParseException.
                c = m_237113_(json.has("text") ? json.get("text").getAsString() : "");
            }
            if (json.has("color")) {
                c.m_130948_(Style.f_131099_.m_178520_(json.get("color").getAsInt()));
            }
            return c;
        }
    }
}
