/*
 * Stores the placement array as JSON text in a private preferences file and rebuilds it as
 * RemoteSettings on load. Until save has run once, load has nothing to return.
 */
package com.fw.basemodules.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.fw.basemodules.settings.remote.RemoteSettings;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the ad placements of the last settings document the sync fetched.
 */
public class AdConfigStore {
    private static final String KEY_PLACEMENTS = "placements";
    private final SharedPreferences prefs;

    public AdConfigStore(Context context) {
        prefs = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    public void save(JSONArray placements) {
        // apply writes to disk in the background, but the in-memory copy changes at once, so a
        // load right after sees the new text.
        prefs.edit().putString(KEY_PLACEMENTS, placements.toString()).apply();
    }

    /**
     * Null when nothing was saved or the saved text does not parse.
     */
    public RemoteSettings load() {
        String saved = prefs.getString(KEY_PLACEMENTS, null);
        if (saved == null) {
            return null;
        }
        try {
            return new RemoteSettings(new JSONArray(saved));
        } catch (JSONException e) {
            return null;
        }
    }
}
