/*
 * Helpers for the Facebook login flow: a profile step that checks only whether a token is present,
 * and a toast after a failed or cancelled login.
 */
package com.game.puzzle.escape.island.story.util;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.login.widget.LoginButton;
import com.game.puzzle.escape.island.story.UnityPlayerActivity;

public class FacebookLoginHelper {
    /**
     * The callback always gets onInfoStart first, then exactly one of onInfoSuccess for a token or
     * onInfoError for a null one.
     */
    public static void fetchUserProfile(Activity activity, AccessToken token, LoginButton button, UnityPlayerActivity.FbInfoCallback callback) {
        callback.onInfoStart();
        if (token != null) {
            callback.onInfoSuccess();
        } else {
            callback.onInfoError();
        }
    }

    public static void fetchFriends(Activity activity, AccessToken token) {
    }

    /**
     * Creates a Toast, so it belongs on the UI thread.
     */
    public static void showLoginResult(Activity activity, LoginButton button, boolean cancelled) {
        Toast.makeText(activity, cancelled ? "Login cancelled" : "Login failed", Toast.LENGTH_SHORT).show();
    }
}
