/*
 * Each JsonObject owns one JSONObject. put unwraps this package's wrappers on the way in, and
 * optObject wraps nested objects on the way out. Arrays come out as org.json's JSONArray, and
 * org.json's JSONException comes out as the checked JsonException.
 */
package lib.common.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON object over org.json whose accessors report errors as the checked JsonException.
 */
public class JsonObject {
    /**
     * Package-private so JsonArray and the static helpers can reach the inner object.
     */
    final JSONObject json;

    public JsonObject() {
        json = new JSONObject();
    }

    public JsonObject(String source) throws JsonException {
        try {
            json = new JSONObject(source);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    /**
     * Wraps without copying, so a change through either reference shows in both.
     */
    JsonObject(JSONObject json) {
        this.json = json;
    }

    public JsonObject put(String name, Object value) throws JsonException {
        try {
            // org.json rejects a non-finite number such as NaN, which surfaces here as
            // JsonException; a null value removes the name.
            json.put(name, unwrap(value));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
        return this;
    }

    public Object optObject(String name) {
        // Null when the name is missing; a nested object comes back as a JsonObject, and anything
        // else, arrays included, comes back as stored.
        return wrap(json.opt(name));
    }

    public JsonObject optJsonObject(String name) {
        // Null when the name is missing or doesn't hold an object.
        JSONObject value = json.optJSONObject(name);
        return value == null ? null : new JsonObject(value);
    }

    public JsonObject getJsonObject(String name) throws JsonException {
        try {
            // getJSONObject throws when the name is missing or holds no object; both become
            // JsonException.
            return new JsonObject(json.getJSONObject(name));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public int getInt(String name) throws JsonException {
        try {
            // org.json coerces numbers, so a stored 3.9 gives 3.
            return json.getInt(name);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public Object remove(String name) {
        // Returns the removed value as org.json holds it, or null if the name was absent.
        return json.remove(name);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    static Object unwrap(Object value) {
        if (value instanceof JsonObject) {
            return ((JsonObject) value).json;
        }
        if (value instanceof JsonArray) {
            return ((JsonArray) value).array;
        }
        // Other values pass through, so org.json's own types and primitives go in as they are.
        return value;
    }

    static Object wrap(Object value) {
        return value instanceof JSONObject ? new JsonObject((JSONObject) value) : value;
    }
}
