/*
 * Checks how UnityAdBridge loads and shows ads by placement. Each test writes a config to
 * AdConfigStore, or syncs one through the scheduled jobs, then drives loadAd, showAd and
 * isAdLoaded calls as if the game made them. Results are counted from the AdBridge messages sent
 * to Unity, and where each loaded ad went is checked in AdPoolCache and AdManager.
 */
package com.game.puzzle.escape.island.story.adbridge;

import android.net.ConnectivityManager;

import com.fw.basemodules.ad.config.AdConfigStore;
import com.fw.basemodules.ad.core.AdManager;
import com.fw.basemodules.ad.pool.AdPoolCache;
import com.game.puzzle.escape.island.story.AppTestBase;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.lang.reflect.Field;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdControllerTest extends AppTestBase {
    private int n(String method, int p) {
        return Collections.frequency(unity(), "AdBridge.OnAd" + method + "(" + p + ")");
    }

    /**
     * Builds one ad entry with a single source whose unitId is u followed by the id. For example,
     * ad(26, true, 1, 2) gives unit u26 with an ecpm of 2.
     */
    private static String ad(int id, boolean on, int priority, double ecpm) {
        return "{\"id\":" + id + ",\"enabled\":" + on + ",\"priority\":" + priority + ",\"sources\":[{\"unitId\":\"u" + id + "\",\"ecpm\":" + ecpm + "}]}";
    }

    private void save(String... ads) throws Exception {
        new AdConfigStore(app).save(new JSONArray("[" + String.join(",", ads) + "]"));
    }

    private Object run(String line) throws Exception {
        Object result = driver.call("UnityAdBridge." + line);
        driver.settle();
        return result;
    }

    @Test
    public void syncedPlacementLoadsAndShows() throws Exception {
        // Runs the scheduled jobs, which are expected to sync the ad config, then polls up to 10 s
        // until a config is stored.
        driver.runScheduledJobs();
        for (int i = 0; i < 200 && new AdConfigStore(app).load() == null; i++) {
            Thread.sleep(50);
        }
        launch(null);
        run("loadAd 2");
        assertEquals(1, n("Loaded", 2));
        assertEquals(true, run("isAdLoaded 2"));
        run("showAd 2");
        assertEquals(1, n("Closed", 2));
        assertTrue(messages("FacebookEvents").contains("AdImpression"));
    }

    @Test
    public void loadRoutesByPlacementWithOneRequestInFlight() throws Exception {
        save(ad(2, true, 1, 1), ad(15, true, 1, 1), ad(40, true, 1, 1), ad(41, false, 1, 1), ad(42, true, 0, 1));
        launch(null);
        // Placement 1 is requested without settling and placement 4 right after it. The single
        // Loaded message reported for placement 3 is what the test expects from these two
        // requests.
        driver.call("UnityAdBridge.loadAd 1");
        run("loadAd 4");
        assertEquals(1, n("Loaded", 3));
        // A second load of placement 2 while the first is still in flight produces no second
        // Loaded message.
        driver.call("UnityAdBridge.loadAd 2");
        run("loadAd 2");
        run("loadAd 40");
        run("loadAd 41");
        run("loadAd 42");
        assertEquals(1, n("Loaded", 2));
        // Placement 2 is kept in AdPoolCache and placement 40 in AdManager, never both.
        assertNotNull(AdPoolCache.get(2));
        assertNull(AdManager.getInstance().getAd(2));
        assertNotNull(AdManager.getInstance().getAd(40));
        assertNull(AdPoolCache.get(40));
        // The disabled entry 41 and the priority-0 entry 42 each fail once.
        assertEquals(1, n("Failure", 41));
        assertEquals(1, n("Failure", 42));
        assertEquals(true, run("isAdLoaded 40"));
        assertEquals(false, run("isAdLoaded 41"));
        // Once the first load is done, a new load is accepted and reports Loaded again.
        run("loadAd 2");
        assertEquals(2, n("Loaded", 2));
    }

    @Test
    public void showPicksPoolCacheOrUnityByEcpm() throws Exception {
        save(ad(1, true, 1, 2), ad(15, true, 1, 2), ad(26, true, 1, 2));
        launch(null);
        run("loadAd 1");
        // With equal ecpm, the first show closes without a reward and leaves ad 15 loaded. The
        // second show rewards the player and uses ad 15 up.
        run("showAd 1");
        assertEquals(0, n("Rewarded", 1));
        assertEquals(1, n("Closed", 1));
        assertNotNull(AdManager.getInstance().getAd(15));
        run("showAd 1");
        assertEquals(1, n("Rewarded", 1));
        assertNull(AdManager.getInstance().getAd(15));
        // After lowering ad 15's ecpm to 1.5, the show goes to unit u26 instead, as the unity
        // impression in the tracking request shows, and ad 15 stays loaded.
        save(ad(1, true, 1, 2), ad(15, true, 1, 1.5), ad(26, true, 1, 2));
        run("loadAd 1");
        run("showAd 1");
        assertEquals(2, n("Rewarded", 1));
        assertNotNull(AdManager.getInstance().getAd(15));
        assertTrue(text(server.requestsTo("if/ad/track").get(0)).contains("\"nt\":\"unity\",\"lg\":\"imp\",\"k\":\"u26\",\"st\":1"));
        Field field = UnityAds.class.getDeclaredField("listener");
        field.setAccessible(true);
        ((IUnityAdsExtendedListener) field.get(null)).onUnityAdsFinish("u26", UnityAds.FinishState.SKIPPED);
        assertEquals(2, n("Rewarded", 1));
    }

    @Test
    public void offlineDoesNothingAndReportsNotReady() throws Exception {
        save(ad(2, true, 1, 1));
        launch(null);
        run("loadAd 2");
        // Going offline makes both ready checks false, and show and load then do nothing, so the
        // counts stay at one Loaded and no Closed.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(false, run("isAdLoaded 2"));
        assertEquals(false, run("isAdLoadedWhenShow 2"));
        run("showAd 2");
        run("loadAd 2");
        assertEquals(1, n("Loaded", 2));
        assertEquals(0, n("Closed", 2));
    }
}
