/*
 * Sends a gift code to the server's gift/redeem path through ServerDocs and parses the answer into
 * a JsonObject.
 */
package com.game.puzzle.escape.island.story.service;

import android.content.Context;

import lib.common.json.JsonException;
import lib.common.json.JsonObject;

public class GiftCodeService {
    private final Context context;

    public GiftCodeService(Context context) {
        this.context = context;
    }

    /**
     * The server's answer to the code, null when it refuses the code or can't be reached.
     */
    public JsonObject redeem(String code) {
        String body = ServerDocs.post(context, "gift/redeem", "code", code);
        try {
            // A missing answer and a body that isn't a JSON object both come back as null, so
            // callers can't tell them apart.
            return body == null ? null : new JsonObject(body);
        } catch (JsonException e) {
            return null;
        }
    }
}
