/*
 * Provides the app's Retrofit service interfaces and a group lookup. One Retrofit instance is
 * built on first use and shared by every service created from it. It takes the server URL from
 * ServerConfig, the Gson converter, and the application's HTTP client.
 */
package com.game.puzzle.escape.island.story.network;

import android.content.Context;

import com.game.puzzle.escape.island.story.MyApplication;
import com.game.puzzle.escape.island.story.config.ConfigApi;
import com.game.puzzle.escape.island.story.service.ServerDocs;
import com.fw.basemodules.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;
    private Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    public static LoginApi getLoginApi(){
        return getRetrofit().create(LoginApi.class);
    }

    public static ConfigApi getConfigApi(){
        return getRetrofit().create(ConfigApi.class);
    }

    private static Retrofit getRetrofit(){
        // Built lazily, so MyApplication.instance must be set before the first service is
        // requested.
        if(retrofit == null){
            retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.get(MyApplication.instance).getServerUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(MyApplication.createHttpClient())
                    .build();
        }
        return retrofit;
    }

    /**
     * The A/B group document of the test groupKey, or null when the request fails.
     */
    public JSONObject fetchUserGroup(String groupKey) {
        // Posts the key to user/group through ServerDocs. A null body and a body that is not JSON
        // both give null.
        String body = ServerDocs.post(context, "user/group", "key", groupKey);
        try {
            return body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }
}
