/*
 * Checks what analytics calls write to the Analytics and Firebase logs: events carry the user
 * groups once updateUserGroup has run, and a reach record goes before a login only after ten
 * minutes or on a new day.
 */
package com.game.puzzle.escape.island.story.analytics;

import android.os.Bundle;

import com.game.puzzle.escape.island.story.AppTestBase;

import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AnalyticsHelperTest extends AppTestBase {
    @Test
    public void eventsReachTheStandInsWithTheUserGroups() {
        AnalyticsHelper.GROUP_MAP.put("132", new TestGroup("132", "B", 0));
        AnalyticsHelper.updateUserGroup();
        AnalyticsHelper.sendEvents("c", "a", "l");
        AnalyticsHelper.sendRealTimeEvents("c", "a", "l");
        AnalyticsHelper.sendNotificationShowAnalytics(app, "2", "t");
        String groups = " groups=[{\"testid\":\"132\",\"group\":\"B\",\"realtime\":0}]";
        assertEquals(Arrays.asList("event category=c action=a label=l realtime=false" + groups,
                "event category=c action=a label=l realtime=true" + groups,
                "event category=notification_show action=2 label=t realtime=false" + groups), messages("Analytics").subList(1, 4));

        Bundle bundle = new Bundle();
        FirebaseAnalyticsHelper.sendEvent("e", "{\"n\":1,\"s\":\"x\"}");
        // Malformed JSON still logs the event, with a null bundle.
        FirebaseAnalyticsHelper.sendEvent("e", "{bad");
        // The keyword pair becomes a user property, set before the event is logged with the empty
        // bundle.
        FirebaseAnalyticsHelper.sendEvent("k", bundle, "keyword", "w");
        AnalyticsHelper.trackUserBehavior("cat", "act");
        assertEquals(Arrays.asList("logEvent e {n=1, s=x}", "logEvent e null", "setUserProperty keyword=w",
                "logEvent k {}", "logEvent cat {action=act}"), messages("Firebase"));
    }

    @Test
    public void reachIsSentAfterTenMinutesOrOnANewDay() {
        AnalyticsHelper helper = AnalyticsHelper.getInstance(app);
        long now = System.currentTimeMillis();
        // The last reach was 11 minutes ago, so the first login sends reach then login; the
        // second, under ten minutes later, sends login only.
        AnalyticsHelper.send_reach_analytics_lasttime = now - 11 * 60 * 1000;
        helper.sendLoginAnalytics();
        helper.sendLoginAnalytics();
        TimeZone zone = TimeZone.getDefault();
        long day = 24 * 3600 * 1000;
        // The offset is (5 min − UTC time of day), folded into −12 h..+12 h, so local time is
        // about 00:05; the last reach 6 minutes back then falls at 23:59 of the previous day, and
        // the new day alone triggers a reach.
        TimeZone.setDefault(new SimpleTimeZone((int) ((5 * 60 * 1000 - now % day + day * 3 / 2) % day - day / 2), "x"));
        try {
            AnalyticsHelper.send_reach_analytics_lasttime = now - 6 * 60 * 1000;
            helper.sendLoginAnalytics();
        } finally {
            TimeZone.setDefault(zone);
        }
        String reach = "basic type=reach realtime=false groups=null", login = "basic type=login realtime=false groups=null";
        assertEquals(Arrays.asList(reach, login, login, reach, login), messages("Analytics").subList(1, 6));
    }
}
