/*
 * Builds a client tag from package name and version name joined by a slash, e.g. "com.x/1.2".
 */
package com.game.puzzle.escape.island.story.service;

import android.content.Context;

import com.game.puzzle.escape.island.story.util.Utility;

public class ClientTag {
    /**
     * This client: package and version name.
     */
    public static String of(Context context) {
        return context.getPackageName() + "/" + Utility.getAppVersionName(context);
    }
}
