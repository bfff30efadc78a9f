// Stand-in for the Unity engine's player view: logs lifecycle calls and every message sent to the game.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Writes exactly one log line, object.method(message), so a run or test can read what the
     * game was told.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        // Only logged, while Unity would call the method on the named GameObject in the running
        // scene.
        Log.i(TAG, object + "." + method + "(" + message + ")");
    }

    public void quit() {
        Log.i(TAG, "player.quit");
    }

    public void pause() {
        Log.i(TAG, "player.pause");
    }

    public void resume() {
        Log.i(TAG, "player.resume");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "player.configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "player.windowFocusChanged(" + hasFocus + ")");
    }

    public boolean injectEvent(KeyEvent event) {
        // Claims every event without passing it on to a player.
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        return true;
    }
}
