/*
 * Checks what the app reports to analytics when it starts. A plain launcher start is logged as a
 * normal launch. A view link is logged with its URL and the stored login id, and a link that
 * cannot be parsed is logged as an exception. Login and reach reports go out only once even across
 * two launches.
 */
package com.game.puzzle.escape.island.story;

import android.content.Intent;
import android.net.Uri;

import com.fw.basemodules.util.ClientInfo;
import com.game.puzzle.escape.island.story.analytics.AnalyticsHelper;

import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchReportTest extends AppTestBase {
    /**
     * Matches by prefix, because the logged lines carry more text after the fields asserted here.
     */
    private static boolean logged(String prefix) {
        return messages("Analytics").stream().anyMatch(m -> m.startsWith(prefix));
    }

    @Test
    public void launcherStartReportsNormalLaunch() {
        launch(null);
        assertTrue(logged("event category=fdl action=normal"));
    }

    @Test
    public void linkIsReportedWithLoginIdAndBadLinkAsException() {
        ClientInfo.getInstance(app).setLoginId(42);
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.test/level/3")));
        // The space after 42 makes the match require the label to be exactly 42, so a label such
        // as 420 would not match.
        assertTrue(logged("event category=fdl action=https://game.test/level/3 label=42 "));
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("game://level/3")));
        assertTrue(logged("event category=fdl action=exception label=java.lang.Exception: Not a dynamic link: game://level/3"));
    }

    @Test
    public void loginIsReportedOncePerProcess() throws Exception {
        // Resetting the last reach time to 0 makes the reach report due, so the count asserted
        // below reflects the once-per-process rule and not a time gate.
        AnalyticsHelper.send_reach_analytics_lasttime = 0;
        launch(null);
        launch(null);
        // Settles up to 20 times until the login request shows up. The test then settles once
        // more, so a late second request would still be counted.
        for (int i = 0; i < 20 && server.requestsTo("stat/login").isEmpty(); i++) {
            driver.settle();
        }
        driver.settle();
        assertEquals(1, server.requestsTo("stat/login").size());
        assertEquals(1, Collections.frequency(messages("Analytics"), "basic type=login realtime=false groups=null"));
        assertEquals(1, Collections.frequency(messages("Analytics"), "basic type=reach realtime=false groups=null"));
    }
}
