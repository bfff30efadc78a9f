/*
 * Checks the app's calls to the game server and how their answers reach the game. The covered
 * calls are the remote config, home content, gift codes and the user group. The server's canned
 * answers are replaced per test with server.answer. The tests then wait on request counts and read
 * back what the app kept, sent to Unity, or attached to analytics events.
 */
package com.game.puzzle.escape.island.story;

import com.game.puzzle.escape.island.story.analytics.AnalyticsHelper;
import com.game.puzzle.escape.island.story.util.SharedPreferenceHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ServerCallsTest extends AppTestBase {
    /**
     * The config body the server returns by default.
     */
    static final String CONFIG = "{\"daily_bonus\":50,\"level_replace\":{\"enable\":1,\"start_level\":10,\"interval\":5,\"remainder\":0}}";

    static String config(String fresh) {
        // Passes 3 and 12 as the first two game values and the flag as the last argument. The
        // second value reaches the request as the lvl query parameter.
        return UnityPlayerActivity.getConfigString("3", "12", "", "", "", "", "", "", "", "", fresh);
    }

    @Test
    public void freshConfigIsFetchedWithTheGameValues() throws Exception {
        launch(null);
        // The first fresh request returns null and starts a fetch, and the answer is only
        // available from later calls.
        assertNull(config("true"));
        await("config", 1);
        assertEquals("12", server.requestsTo("config").get(0).getRequestUrl().queryParameter("lvl"));
        assertEquals(CONFIG, config("true"));
    }

    @Test
    public void keptConfigUntilAFreshOneWithResultOne() throws Exception {
        // A kept config body whose result is 1.
        app.getSharedPreferences("config_service", 0).edit().putString("config_body", "{\"result\":1,\"config\":{\"old\":1}}").apply();
        server.answer("config", 200, "{\"result\":0,\"config\":{\"new\":1}}");
        launch(null);
        // A non-fresh call returns the kept config without asking the server.
        assertEquals("{\"old\":1}", config("false"));
        config("true");
        await("config", 1);
        assertEquals(1, server.requestsTo("config").size());
        // An answer with result 0 does not replace the kept config. This fresh call also starts
        // the second request that is awaited next.
        assertEquals("{\"old\":1}", config("true"));
        await("config", 2);
        assertEquals(2, server.requestsTo("config").size());
        // With a 500 answer, every fresh call still makes a new request, so the count reaches 4.
        server.answer("config", 500, "");
        config("true");
        await("config", 3);
        config("true");
        assertEquals(4, await("config", 4).size());
    }

    @Test
    public void homeContentReachesUnityAndIsHeld() throws Exception {
        launch(null);
        assertNull(UnityPlayerActivity.getHomeConfig());
        // Calling again before the answer arrives returns null again but sends no second request,
        // as the single request asserted at the end shows.
        assertNull(UnityPlayerActivity.getHomeConfig());
        await("home", 1);
        String data = "{\"banner\":\"Island festival\",\"featured_levels\":[3,7,12]}";
        assertTrue(unity().contains("AdBridge.OnHomeConfigRefreshCallback(" + data + ")"));
        assertEquals(data, UnityPlayerActivity.getHomeConfig());
        assertEquals(1, server.requestsTo("home").size());
    }

    @Test
    public void giftCodeAnswerReachesUnity() throws Exception {
        launch(null);
        UnityPlayerActivity.verifyGiftCode("ISLAND7");
        await("gift/redeem", 1);
        assertEquals("code=ISLAND7", text(server.requestsTo("gift/redeem").get(0)));
        assertTrue(unity().contains("AdBridge.OnGiftCodeVerificationCallback({\"result\":1,\"reward\":{\"coins\":100}})"));
    }

    @Test
    public void refusedGiftCodeGivesTheError() throws Exception {
        server.answer("gift/redeem", 403, "{\"result\":0}");
        launch(null);
        UnityPlayerActivity.verifyGiftCode("USED");
        await("gift/redeem", 1);
        assertTrue(unity().contains("AdBridge.OnGiftCodeVerificationError()"));
    }

    @Test
    public void userGroupIsFetchedOnStartAndAttachedToEvents() throws Exception {
        launch(null);
        await("user/group", 1);
        assertEquals("key=132", text(server.requestsTo("user/group").get(0)));
        AnalyticsHelper.sendEvents("level", "win", "3");
        // The group from the answer is attached to the latest analytics event, together with its
        // testid and realtime flag.
        assertTrue(messages("Analytics").get(messages("Analytics").size() - 1).endsWith("groups=[{\"testid\":\"132\",\"group\":\"B\",\"realtime\":1}]"));
    }

    @Test
    public void userGroupIsAskedLazilyOnceAndAtMostHourly() throws Exception {
        launch(null);
        await("user/group", 1);
        UnityPlayerActivity.queryUserTag(false);
        UnityPlayerActivity.queryUserTag(true);
        driver.settle();
        assertEquals(1, server.requestsTo("user/group").size());
        // Moves the last group update to about 61 minutes ago, which is past one hour.
        SharedPreferenceHelper.putLong2(app, SharedPreferenceHelper.lastUpdateUserGroupKey("132"), System.currentTimeMillis() - 3700_000);
        UnityPlayerActivity.queryUserTag(true);
        driver.settle();
        // Even with the stale time, a call with true sends no request.
        assertEquals(1, server.requestsTo("user/group").size());
        server.answer("user/group", 200, "{\"data\":{\"tag\":\"C\",\"realtime\":0}}");
        // A call with false does send one once the last update is more than an hour old, and the
        // new group C then replaces B.
        UnityPlayerActivity.queryUserTag(false);
        await("user/group", 2);
        assertEquals(2, server.requestsTo("user/group").size());
        AnalyticsHelper.sendEvents("level", "win", "3");
        assertTrue(messages("Analytics").get(messages("Analytics").size() - 1).endsWith("\"group\":\"C\",\"realtime\":0}]"));
    }

    @Test
    public void keptUserGroupIsAppliedWhenTheAnswerHasNone() throws Exception {
        // A last update time of 1 is far in the past, so a request is made.
        SharedPreferenceHelper.putLong2(app, SharedPreferenceHelper.lastUpdateUserGroupKey("132"), 1);
        MyApplication.instance.getPlayerPrefs().edit().putString(SharedPreferenceHelper.testUserGroupKey("132"), "A").apply();
        server.answer("user/group", 200, "{\"result\":0}");
        UnityPlayerActivity.queryUserTag(false);
        await("user/group", 1);
        AnalyticsHelper.sendEvents("level", "win", "3");
        // The answer has no group, so the kept group A is used, with realtime 0.
        assertTrue(messages("Analytics").get(messages("Analytics").size() - 1).endsWith("\"group\":\"A\",\"realtime\":0}]"));
    }
}
