/*
 * Holds one analytics tracker instance and a set of A/B test assignments, so that each event sent
 * carries the current test groups. Callers fill GROUP_MAP and REAL_TIME_MAP, then call
 * updateUserGroup and checkRealTime to refresh the static JSON and flag that sendEvent reads on
 * every call. getInstance must run before the static send methods, which otherwise drop events.
 * Login tracking adds a "reach" event when none was sent in the last ten minutes of the same day.
 */
package com.game.puzzle.escape.island.story.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.analytics.BehaviorTracker;
import com.game.puzzle.escape.island.story.MyApplication;
import com.game.puzzle.escape.island.story.util.AdConfig;

import e.a.a.j;
import e.a.a.p;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {
    /**
     * GROUP_MAP maps a test id to its group. REAL_TIME_MAP maps a test id to a flag, and any value
     * of 1 can switch on real-time reporting.
     */
    public static final HashMap<String, TestGroup> GROUP_MAP = new HashMap<>();
    public static final HashMap<String, Integer> REAL_TIME_MAP = new HashMap<>();

    //ab测试
    public final static String AB_LEVEL_TEST = "132";
    /**
     * Test id to group codes. A test only counts when its list contains 101.
     */
    private static final HashMap<String, List<Integer>> AB_TEST_MAP = new HashMap<>();

    static {
        AB_TEST_MAP.put(AB_LEVEL_TEST, Arrays.asList(215));
    }

    private static AnalyticsHelper sInstance;
    public static boolean mRealTimeReport;
    public static JSONArray mUserGroupJson;


    static {
        // Static initializers run in textual order, so both maps are still empty here. The flag
        // therefore starts false and the JSON null until these methods run again.
        mRealTimeReport = checkRealTime();
        mUserGroupJson = updateUserGroup();
    }

    private Context mContext;
    private j mOneMobileAnalytics;
    private p mTracker;
    public static long send_reach_analytics_lasttime = 0;

    /**
     * Caches its result in mRealTimeReport. With the single entry, list [215], contains(101)
     * fails, so this returns false.
     */
    public static boolean checkRealTime() {
        if (AB_TEST_MAP.size() > 0) {
            Iterator<Map.Entry<String, List<Integer>>> iterator = AB_TEST_MAP.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<Integer>> entry = iterator.next();
                List<Integer> groups = entry.getValue();
                if (groups != null && groups.size() > 0 && groups.contains(101) && REAL_TIME_MAP.containsValue(1)) {
                    mRealTimeReport = true;
                    return true;
                }
            }
        }
        mRealTimeReport = false;
        return false;
    }

    /**
     * Builds one {testid, group, realtime} object per non-null TestGroup. For example, "132" with
     * group "B" and realTime 1 gives [{"testid":"132","group":"B","realtime":1}]. An empty result
     * leaves the field null.
     */
    public static JSONArray updateUserGroup() {
        if (GROUP_MAP.size() > 0) {
            JSONArray array = new JSONArray();
            for (Map.Entry<String, TestGroup> entry : GROUP_MAP.entrySet()) {
                JSONObject object = new JSONObject();
                TestGroup group = entry.getValue();
                if (null != group) {
                    try {
                        object.put("testid", entry.getKey());
                        object.put("group", group.group);
                        object.put("realtime", group.realTime);
                    } catch (JSONException e) {
                    }

                    array.put(object);
                }
            }

            if (array.length() > 0) {
                mUserGroupJson = array;
                return mUserGroupJson;
            }

        }

        mUserGroupJson = null;
        return null;
    }

    /**
     * Returns null unless the test is listed, its codes contain 101 and GROUP_MAP holds a non-null
     * entry.
     */
    public static String getTestUserGroup(String testId) {
        if (TextUtils.isEmpty(testId)) {
            return null;
        }

        if (AB_TEST_MAP.size() > 0 && AB_TEST_MAP.containsKey(testId)) {
            List<Integer> groups = AB_TEST_MAP.get(testId);
            if (groups != null && groups.size() > 0 && groups.contains(101) && GROUP_MAP.containsKey(testId)) {
                TestGroup testGroup = GROUP_MAP.get(testId);

                if (testGroup != null) {
                    return testGroup.group;
                }
            }
        }
        return null;
    }

    public static AnalyticsHelper getInstance(Context context) {
        // Shares its lock with FirebaseAnalyticsHelper.getInstance. The constructor uses the
        // passed context, throwing if it is null, while the instance keeps the application
        // context.
        synchronized (j.class) {
            if (sInstance == null) {
                sInstance = new AnalyticsHelper(context);
                sInstance.mContext = context.getApplicationContext();
            }
        }
        return sInstance;
    }

    private AnalyticsHelper(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        mOneMobileAnalytics = j.a(context, "190", AdConfig.versionKey, null);
        mTracker = mOneMobileAnalytics.c();
        mOneMobileAnalytics.a(false);
    }

    /**
     * Dropped silently until getInstance has created the instance.
     */
    public static void sendEvents(String category, String action, String label) {
        if (sInstance != null) {
            sInstance.sendEvent(category, action, label);
        }
    }

    /**
     * 用于需要实时发送的事件，慎用，无必要勿用
     */
    public static void sendRealTimeEvents(String category, String action, String label) {
        if (sInstance != null) {
            sInstance.sendEvent(category, action, label, true);
        }
    }

    public void sendEvent(String category, String action, String label) {
        sendEvent(category, action, label, false);
    }

    private void sendEvent(String category, String action, String label, boolean realTime) {
        if (mTracker != null) {
            // The group JSON is passed before each event, so a later updateUserGroup applies from
            // the next event on.
            mOneMobileAnalytics.a(mUserGroupJson);
            mTracker.a(category, action, label, mRealTimeReport || realTime);
        }

    }

    public void sendView(String viewName) {
        if (mTracker != null) {
            mTracker.a(viewName);
        }
    }

    public void sendBasicAnalytics(String eventType) {
        if (mTracker != null) {
            mTracker.b(eventType);
        }
    }

    public void init() {
        if (mOneMobileAnalytics != null) {
            mOneMobileAnalytics.d();
        }
    }

    public void sendReachAnalytics() {
        sendBasicAnalytics("reach");
        send_reach_analytics_lasttime = System.currentTimeMillis();
    }

    public void sendLoginAnalytics() {
        // A due reach event is sent before the login event.
        if (mustSendActiveAnalytic()) {
            sendReachAnalytics();
        }
        sendBasicAnalytics("login");
    }

    /**
     * True when more than 600000 ms have passed or the day changed. Because the stamp starts at 0,
     * the first call is true. A reach at 23:58 and a login at 00:03 are five minutes apart, yet
     * the call still returns true.
     */
    private static boolean mustSendActiveAnalytic() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - send_reach_analytics_lasttime > 10 * 60 * 1000) {
            return true;
        }
        if (!isSameDay(currentTime, send_reach_analytics_lasttime)) {
            return true;
        }

        return false;
    }

    /**
     * Compares year and day-of-year in the default time zone. Any exception counts as a different
     * day.
     */
    public static boolean isSameDay(long time, long otherDayTime) {
        try {
            Calendar nowCal = Calendar.getInstance();
            nowCal.setTime(new Date(time));

            Calendar otherDayCal = Calendar.getInstance();
            otherDayCal.setTime(new Date(otherDayTime));

            return nowCal.get(Calendar.YEAR) == otherDayCal.get(Calendar.YEAR) && nowCal.get(Calendar.DAY_OF_YEAR) == otherDayCal.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            return false;
        }
    }

    public static void sendNotificationShowAnalytics(Context context, String action, String title) {
        if (context == null) {
            return;
        }

        try {
            // Creates the instance if needed, and any failure is swallowed.
            AnalyticsHelper.getInstance(context).sendEvent("notification_show", action, title);
        } catch (Exception e) {
        }
    }

    public static void trackUserBehavior(String category, String action) {
        BehaviorTracker.track(MyApplication.instance, category, action);
    }
}
