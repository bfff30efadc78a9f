/*
 * Sends the login report only once per process, from the first creation of this activity where it
 * is the root of its task, to both StatReporter and AnalyticsHelper.
 */
package com.game.puzzle.escape.island.story;

import android.os.Bundle;

import com.game.puzzle.escape.island.story.analytics.AnalyticsHelper;
import com.game.puzzle.escape.island.story.analytics.StatReporter;

public abstract class LoginLogActivity extends DeepLinkActivity {
    /**
     * This flag is static, so it stays set when the activity is recreated and is only reset when
     * the process starts again.
     */
    private static boolean isSentLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendLoginLog();
    }

    private void sendLoginLog() {
        if (isTaskRoot() && !isSentLogin) {
            isSentLogin = true;
            StatReporter.reportLogin(this);
            AnalyticsHelper.getInstance(this).sendLoginAnalytics();
        }
    }
}
