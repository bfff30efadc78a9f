/*
 * Static accessors over the private prefs file named after the package plus ".v2.playerprefs",
 * plus builders for user-group keys. Every call reopens the file by name, so all callers share the
 * same stored values.
 */
package com.game.puzzle.escape.island.story.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "2" accessors read and write the game's v2 player prefs, the file MyApplication keeps.
 */
public class SharedPreferenceHelper {
    private static SharedPreferences prefs2(Context context) {
        // e.g. package com.x gives "com.x.v2.playerprefs"; the name must match the file the game
        // writes, or its values won't be seen here.
        return context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
    }

    public static long getLong2(Context context, String key) {
        // A missing key reads as 0, so 0 can't be told apart from unset.
        return prefs2(context).getLong(key, 0);
    }

    public static void putLong2(Context context, String key, long value) {
        // apply() writes to disk in the background, but a read right after already sees the new
        // value in memory.
        prefs2(context).edit().putLong(key, value).apply();
    }

    public static String getString2(Context context, String key) {
        // A missing key reads as null.
        return prefs2(context).getString(key, null);
    }

    public static void putString2(Context context, String key, String value) {
        prefs2(context).edit().putString(key, value).apply();
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        prefs2(context).edit().putBoolean(key, value).apply();
    }

    /**
     * For group "g" the three builders give "user_group_update_g", "user_group_g" and
     * "user_group_realtime_g", which never collide.
     */
    public static String lastUpdateUserGroupKey(String groupKey) {
        return "user_group_update_" + groupKey;
    }

    public static String testUserGroupKey(String groupKey) {
        return "user_group_" + groupKey;
    }

    public static String realTimeUserGroupKey(String groupKey) {
        return "user_group_realtime_" + groupKey;
    }
}
