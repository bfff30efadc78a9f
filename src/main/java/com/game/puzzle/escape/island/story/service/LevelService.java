/*
 * Posts to "level/" plus the id through ServerDocs, takes the "data" field, and saves it in
 * private prefs under "level_" plus the id. loadLocalLevelData then returns that saved copy
 * without the network. The same post-and-parse path reads the version of the level set.
 */
package com.game.puzzle.escape.island.story.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.puzzle.escape.island.story.model.LevelModels.LevelData;

import org.json.JSONObject;

/**
 * Level documents from the server, kept on the device once fetched.
 */
public class LevelService {
    private final Context context;
    private final SharedPreferences prefs;

    public LevelService(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("level_data", Context.MODE_PRIVATE);
    }

    /**
     * Fetches level levelId and keeps its "data"; null when the server has no such level.
     */
    public LevelData fetchLevelData(String levelId) {
        String body = ServerDocs.post(context, "level/" + levelId);
        // A failed post, a body that isn't JSON, or a body without "data" all give null, and then
        // nothing is saved.
        String data = body == null ? null : parse(body).optString("data", null);
        if (data == null) {
            return null;
        }
        // Saved only after a good fetch, so an earlier copy stays when the server has none; e.g.
        // levelId "12" is kept under "level_12".
        prefs.edit().putString("level_" + levelId, data).apply();
        return new LevelData(data);
    }

    public LevelData loadLocalLevelData(String levelId) {
        String data = prefs.getString("level_" + levelId, null);
        return data == null ? null : new LevelData(data);
    }

    /**
     * The version id of the level set the server hands out, null when it can't be had.
     */
    public String fetchLevelConfigVersion() {
        String body = ServerDocs.post(context, "level/config");
        // A non-JSON body or a missing "version" also gives null.
        return body == null ? null : parse(body).optString("version", null);
    }

    /**
     * Returns an empty object instead of throwing, so the optString calls fall back to null on bad
     * JSON.
     */
    private static JSONObject parse(String body) {
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
