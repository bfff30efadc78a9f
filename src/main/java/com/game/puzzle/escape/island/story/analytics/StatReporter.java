/*
 * Posts active, login and install-referrer stats to the configured server. Each request runs on
 * its own new thread and is sent form-encoded with its params plus an "agf" param from
 * signRequest. A 2xx status counts as success, and any other status or an exception counts as
 * failure. The referrer stays in default shared preferences until a send succeeds, so a later call
 * without a referrer can resend it.
 */
package com.game.puzzle.escape.island.story.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.fw.basemodules.ServerConfig;
import com.fw.basemodules.http.HttpHandler;
import com.fw.basemodules.http.HttpRequest;
import com.fw.basemodules.util.CipherUtils;
import com.fw.basemodules.util.StringCodec;
import com.game.puzzle.escape.island.story.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StatReporter {
    /**
     * Both callbacks run on the background request thread.
     */
    public interface StatCallback {
        void onSuccess();

        void onFailure();
    }

    public static void reportActive(final Context context) {
        // No callback is passed, so the outcome is ignored.
        sendRequest(context, "stat/active", null, null);
    }

    public static void reportLogin(final Context context) {
        sendRequest(context, "stat/login", null, null);
    }

    public static void reportReferrer(final Context context, final String referrer) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String refer = referrer;
        // An empty argument falls back to the copy saved after an earlier failure. If both are
        // empty, nothing is sent.
        if (TextUtils.isEmpty(refer)) {
            //get from local
            refer = prefs.getString("INSTALL_REFERRER", null);
            Log.d("SC", "Restore referrer from preference:" + refer);
        }

        if (!TextUtils.isEmpty(refer)) {
            final String sentRefer = refer;

            Map<String, String> map = new HashMap<String, String>();
            map.put("refer", sentRefer);
            Log.d("SC", "Send referrer:" + sentRefer);

            sendRequest(context, "stat/refer", map, new StatCallback() {
                @Override
                public void onSuccess() {
                    // Clears the saved copy once the server accepts it.
                    prefs.edit().remove("INSTALL_REFERRER").apply();
                }

                @Override
                public void onFailure() {
                    // Keeps the referrer for a later retry.
                    prefs.edit().putString("INSTALL_REFERRER", sentRefer).apply();
                }
            });
        }
    }

    private static void sendRequest(final Context context, final String path, final Map<String, String> datas, final StatCallback callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpRequest request = HttpRequest.create(context, ServerConfig.get(context).getServerUrl());
                    request.setContentType("application/x-www-form-urlencoded");

                    HttpHandler handler = new HttpHandler();
                    request.setHandler(handler);

                    request.setPath(path);
                    if (null != datas && datas.size() > 0) {
                        for (String key : datas.keySet()) {
                            request.addParam(key, datas.get(key));
                        }
                    }

                    // Runs after the params are added, so "agf" joins the same request.
                    signRequest(context, request);

                    Response resp = request.execute();
                    // Only 200 to 299 counts as success, and any other code calls onFailure.
                    if (resp.code() >= 200 && resp.code() < 300) {
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    } else {
                        if (null != callback) {
                            callback.onFailure();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onFailure();
                    }
                }
            }
        }.start();
    }

    private static void signRequest(Context context, HttpRequest request) {
        // Each flag is 1 when Utility reports the app present, otherwise 0.
        Pair<String, Object> googleNumberPair = new Pair<>("gp", Utility.isGooglePlayExist(context) ? 1 : 0);
        Pair<String, Object> fbNumberPair = new Pair<>("fb", Utility.isFacebookExist(context) ? 1 : 0);
        Pair<String, Object> versionPair = new Pair<>("v", "1.0.1");
        // Whole seconds, so 1234567 ms becomes 1234.
        Pair<String, Object> timePair = new Pair<>("t", System.currentTimeMillis() / 1000);

        List<Pair<String, Object>> keys = new ArrayList<Pair<String, Object>>();
        keys.add(googleNumberPair);
        keys.add(fbNumberPair);
        keys.add(versionPair);
        keys.add(timePair);

        // Shuffles insertion order, so key order can differ between requests.
        Collections.shuffle(keys);

        JSONObject jsonObject = new JSONObject();
        for (Pair<String, Object> pair : keys) {
            try {
                jsonObject.put(pair.first, pair.second);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String content = jsonObject.toString();
        // The scramble runs first and Base64 runs on its bytes second. Swapping the two steps
        // changes the sent value.
        content = CipherUtils.scramble(content, 7);

        content = StringCodec.encode(content.getBytes());
        request.addParam("agf", content);
    }
}
