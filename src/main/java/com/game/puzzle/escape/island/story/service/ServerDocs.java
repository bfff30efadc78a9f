/*
 * Builds an HttpRequest against the server URL from ServerConfig, adds name/value pairs as params,
 * and runs it on the calling thread. Every service here reaches the game server through it.
 */
package com.game.puzzle.escape.island.story.service;

import android.content.Context;

import com.fw.basemodules.ServerConfig;
import com.fw.basemodules.http.HttpRequest;

import okhttp3.Response;

/**
 * Posts a form to a path of the game server and gives the body of a 2xx answer, null otherwise.
 */
public class ServerDocs {
    public static String post(Context context, String path, String... keyValues) {
        HttpRequest request = HttpRequest.create(context, ServerConfig.get(context).getServerUrl()).setPath(path);
        // Steps by two over name/value pairs, so an odd last name is ignored. Unlike
        // ConfigService, null values are still passed to addParam.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            request.addParam(keyValues[i], keyValues[i + 1]);
        }
        // try-with-resources closes the Response on every path, and the body is read before that
        // close. Any exception is printed and turns into null.
        try (Response response = request.execute()) {
            if (response.isSuccessful() && response.body() != null) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
