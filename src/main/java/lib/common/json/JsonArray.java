/*
 * Builds a JSON array over org.json. JsonObject and JsonArray items are stored as their inner
 * org.json values, so toString nests them as plain JSON.
 */
package lib.common.json;

import org.json.JSONArray;

public class JsonArray {
    final JSONArray array = new JSONArray();

    public JsonArray put(Object value) {
        array.put(JsonObject.unwrap(value));
        return this;
    }

    public int length() {
        return array.length();
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
