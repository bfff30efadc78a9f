/*
 * Wraps each object of the placement array as a PlacementConfig and keeps the array's order.
 */
package com.fw.basemodules.settings.remote;

import com.fw.basemodules.settings.placement.PlacementConfig;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class RemoteSettings {
    private final List<PlacementConfig> placements = new ArrayList<>();

    public RemoteSettings(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            // Non-object entries, such as numbers or nulls, are skipped, so getCount can be
            // smaller than the array length.
            if (array.optJSONObject(i) != null) {
                placements.add(new PlacementConfig(array.optJSONObject(i)));
            }
        }
    }

    public int getCount() {
        return placements.size();
    }

    public List<PlacementConfig> getPlacements() {
        // The list itself is returned, so changes a caller makes show up in getCount.
        return placements;
    }
}
