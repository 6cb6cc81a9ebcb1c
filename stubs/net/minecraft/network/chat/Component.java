// Plain stand-in for Minecraft's Component: chat text, and its JSON form.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    class Serializer {
        private Serializer() {
        }

        /**
         * Ignores the registries and accepts only MutableComponent; unlike Minecraft, unstyled
         * text without siblings still comes out as an object, not a bare JSON string.
         */
        public static String toJson(Component component, HolderLookup.Provider registries) {
            return tree((MutableComponent) component).toString();
        }

        private static JsonObject tree(MutableComponent component) {
            JsonObject json = new JsonObject();
            json.addProperty("text", component.text);
            Style style = component.style;
            if (style.color() != null) {
                json.addProperty("color", style.color().serialize());
            }
            if (style.bold() != null) {
                json.addProperty("bold", style.bold());
            }
            if (style.italic() != null) {
                json.addProperty("italic", style.italic());
            }
            if (style.obfuscated() != null) {
                json.addProperty("obfuscated", style.obfuscated());
            }
            if (!component.siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                component.siblings.forEach(sibling -> extra.add(tree((MutableComponent) sibling)));
                json.add("extra", extra);
            }
            return json;
        }
    }
}
