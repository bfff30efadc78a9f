/*
 * Declares the Retrofit call for the config endpoint and the small holder that ConfigService wraps
 * a fetched or saved config body in.
 */
package com.game.puzzle.escape.island.story.config;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

public interface ConfigApi {
    /**
     * no-cache asks any cache on the way to check with the server, so each call sees the current
     * config.
     */
    @Headers({"Cache-Control: no-cache"})
    @GET("config")
    Call<ResponseBody> getConfig(@QueryMap Map<String, String> params);

    /**
     * The config document's text.
     */
    class ConfigResult {
        private final String body;

        public ConfigResult(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
