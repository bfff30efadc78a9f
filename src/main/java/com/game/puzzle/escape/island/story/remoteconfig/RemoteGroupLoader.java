/*
 * Fetches the player's test group for one key from the server, caches it in player preferences and
 * registers it with AnalyticsHelper. loadGroupWithCallback decides whether to start a task at all.
 * doInBackground skips the network when the last success is under an hour old. onPostExecute
 * stores any new tag, then loads the cached group, new or old, into the analytics maps and calls
 * the listener.
 */
package com.game.puzzle.escape.island.story.remoteconfig;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fw.basemodules.util.BaseAsyncTask;
import com.game.puzzle.escape.island.story.MyApplication;
import com.game.puzzle.escape.island.story.analytics.AnalyticsHelper;
import com.game.puzzle.escape.island.story.analytics.TestGroup;
import com.game.puzzle.escape.island.story.network.ApiClient;
import com.game.puzzle.escape.island.story.util.SharedPreferenceHelper;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public class RemoteGroupLoader extends BaseAsyncTask<Void, Void, JSONObject>
{
    public interface Callback
    {
        public void onFinished();
    }

    private String groupKey;
    private Callback listener;

    public RemoteGroupLoader(String groupKey, Callback listener)
    {
        this.groupKey = groupKey;
        this.listener = listener;
    }

    public static void loadGroup(boolean lazy, String groupKey)
    {
        loadGroupWithCallback(lazy, groupKey, null);
    }

    public static void loadGroupWithCallback(boolean lazy, String groupKey, Callback listener)
    {
        if (MyApplication.instance == null || TextUtils.isEmpty(groupKey))
            return;

        long lastUpdateTime = SharedPreferenceHelper.getLong2(MyApplication.instance, SharedPreferenceHelper.lastUpdateUserGroupKey(groupKey));
        // Lazy calls fetch only when no fetch has ever succeeded for this key; non-lazy calls
        // refresh only keys fetched before. In the other two cases no task starts and the listener
        // is never called.
        if (lazy) {
            if (0 == lastUpdateTime) {
                // Each start creates its own cached thread pool rather than sharing one.
                new RemoteGroupLoader(groupKey, listener).executeOnExecutor(Executors.newCachedThreadPool());
            }
        } else {
            if (0 != lastUpdateTime) {
                new RemoteGroupLoader(groupKey, listener).executeOnExecutor(Executors.newCachedThreadPool());
            }
        }
    }

    @Override
    protected JSONObject doInBackground(Void... params)
    {
        JSONObject response = null;
        if (MyApplication.instance != null && !TextUtils.isEmpty(groupKey)) {
            // A stored time of 0 always passes the one-hour check below; within the hour the task
            // returns null, and onPostExecute reuses the cached group.
            long lastUpdateTime = SharedPreferenceHelper.getLong2(MyApplication.instance, SharedPreferenceHelper.lastUpdateUserGroupKey(groupKey));

            //Nếu đã quá 1 giờ = 1000 * 60 * 60
            if (System.currentTimeMillis() - lastUpdateTime > 1000 * 60 * 60) {
                ApiClient client = new ApiClient(MyApplication.instance);
                response = client.fetchUserGroup(groupKey);
            }
        }

        return response;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject)
    {
        if (MyApplication.instance == null || TextUtils.isEmpty(groupKey)) {
            return;
        }

        if (jsonObject != null) {
            try {
                JSONObject data = jsonObject.optJSONObject("data");
                String group = data == null ? null : data.optString("tag");
                if (!TextUtils.isEmpty(group)) {
                    int realtime = 0;
                    // realtime defaults to 0 when absent; a non-integer value throws before
                    // anything is written, and the empty catch leaves the previous cache in place.
                    if (data.has("realtime"))
                        realtime = data.getInt("realtime");

                    // The timestamp is stored only with a non-empty tag, so an empty or failed
                    // response leaves the key eligible for another fetch.
                    SharedPreferenceHelper.putLong2(MyApplication.instance, SharedPreferenceHelper.lastUpdateUserGroupKey(groupKey), System.currentTimeMillis());
                    MyApplication.instance.getPlayerPrefs().edit()
                            .putString(SharedPreferenceHelper.testUserGroupKey(groupKey), group)
                            .putInt(SharedPreferenceHelper.realTimeUserGroupKey(groupKey), realtime)
                            .apply();
                }
            } catch (Exception e) {
            }
        }

        // Read back from preferences so that a cached group is registered even when no fetch ran
        // or the fetch failed.
        SharedPreferences pref = MyApplication.instance.getPlayerPrefs();
        String groupName = pref.getString(SharedPreferenceHelper.testUserGroupKey(groupKey), null);
        int realtime = pref.getInt(SharedPreferenceHelper.realTimeUserGroupKey(groupKey), 0);
        if (!TextUtils.isEmpty(groupName)) {
            AnalyticsHelper.GROUP_MAP.put(groupKey, new TestGroup(groupKey, groupName, realtime));
            AnalyticsHelper.REAL_TIME_MAP.put(groupKey, realtime);
        }

        AnalyticsHelper.checkRealTime();
        AnalyticsHelper.updateUserGroup();

        if (listener != null) {
            listener.onFinished();
        }
    }
}
