/*
 * Finds the remote placement config for a numeric placement id. Each call reloads the stored
 * RemoteSettings through AdConfigStore and returns the first entry with a matching id that is
 * enabled and has a priority above zero. It returns null when settings are missing or empty, or
 * when no entry qualifies.
 */
package com.game.puzzle.escape.island.story.ads;

import android.content.Context;

import com.fw.basemodules.ad.config.AdConfigStore;
import com.fw.basemodules.settings.placement.PlacementConfig;
import com.fw.basemodules.settings.remote.RemoteSettings;

import java.util.Iterator;

public class AdConfigFinder {
    public static PlacementConfig findAdConfig(Context context, int placement) {
        AdConfigStore store = new AdConfigStore(context);
        RemoteSettings settings = store.load();
        if (settings != null && settings.getCount() > 0) {
            Iterator<PlacementConfig> iterator = settings.getPlacements().iterator();
            while (iterator.hasNext()) {
                PlacementConfig config = iterator.next();
                if (config.getPlacementId() == placement) {
                    if (config.isEnabled() && config.getPriority() > 0) {
                        return config;
                    }
                }
            }
        }
        return null;
    }
}
