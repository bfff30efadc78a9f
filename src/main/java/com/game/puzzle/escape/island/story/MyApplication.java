/*
 * Application entry point. In onCreate it sets up crash reporting, publishes the static instance,
 * runs SDK setup, starts background sync, creates analytics and registers itself on the default
 * EventBus. Its onEventMainThread handlers turn notification-config, re-update, user-tag and
 * level-config events into notification display, Unity messages or level-config requests.
 * createHttpClient builds an OkHttp client with a response cache, an offline check and header
 * injection. That method reads the static instance, so it only works after onCreate has run.
 */
package com.game.puzzle.escape.island.story;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.fw.basemodules.ad.notification.config.NotificationConfig;
import com.fw.basemodules.ad.notification.event.NotificationConfigEvent;
import com.fw.basemodules.event.LevelConfigEvent;
import com.fw.basemodules.event.ReUpdateEvent;
import com.fw.basemodules.event.UserTagRefreshEvent;
import com.fw.basemodules.util.ReportTimeUtils;
import com.game.puzzle.escape.island.story.network.interceptor.CacheControlBuilder;
import com.game.puzzle.escape.island.story.network.interceptor.HeaderInterceptor;
import com.game.puzzle.escape.island.story.adbridge.LevelBridge;
import com.game.puzzle.escape.island.story.analytics.AnalyticsHelper;
import com.game.puzzle.escape.island.story.notification.UserNotificationManager;
import com.game.puzzle.escape.island.story.service.SyncService;
import com.game.puzzle.escape.island.story.service.SyncServiceJbS;
import com.game.puzzle.escape.island.story.util.SdkInitializer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import io.fabric.sdk.android.Fabric;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyApplication extends Application {

    public static MyApplication instance;
    /**
     * Interceptor that takes timestamps around each request; the timings are not used.
     */
    private final static Interceptor timingInterceptor = new Interceptor() {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            Response response = chain.proceed(request);
            long t2 = System.nanoTime();

            return response;

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        // Set before initSdk and the other setup calls, so code they reach can already use
        // MyApplication.instance.
        instance = this;

        initSdk();
        startSyncService();
        AnalyticsHelper.getInstance(this);

        // Registration routes the onEventMainThread methods below; EventBus delivers those on the
        // main thread.
        EventBus.getDefault().register(this);
        UserNotificationManager.Init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so that classes from secondary dex files can be loaded during
        // startup on pre-native-multidex devices.
        MultiDex.install(this);
    }

    private void initSdk(){
        new SdkInitializer(this).init();
    }

    private void startSyncService() {
        // 启动同步服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SyncServiceJbS.schedule(this);
        } else {
            startService(new Intent(this, SyncService.class));
        }
    }

    public void onEventMainThread(NotificationConfigEvent config) {
        if (config == null || config.notificationConfig == null) {
            return;
        }

        // If the current hour falls inside the configured window, the event is recorded as skipped
        // and nothing is shown.
        if (isWithinTimeWindow(config.notificationConfig)) {
            config.notificationConfig.markSkipped();
            return;
        }


        UserNotificationManager.Init();
        // When notifications are off, neither markShown nor markSkipped is called, so the event
        // leaves no record.
        if (UserNotificationManager.isNotificationOn()) {
            // The config's limit, interval and delay decide whether to show; the outcome is
            // recorded as either shown or skipped.
            if (UserNotificationManager.shouldShowNotification(this, config.notificationConfig.getShowLimit(), config.notificationConfig.getShowInterval(), config.notificationConfig.getShowDelay())) {
                int ntfType = UserNotificationManager.getNtfType();
                UserNotificationManager.showNtfOfType(ntfType);
                AnalyticsHelper.sendRealTimeEvents("ws_ntf", String.valueOf(ntfType), "show");
                config.notificationConfig.markShown();
            } else {
                config.notificationConfig.markSkipped();
            }
        }
    }

    /**
     * The window is [startHour, endHour) and counts only when start is below end. Example: start
     * 9, end 17 gives true from 9:00 to 16:59. Start 22, end 6 always gives false, so a window
     * that wraps past midnight never matches.
     */
    private boolean isWithinTimeWindow(NotificationConfig config) {
        int hour = ReportTimeUtils.getHourOfDay(System.currentTimeMillis());
        int startHour = config.getStartHour();
        int endHour = config.getEndHour();
        return startHour < endHour && hour >= startHour && hour < endHour;
    }

    public SharedPreferences getPlayerPrefs() {
        // Private preferences file named after the package, e.g.
        // "com.game.puzzle.escape.island.story.v2.playerprefs".
        return getSharedPreferences(getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
    }

    public void onEventMainThread(ReUpdateEvent event) {
        if (event != null) {
            // Calls the OnReUpdate method on the Unity object "AdBridge" with an empty argument.
            UnityPlayer.UnitySendMessage("AdBridge", "OnReUpdate", "");
        }
    }

    public void onEventMainThread(UserTagRefreshEvent event) {
        if (event != null) {
            UnityPlayerActivity.queryUserTag(true);
            LevelBridge.reqLevelCf();
        }
    }
    public void onEventMainThread(LevelConfigEvent event) {
        // Only events that ask for a reload trigger a new level-config request.
        if (event != null && event.reload) {
            LevelBridge.reqLevelCf();
        }
    }

    /**
     * Reads the static instance for connectivity and the cache directory, so it throws a
     * NullPointerException if called before onCreate.
     */
    public static OkHttpClient createHttpClient() {
        CacheControlBuilder.OfflineCheck offlineCheck = new CacheControlBuilder.OfflineCheck() {
            @Override
            public boolean isOnline() {
                ConnectivityManager cm =
                        (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when no network is active, which counts as
                // offline here.
                return activeNetwork != null && activeNetwork.isAvailable();
            }
        };
        // Responses are cached for up to 30 minutes; the offline check lets CacheControlBuilder
        // decide how to serve from cache without a network.
        OkHttpClient.Builder builder = CacheControlBuilder.create(new OkHttpClient.Builder())
                .setMaxAge(30, TimeUnit.MINUTES)
                .setOfflineCheck(offlineCheck)
                .build();
        File cacheDir = new File(instance.getCacheDir(), ".cache");
        // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache under the app's cache directory.
        Cache cache = new Cache(cacheDir, 10 * 1024 * 1024);
        // Reads time out after 10 s and connects after 5 s; HeaderInterceptor adds headers built
        // from the application context.
        builder.readTimeout(10000, TimeUnit.MILLISECONDS).connectTimeout(5000,TimeUnit.MILLISECONDS).addInterceptor(new HeaderInterceptor(instance.getApplicationContext()));
        builder.cache(cache);
        return builder.build();
    }
}
