/*
 * Reads placement fields from the wrapped JSON with opt getters, so absent keys give 0, false or
 * an empty string rather than errors. getSource builds a new Source wrapper on each call and
 * caches nothing.
 */
package com.fw.basemodules.settings.placement;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad placement of the settings document: {"id", "enabled", "priority", "sources": [{"unitId",
 * "ecpm"}]}.
 */
public class PlacementConfig {
    private final JSONObject json;

    public PlacementConfig(JSONObject json) {
        this.json = json;
    }

    public int getPlacementId() {
        return json.optInt("id");
    }

    public boolean isEnabled() {
        return json.optBoolean("enabled");
    }

    public int getPriority() {
        return json.optInt("priority");
    }

    /**
     * Null past the end of the source list.
     */
    public Source getSource(int index) {
        JSONArray sources = json.optJSONArray("sources");
        // A missing sources array or a non-object entry also gives null, the same as an index past
        // the end.
        JSONObject source = sources == null ? null : sources.optJSONObject(index);
        return source == null ? null : new Source(source);
    }

    public static class Source {
        private final JSONObject json;

        Source(JSONObject json) {
            this.json = json;
        }

        public String getUnitId() {
            return json.optString("unitId");
        }

        public float getEcpm() {
            // A missing or non-numeric ecpm reads as 0, then narrows to float.
            return (float) json.optDouble("ecpm", 0);
        }
    }
}
