/*
 * Checks the login and settings steps of the scheduled sync against the mock server. Login sends
 * an encoded header with the device udid and the current login id and keeps the id the server
 * returns, unless refused; a kept id skips login. Settings events set the first keyword, call the
 * Unity bridge and request the user group and level config, and nothing of this happens when the
 * settings answer lacks them.
 */
package com.game.puzzle.escape.island.story.service;

import android.util.Base64;

import com.fw.basemodules.util.BatteryInfo;
import com.fw.basemodules.util.CipherUtils;
import com.fw.basemodules.util.ClientInfo;
import com.game.puzzle.escape.island.story.AppTestBase;
import com.game.puzzle.escape.island.story.MyApplication;

import java.util.Arrays;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SyncServiceTest extends AppTestBase {
    /**
     * Counts settings requests before running the jobs and waits for one more, so each call
     * returns only after its own sync has reached settings.
     */
    private void sync() throws Exception {
        int seen = server.requestsTo("settings").size();
        driver.runScheduledJobs();
        await("settings", seen + 1);
    }

    @Test
    public void syncLogsInWithEncodedHeaderAndKeepsUserId() throws Exception {
        sync();
        RecordedRequest login = server.requestsTo("user/login").get(0);
        // 115 undoes the shift of 15 for letters (mod 26) and digits (mod 10)
        byte[] bytes = Base64.decode(CipherUtils.scramble(new String(Base64.decode(login.getHeader("WC1Qb3dlci1CeQ=="), 0)), 115), 0);
        // The header is unwound in four layers, outermost first: Base64, the scramble, Base64
        // again, then XOR of every byte with 0x5A.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= 0x5A;
        }
        JSONObject header = new JSONObject(new String(bytes));
        assertEquals(BatteryInfo.getUdid(app), header.getString("ud"));
        assertEquals(0, header.getLong("li"));
        assertEquals(12345, ClientInfo.getInstance(app).getLoginId());
    }

    @Test
    public void loginKeepsNothingWhenRefusedAndIsSkippedWithKeptId() throws Exception {
        server.answer("user/login", 500, "");
        sync();
        assertEquals(0, ClientInfo.getInstance(app).getLoginId());
        ClientInfo.getInstance(app).setLoginId(7);
        sync();
        // The second sync finds login id 7 and sends no login, leaving only the one refused
        // request.
        assertEquals(1, server.requestsTo("user/login").size());
    }

    @Test
    public void settingsEventsReachTheirHandlers() throws Exception {
        launch(null);
        driver.settle();
        // Player prefs are cleared so the keyword read back below can only have been written by
        // this sync.
        MyApplication.instance.getPlayerPrefs().edit().clear().commit();
        server.requests.clear();
        sync();
        assertEquals("island", MyApplication.instance.getPlayerPrefs().getString("SP_FIRST_LAUNCHER_KEYWORD", null));
        assertTrue(unity().containsAll(Arrays.asList("AdBridge.OnKeywordCallback(island)", "AdBridge.OnReUpdate()")));
        assertEquals(1, server.requestsTo("user/group").size());
        assertEquals(2, server.requestsTo("level/config").size());
    }

    @Test
    public void settingsWithoutEventsPostNone() throws Exception {
        launch(null);
        driver.settle();
        server.requests.clear();
        server.answer("settings", 200, "{\"keyword\":\"\",\"levelReload\":false}");
        sync();
        assertTrue(server.requestsTo("level/config").isEmpty());
        assertTrue(unity().stream().noneMatch(m -> m.matches("AdBridge.On(KeywordCallback|ReUpdate).*")));
    }
}
