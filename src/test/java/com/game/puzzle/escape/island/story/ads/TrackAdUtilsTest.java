/*
 * Checks that ad statistics reach the mock server: slot logs and impressions go to the log path as
 * a data form field of JSON with a key parameter, and an impression track goes to the track path
 * and is also logged to Firebase.
 */
package com.game.puzzle.escape.island.story.ads;

import com.fw.basemodules.stats.event.AdStatEvent;
import com.game.puzzle.escape.island.story.AppTestBase;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

import static org.junit.Assert.*;

public class TrackAdUtilsTest extends AppTestBase {
    /**
     * Blocks until the path has index + 1 requests, then returns the body of the one at index.
     */
    private String body(String path, int index) throws Exception {
        return text(await(path, index + 1).get(index));
    }

    @Test
    public void slotLogsAndImpressionsReachTheServer() throws Exception {
        AdStatEvent stat = new AdStatEvent();
        stat.placement = "p";
        stat.index = 2;
        stat.slot = 5;
        stat.subSlot = 0;
        stat.cacheUsage = "hit";
        TrackAdUtils.sendLog(app, stat);
        String first = body("if/log/foobar", 0);
        assertEquals("escape_island_v1", server.requestsTo("if/log/foobar").get(0).getRequestUrl().queryParameter("key"));
        // slotId joins index, slot and subSlot, so 2, 5, 0 give 2-5-0; onImpression below sends
        // 2-5 and no cache_usage.
        assertEquals("data={\"data\":[{\"logType\":1,\"placement\":\"p\",\"source\":\"default\",\"count\":1,\"cache_usage\":\"hit\",\"slotId\":\"2-5-0\"}]}", first);
        TrackAdUtils.onImpression("q", 2, 5);
        assertTrue(body("if/log/foobar", 1).contains("\"placement\":\"q\",\"source\":\"default\",\"count\":1,\"slotId\":\"2-5\"}"));
        TrackAdUtils.sendImpressionLog("r", "s1", 4);
        assertTrue(body("if/ad/track", 0).contains("{\"nt\":\"r\",\"lg\":\"imp\",\"k\":\"s1\",\"st\":4,\"at\":1,\"tk\":\"\","));
        assertTrue(messages("Firebase").contains("logEvent m_ad_impression {key=s1, logType=imp, network=r, place=4}"));
    }
}
