/*
 * Posts to the server's home path with no parameters and returns the answer as a JsonObject.
 */
package com.game.puzzle.escape.island.story.service;

import android.content.Context;

import lib.common.json.JsonException;
import lib.common.json.JsonObject;

public class HomeContentService {
    private final Context context;

    public HomeContentService(Context context) {
        this.context = context;
    }

    /**
     * The home page document, null when it can't be had.
     */
    public JsonObject fetchHomeContent() {
        String body = ServerDocs.post(context, "home");
        try {
            // Null from ServerDocs and an unparseable body both give null.
            return body == null ? null : new JsonObject(body);
        } catch (JsonException e) {
            return null;
        }
    }
}
