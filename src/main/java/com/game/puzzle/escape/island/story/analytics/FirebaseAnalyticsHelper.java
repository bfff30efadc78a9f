/*
 * Logs events to Firebase Analytics through a static handle that the first getInstance call sets,
 * so the static sendEvent methods do nothing before that. One variant turns a JSON string into a
 * Bundle of string parameters. Another sets a test's user property before logging.
 */
package com.game.puzzle.escape.island.story.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import e.a.a.j;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalyticsHelper {
    private static FirebaseAnalyticsHelper sInstance;
    private Context mContext;
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static FirebaseAnalyticsHelper getInstance(Context context) {
        // Shares its lock with AnalyticsHelper.getInstance.
        synchronized (j.class) {
            if (sInstance == null) {
                sInstance = new FirebaseAnalyticsHelper(context);
                sInstance.mContext = context.getApplicationContext();
            }
        }
        return sInstance;
    }

    private FirebaseAnalyticsHelper(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * A null bundle from formatBundle still logs the event, only without parameters.
     */
    public static void sendEvent(String eventName, String eventParams) {
        if (mFirebaseAnalytics != null && !TextUtils.isEmpty(eventName)) {
            mFirebaseAnalytics.logEvent(eventName, formatBundle(eventParams));
        }
    }

    public static void sendEvent(String eventName, Bundle bundle) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    public static void sendEvent(String eventName, Bundle bundle, String testid, String groupid) {
        if (mFirebaseAnalytics != null) {
            // Set before logEvent so the group is already recorded as a user property.
            mFirebaseAnalytics.setUserProperty(testid, groupid);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * Each value is stored through toString, so {"level":3,"ok":true} gives level="3" and
     * ok="true". Empty or invalid input returns null.
     */
    private static Bundle formatBundle(String data) {
        Bundle bundle = null;

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                Iterator<String> it = jsonObject.keys();

                Bundle values = new Bundle();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = jsonObject.get(key).toString();
                    values.putString(key, value);
                }
                // only hand out a bundle that was filled completely
                bundle = values;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }

        return bundle;
    }
}
