/*
 * Runs a sync either as an IntentService or through the static sync that SyncServiceJbS calls.
 * Each run goes in order: a login that stores the user id in ClientInfo when none is kept, two
 * stat reports, then the settings post. The settings JSON then fans out to AdConfigStore and to
 * EventBus subscribers.
 */
package com.game.puzzle.escape.island.story.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fw.basemodules.ad.config.AdConfigStore;
import com.fw.basemodules.ad.notification.config.NotificationConfig;
import com.fw.basemodules.ad.notification.event.NotificationConfigEvent;
import com.fw.basemodules.event.KeywordEvent;
import com.fw.basemodules.event.LevelConfigEvent;
import com.fw.basemodules.event.ReUpdateEvent;
import com.fw.basemodules.event.UserTagRefreshEvent;
import com.fw.basemodules.referrer.ReferrerUtils;
import com.fw.basemodules.util.BatteryInfo;
import com.fw.basemodules.util.ClientInfo;
import com.game.puzzle.escape.island.story.analytics.StatReporter;
import com.game.puzzle.escape.island.story.network.ApiClient;
import com.game.puzzle.escape.island.story.network.model.LoginResponse;

import de.greenrobot.event.EventBus;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * One sync with the game server: login when no login id is kept, the stats, then the settings
 * document, whose ad placements are kept and whose parts are posted as events.
 */
public class SyncService extends IntentService {

    public SyncService() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent runs on the IntentService's worker thread, so the blocking calls in sync
        // stay off the main thread.
        sync(getApplicationContext());
    }

    public static void sync(Context context) {
        // A stored login id of 0 means there has been no login yet. A failed login leaves it at 0,
        // so the next sync tries again.
        if (ClientInfo.getInstance(context).getLoginId() == 0) {
            login(context);
        }
        // The stats are sent whether or not the login worked.
        StatReporter.reportActive(context);
        StatReporter.reportReferrer(context, ReferrerUtils.getReferrer(context));

        String body = ServerDocs.post(context, "settings");
        // With no settings body, nothing is saved or posted on this run.
        if (body == null) {
            return;
        }
        try {
            postSettings(context, new JSONObject(body));
        } catch (JSONException e) {
            // A body that isn't a JSON object is only printed, so no events go out.
            e.printStackTrace();
        }
    }

    /**
     * Sends the id from BatteryInfo.getUdid as JSON under "ud" and keeps the user id from the
     * answer. Any failure is printed and leaves the login id unchanged.
     */
    private static void login(Context context) {
        try {
            JSONObject info = new JSONObject().put("ud", BatteryInfo.getUdid(context));
            Response<LoginResponse> response = ApiClient.getLoginApi()
                    .login(RequestBody.create(info.toString(), MediaType.get("text/json"))).execute();
            // Each level of the answer is checked for null before the user id is read.
            if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                ClientInfo.getInstance(context).setLoginId(response.body().getData().getUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key is optional and handled on its own, so a missing key posts nothing for it.
     */
    private static void postSettings(Context context, JSONObject settings) {
        JSONArray placements = settings.optJSONArray("placements");
        // Placements are saved only when the key holds an array.
        if (placements != null) {
            new AdConfigStore(context).save(placements);
        }
        EventBus bus = EventBus.getDefault();
        JSONObject notification = settings.optJSONObject("notification");
        if (notification != null) {
            bus.post(new NotificationConfigEvent(new NotificationConfig(notification)));
        }
        // optString gives "" for a missing key, which the emptiness check filters out.
        String keyword = settings.optString("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            bus.post(new KeywordEvent(keyword));
        }
        // optBoolean is false when the key is missing, so only a true value posts the event; the
        // same holds for reUpdate.
        if (settings.optBoolean("userTagRefresh")) {
            bus.post(new UserTagRefreshEvent());
        }
        // Unlike the other flags, levelReload posts whenever the key exists and carries its value,
        // so false is posted too.
        if (settings.has("levelReload")) {
            bus.post(new LevelConfigEvent(settings.optBoolean("levelReload")));
        }
        if (settings.optBoolean("reUpdate")) {
            bus.post(new ReUpdateEvent());
        }
    }
}
