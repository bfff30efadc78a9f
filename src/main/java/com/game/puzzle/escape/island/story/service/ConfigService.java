/*
 * Fetches the config through ConfigApi with query pairs, saves each successful body in private
 * prefs, and reads a saved body back. fetchConfigWithParams blocks in execute() until the answer
 * comes. fetchConfig only reads prefs, so it returns a body only after some earlier fetch
 * succeeded.
 */
package com.game.puzzle.escape.island.story.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.puzzle.escape.island.story.config.ConfigApi;
import com.game.puzzle.escape.island.story.network.ApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Fetches the game config and keeps the last body fetched.
 */
public class ConfigService {
    private static final String KEY_CONFIG = "config_body";
    private final SharedPreferences prefs;

    public ConfigService(Context context) {
        prefs = context.getSharedPreferences("config_service", Context.MODE_PRIVATE);
    }

    /**
     * keyValues are query pairs: name, value, name, value... Null when the request fails.
     */
    public ConfigApi.ConfigResult fetchConfigWithParams(String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        // Steps by two over name/value pairs, so a trailing name with no value is dropped; e.g.
        // ("a", "1", "b") gives {a=1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Null values are skipped, so the query carries no name without a value. A repeated
            // name overwrites the earlier value and keeps its first position in the map.
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        try {
            Response<ResponseBody> response = ApiClient.getConfigApi().getConfig(params).execute();
            if (response.isSuccessful() && response.body() != null) {
                String body = response.body().string();
                // Only a successful, non-null body is saved, so a failed fetch leaves the last
                // good body in place for fetchConfig("").
                prefs.edit().putString(KEY_CONFIG, body).apply();
                return new ConfigApi.ConfigResult(body);
            }
        } catch (Exception e) {
            // Any failure, network or read, is printed and ends in the null return below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The body kept under the suffix ("" for the one fetchConfigWithParams keeps), null when none.
     */
    public ConfigApi.ConfigResult fetchConfig(String suffix) {
        // The key is KEY_CONFIG plus the suffix, so only "" matches the key fetchConfigWithParams
        // writes.
        String body = prefs.getString(KEY_CONFIG + suffix, null);
        return body == null ? null : new ConfigApi.ConfigResult(body);
    }
}
