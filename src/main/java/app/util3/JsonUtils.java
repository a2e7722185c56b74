/*
 * Reads Gson elements as strings or booleans with fallbacks, and builds JsonObjects through a
 * small fluent builder. The getters go through JsonPrimitives, which returns null for a missing
 * element, JsonNull, an array or an object, and the caller's default then replaces that null.
 */
package app.util3;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class JsonUtils {
    public static JsonObjectBuilder newBuilder() {
        return JsonObjectBuilder.create();
    }

    public static boolean getBooleanOr(JsonElement jsonElement, boolean defaultValue) {
        Boolean res = JsonPrimitives.asBoolean(jsonElement);
        if (res == null) return defaultValue;
        return res.booleanValue();
    }

    public static String getString(JsonElement jsonElement) {
        return getStringOr(jsonElement, "");
    }

    public static String getStringOr(JsonElement jsonElement, String defaultValue) {
        String res = JsonPrimitives.asString(jsonElement);
        if (res == null) return defaultValue;
        return res;
    }

    public static class JsonObjectBuilder {
        public final JsonObject json;

        public static JsonObjectBuilder create() {
            return new JsonObjectBuilder();
        }

        public JsonObjectBuilder() {
            this(new JsonObject());
        }

        public JsonObjectBuilder(JsonObject json) {
            this.json = json;
        }

        public <T> JsonObjectBuilder put(String key, T value) {
            // A null value is skipped, so the key stays absent rather than being set to JSON null.
            putIfNotNull(this.json, key, value);
            return this;
        }

        /**
         * Returns the same object the builder writes to, so later put calls change an already
         * built result.
         */
        public JsonObject build() {
            return this.json;
        }

        public static <T> void putValue(JsonObject json, String key, T value) {
            if (value == null) {
                // Gson stores a null element as JsonNull, so this key is written as an explicit
                // null.
                json.add(key, null);
                return;
            }
            if (value instanceof Character) {
                json.addProperty(key, (Character) value);
                return;
            }
            if (value instanceof Number) {
                json.addProperty(key, (Number) value);
                return;
            }
            if (value instanceof Boolean) {
                json.addProperty(key, (Boolean) value);
            } else {
                // Any other type, such as an enum or a nested object, is stored as its toString
                // text.
                json.addProperty(key, value.toString());
            }
        }

        public static <T> void putIfNotNull(JsonObject json, String key, T value) {
            if (value != null) {
                putValue(json, key, value);
            }
        }
    }

    public static class JsonPrimitives {
        public static String asString(JsonElement jsonElement) {
            try {
                if (jsonElement != null && jsonElement.isJsonPrimitive()) {
                    return jsonElement.getAsJsonPrimitive().getAsString();
                }
                return null;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        public static Boolean asBoolean(JsonElement jsonElement) {
            try {
                if (jsonElement != null && jsonElement.isJsonPrimitive()) {
                    // A primitive that is not a boolean is read as text, so the string "true"
                    // gives true while "1" or "yes" give false.
                    return Boolean.valueOf(jsonElement.getAsJsonPrimitive().getAsBoolean());
                }
                return null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
