/*
 * Sets up each test with the application Robolectric provides, a running GameServer and an
 * AppDriver, and tears all three down afterwards. Teardown stops the server and then uses
 * reflection to reset static state in the listed classes and instance state in the AdManager
 * singleton. This is needed because that state would otherwise carry over into the next test.
 * Subclasses start the activity with launch, wait for server traffic with await, and read what the
 * app produced through text, unity and messages.
 */
package com.game.puzzle.escape.island.story;

import android.app.Application;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.fw.basemodules.ModuleManager;
import com.fw.basemodules.ad.core.AdManager;
import com.fw.basemodules.ad.pool.AdPoolCache;
import com.fw.basemodules.broadcast.CrossAppBroadcaster;
import com.game.puzzle.escape.island.story.adbridge.AdController;
import com.game.puzzle.escape.island.story.ads.AdPlacementManager;
import com.game.puzzle.escape.island.story.ads.UnityAdsManager;
import com.game.puzzle.escape.island.story.analytics.AnalyticsHelper;
import com.game.puzzle.escape.island.story.analytics.FirebaseAnalyticsHelper;
import com.game.puzzle.escape.island.story.network.ApiClient;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import launcher.AppDriver;
import launcher.GameServer;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app as Robolectric starts it, beside the game server's stand-in. Robolectric keeps one class
 * loader for all tests, so the app's singletons are cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Classes whose static fields are reset after every test. Only static fields are touched here,
     * because clear is called with a null owner, so instance fields of these classes are skipped.
     */
    private static final Class<?>[] SINGLETONS = {UnityPlayerActivity.class, LoginLogActivity.class,
            AnalyticsHelper.class, FirebaseAnalyticsHelper.class, ModuleManager.class, ApiClient.class,
            AdPlacementManager.class, UnityAdsManager.class, AdController.class, CrossAppBroadcaster.class,
            UnityAds.class, AdPoolCache.class, EventBus.class};

    /**
     * The three fields below are replaced in every startServer call, so a test only ever sees
     * objects created for itself.
     */
    protected Application app;
    protected GameServer server;
    protected AppDriver driver;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server is started before any activity is launched, so requests made during launch
        // already have something to answer them.
        server = GameServer.start(app, false);
        driver = new AppDriver(app);
    }

    @After
    public void clearApp() throws Exception {
        // The server is stopped before the fields are reset.
        server.stop();
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                clear(field, null);
            }
        }
        // AdManager keeps its instance and only has that instance's own fields reset, so later
        // getInstance calls return the same object in an emptied state.
        for (Field field : AdManager.class.getDeclaredFields()) {
            clear(field, AdManager.getInstance());
        }
        // These two maps are cleared by name, which also covers them if they are final, since
        // final static maps are otherwise skipped unless the field is named ADS.
        AnalyticsHelper.GROUP_MAP.clear();
        AnalyticsHelper.REAL_TIME_MAP.clear();
        BillingClient.reset();
    }

    /**
     * Resets one field by these rules: a field whose static-ness does not match the owner is
     * skipped; a final field is left as it is unless it holds a Map that is either an instance
     * field or a static field named ADS, in which case the map is emptied; a non-final Collection
     * is emptied in place; any other non-final field is set to its type's default value.
     */
    private static void clear(Field field, Object owner) throws IllegalAccessException {
        // Passes a static field with a null owner and an instance field with a non-null owner, and
        // skips the other two combinations. For example, an instance field of UnityAds is skipped,
        // because clearArray gives it a null owner.
        if (Modifier.isStatic(field.getModifiers()) != (owner == null)) {
            return;
        }
        field.setAccessible(true);
        Object value = field.get(owner);
        if (Modifier.isFinal(field.getModifiers())) {
            if (value instanceof Map && (owner != null || field.getName().equals("ADS"))) {
                ((Map<?, ?>) value).clear();
            }
        } else if (value instanceof Collection) {
            ((Collection<?>) value).clear();
        } else {
            // A fresh one-element array of the field's type holds that type's default value, so
            // this writes 0 to an int, false to a boolean and null to any reference field, without
            // needing a case for each primitive.
            field.set(owner, Array.get(Array.newInstance(field.getType(), 1), 0));
        }
    }

    /**
     * A null intent becomes the normal launcher intent, and any intent is redirected to
     * UnityPlayerActivity. setup() then drives the activity through create, start and resume
     * before returning.
     */
    protected ActivityController<UnityPlayerActivity> launch(Intent intent) {
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setClass(app, UnityPlayerActivity.class);
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    /**
     * The requests to path once there are at least count of them (waits up to 10 s), after the app
     * has settled.
     */
    protected List<RecordedRequest> await(String path, int count) throws Exception {
        // Polls at most 200 times with 50 ms between polls, so about 10 s in total. The method
        // returns even if the count is never reached, so callers must still assert the size
        // themselves.
        for (int i = 0; i < 200 && server.requestsTo(path).size() < count; i++) {
            Thread.sleep(50);
        }
        // Settling happens after the wait, so work the app does in response to the answers has
        // finished before the list is read.
        driver.settle();
        return server.requestsTo(path);
    }

    /**
     * The request's body, form fields decoded.
     */
    protected static String text(RecordedRequest request) throws Exception {
        // Reads a copy of the body so the recorded buffer is not drained and the same request can
        // be read again.
        String body = request.getBody().clone().readUtf8();
        String type = request.getHeader("Content-Type");
        // Only form-encoded bodies are URL-decoded. Any other content type, or a missing
        // Content-Type header, returns the body unchanged.
        return type != null && type.startsWith("application/x-www-form-urlencoded") ? URLDecoder.decode(body, "UTF-8") : body;
    }

    /**
     * The messages the Unity stand-in got, "Object.Method(message)", player calls included.
     */
    protected static List<String> unity() {
        return messages("Unity");
    }

    /**
     * Collects the message text of every ShadowLog entry under the tag, in the order it was
     * logged. The list is empty if nothing was logged under that tag.
     */
    protected static List<String> messages(String tag) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            found.add(item.msg);
        }
        return found;
    }
}
