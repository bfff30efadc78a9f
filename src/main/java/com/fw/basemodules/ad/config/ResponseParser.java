/*
 * Serves as the parser each report call is given, turning the response body into a JsonObject.
 */
package com.fw.basemodules.ad.config;

import android.text.TextUtils;

import lib.common.json.JsonException;
import lib.common.json.JsonObject;

/**
 * Reads a response body as a JSON object; an empty or non-JSON body gives null.
 */
public class ResponseParser {
    public Object parse(String body) {
        // Null and empty bodies both return before any parsing.
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            return new JsonObject(body);
        } catch (JsonException e) {
            return null;
        }
    }
}
