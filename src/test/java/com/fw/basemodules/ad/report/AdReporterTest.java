/*
 * Drives AdReporter and BidReporter and checks what reaches the mock server and the logged
 * Firebase messages. Posted JSON is checked by substring over the joined bodies, and Firebase
 * lines by exact text.
 */
package com.fw.basemodules.ad.report;

import com.facebook.ads.NativeAd;
import com.game.puzzle.escape.island.story.AppTestBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

import static org.junit.Assert.*;

public class AdReporterTest extends AppTestBase {
    /**
     * Collects the requests recorded for a path, asserts there are exactly count, and joins their
     * bodies so the checks can search across them without depending on order.
     */
    private String bodies(String path, int count) throws Exception {
        List<RecordedRequest> found = await(path, count);
        assertEquals(count, found.size());
        StringBuilder all = new StringBuilder();
        for (RecordedRequest request : found) {
            all.append(text(request));
        }
        return all.toString();
    }

    @Test
    public void trackPostsAndTellsTheListener() throws Exception {
        AdReporter.reportTrack(app, "fb", "clk", "k1", 3, "http://x");
        AdReporter.reportTrack(app, "fb", "req", "k2", 7, "market://y");
        // Three calls, but exactly two track posts are awaited and k1 and k2 are both found, so
        // this imp call with a null link is expected to post nothing.
        AdReporter.reportTrack(app, "fb", "imp", "k3", 1, null);
        String track = bodies("if/ad/track", 2);
        // Here "at" is 2 for the http link, while the k2 check expects 1 for the market link; tk
        // is matched only up to "http:".
        assertTrue(track.contains("{\"nt\":\"fb\",\"lg\":\"clk\",\"k\":\"k1\",\"st\":3,\"at\":2,\"tk\":\"http:"));
        // "stl":0 and "bd":2 close a posted object.
        assertTrue(track.contains("\"stl\":0,\"bd\":2}"));
        assertTrue(track.contains("\"k\":\"k2\",\"st\":7,\"at\":1,"));
        // Only the clk call is expected in Firebase, as m_ad_click with key, logType, network and
        // place.
        assertTrue(messages("Firebase").contains("logEvent m_ad_click {key=k1, logType=clk, network=fb, place=3}"));
        // matches runs over the whole list's text, so no logged line may mention k2 or k3.
        assertFalse(messages("Firebase").toString().matches(".*key=k[23].*"));
    }

    @Test
    public void reportsPostTheirJson() throws Exception {
        NativeAd ad = new NativeAd(app, "n");
        ad.setAdLinkUrl("market://details?id=com.x");
        ad.setAdCallToAction("Install");
        // With a null ad. Five report calls are made, but exactly four posts are awaited and the
        // v1, v2, w1 and v3 bodies are all found, so this call is expected to post nothing.
        AdReporter.reportNativeAdDetail(app, null, 105, 2, "v0", "s");
        // pkg is expected as "com.x", the id in the ad's market link.
        AdReporter.reportNativeAdDetail(app, ad, 105, 2, "v1", "s");
        // An ad with no link or call to action is expected to send pkg and callToAction as "".
        AdReporter.reportNativeAdEvent(app, new NativeAd(app, "m"), 9, 1, "v2");
        // From (7, 1, "w1", 4, 9, 3, 2) the expected body has viewId "7-1", whirlNum 4, level 3
        // and code "9" as a string.
        AdReporter.reportWhirlEventLevel(app, 7, 1, "w1", 4, 9, 3, 2);
        AdReporter.recordAdEvent(app, 5, 6, 7, 8, "v3", "admob", "native");
        AdReporter.AdRecord record = new AdReporter.AdRecord();
        record.network = "fb";
        record.state = "1";
        record.stayTimeLevel = 2;
        // Only one batch post is awaited, so the empty list is expected to post nothing.
        AdReporter.reportAdRecords(app, Collections.<AdReporter.AdRecord>emptyList());
        AdReporter.reportAdRecords(app, Arrays.asList(record));
        String report = bodies("if/ad/report", 4);
        assertTrue(report.contains("{\"logType\":3,\"type\":1,\"viewId\":\"105-2\",\"key\":\"v1\",\"pkg\":\"com.x\",\"callToAction\":\"Install\",\"source\":\"s\",\"bt_level\""));
        // charge_delay -1 and 0 are each only required somewhere in the joined bodies, not tied to
        // a given call.
        assertTrue(report.contains("\"charge_delay\":-1"));
        assertTrue(report.contains("{\"logType\":3,\"type\":2,\"viewId\":\"9-1\",\"key\":\"v2\",\"pkg\":\"\",\"callToAction\":\"\",\"bt_level\""));
        assertTrue(report.contains("\"charge_delay\":0"));
        assertTrue(report.contains("{\"logType\":102,\"viewId\":\"7-1\",\"platformType\":\"admob\",\"key\":\"w1\",\"whirlNum\":4,\"level\":3,\"code\":\"9\"}"));
        assertTrue(report.contains("{\"eventType\":5,\"placeId\":6,\"levelId\":7,"));
        assertTrue(report.contains("\"state\":8,\"viewId\":\"v3\",\"platformType\":\"admob\",\"adType\":\"native\"}"));
        // The batch goes as the form field data; fields left unset on the record are expected as
        // at 0 and tk "", and state stays the string "1".
        assertEquals("data={\"data\":[{\"nt\":\"fb\",\"st\":\"1\",\"at\":0,\"tk\":\"\",\"stl\":2}]}", bodies("if/ad/batch", 1));
    }

    @Test
    public void bidReportsReachTheListener() {
        // This test checks only the logged lines, not server posts.
        BidReporter.reportBidRequest(app, "v", 2);
        BidReporter.reportBidResponse(app, false, 1.5, "m", "v", 2, 500);
        BidReporter.reportFbLoaded(app, true, 7, "ok", "v", 3);
        // containsAll ignores order; the failed response is expected as response=fail with its
        // http code and price, the loaded one as response=success.
        assertTrue(messages("Firebase").containsAll(Arrays.asList("logEvent bid_req {key=v, place=2}",
                "logEvent bid_resp {errorMsg=m, httpCode=500, key=v, place=2, price=1.5, response=fail}",
                "logEvent fbLoaded {errorCode=7, errorMsg=ok, key=v, place=3, response=success}")));
    }
}
