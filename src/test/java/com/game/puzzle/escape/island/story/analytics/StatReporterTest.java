/*
 * Checks the stat reports sent by the scheduled sync. The active report carries an agf field that
 * decodes to JSON with the version and the current time in seconds, and the referrer report
 * carries the installer's package name. A referrer the server refuses is kept in the default
 * preferences, then sent again and removed on the next sync.
 */
package com.game.puzzle.escape.island.story.analytics;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.fw.basemodules.util.CipherUtils;
import com.game.puzzle.escape.island.story.AppTestBase;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StatReporterTest extends AppTestBase {
    /**
     * The body is form-encoded, so it is parsed as a query string on a placeholder URL; reading a
     * clone leaves the recorded body intact for later reads.
     */
    private static String param(RecordedRequest request, String name) {
        return HttpUrl.get("http://x/?" + request.getBody().clone().readUtf8()).queryParameter(name);
    }

    @Test
    public void syncSendsSignedActiveAndReferrer() throws Exception {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        driver.runScheduledJobs();
        await("stat/refer", 1);
        // 123 undoes the shift of 7 for letters (mod 26) and digits (mod 10)
        String agf = CipherUtils.scramble(new String(Base64.decode(param(server.requestsTo("stat/active").get(0), "agf"), 0)), 123);
        JSONObject sign = new JSONObject(agf);
        assertEquals("1.0.1", sign.getString("v"));
        // Seconds since the epoch, allowed to differ from now by up to 60.
        assertEquals(System.currentTimeMillis() / 1000, sign.getLong("t"), 60);
        assertEquals("com.android.vending", param(server.requestsTo("stat/refer").get(0), "refer"));
    }

    @Test
    public void failedReferrerIsKeptAndResent() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        server.answer("stat/refer", 500, "");
        StatReporter.reportReferrer(app, "utm_a");
        await("stat/refer", 1);
        assertEquals("utm_a", prefs.getString("INSTALL_REFERRER", null));
        server.answer("stat/refer", 200, "{}");
        driver.runScheduledJobs();
        await("stat/refer", 2);
        assertEquals("utm_a", param(server.requestsTo("stat/refer").get(1), "refer"));
        assertNull(prefs.getString("INSTALL_REFERRER", null));
    }
}
