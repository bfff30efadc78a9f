/*
 * Hosts the Unity player and acts as the Java side of the game's native bridge. Lifecycle
 * callbacks and input events are forwarded to the UnityPlayer. Static methods that the game calls
 * reach the live instance through sPlayerActivity, which onCreate sets and onDestroy clears.
 * Remote config, home content and gift code requests run on background tasks. Their results either
 * go into cached fields that the game polls or are pushed to the "AdBridge" object through
 * UnityPlayer.UnitySendMessage. Billing runs through BillingCallbacks and PurchaseHandler: SKU
 * prices are cached once the manager reports ready, and each completed purchase adds to the stored
 * iap_pack_count.
 */
package com.game.puzzle.escape.island.story;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.fw.basemodules.event.KeywordEvent;
import com.fw.basemodules.event.StartEvent;
import com.fw.basemodules.event.StopEvent;
import com.fw.basemodules.util.BaseAsyncTask;
import com.fw.basemodules.util.BatteryInfo;
import com.game.puzzle.escape.island.story.adbridge.LevelBridge;
import com.game.puzzle.escape.island.story.analytics.AnalyticsHelper;
import com.game.puzzle.escape.island.story.analytics.FirebaseAnalyticsHelper;
import com.game.puzzle.escape.island.story.billing.BillingSkus;
import com.game.puzzle.escape.island.story.billing.manager.BillingCallbacks;
import com.game.puzzle.escape.island.story.billing.manager.BillingListener;
import com.game.puzzle.escape.island.story.config.ConfigApi;
import com.game.puzzle.escape.island.story.notification.UserNotificationManager;
import com.game.puzzle.escape.island.story.remoteconfig.RemoteGroupLoader;
import com.game.puzzle.escape.island.story.service.ConfigService;
import com.game.puzzle.escape.island.story.service.GiftCodeService;
import com.game.puzzle.escape.island.story.service.HomeContentService;
import com.game.puzzle.escape.island.story.util.FacebookEventMapper;
import com.game.puzzle.escape.island.story.util.FacebookLoginHelper;
import com.game.puzzle.escape.island.story.util.RateHelper;
import com.game.puzzle.escape.island.story.util.SharedPreferenceHelper;
import com.game.puzzle.escape.island.story.util.Utility;
import com.mopub.mobileads.MoPubView;
import com.unity3d.player.UnityPlayer;
import lib.common.json.JsonException;
import lib.common.json.JsonObject;
import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class UnityPlayerActivity extends LoginLogActivity implements BillingListener {
    /**
     * Static and public; set true at the end of onResume and false in onPause.
     */
    public static boolean mIsRunning = false;
    /**
     * Prevents a second parameterized config fetch while one is still running. It is set before
     * the task is posted and cleared in loadConfig's onPostExecute.
     */
    private boolean mLoadingConfig = false;
    /**
     * Holds the last "config" object received, as JSON text. It stays null until a fetch succeeds,
     * and getConfigString returns it as it is.
     */
    public String mConfigString = null;
    /**
     * Works like mLoadingConfig, but for the home content fetch. It is cleared in getHomeContent's
     * onPostExecute, whether or not that fetch succeeds.
     */
    private boolean mLoadingHomeConfig = false;
    private String mHomeConfig = null;
    private BillingCallbacks mBillingManager;
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    /**
     * Passed to FacebookLoginHelper.fetchUserProfile after login. All three hooks are empty, so
     * the progress of the profile fetch triggers nothing here.
     */
    private FbInfoCallback gotFbInfoCallback = new FbInfoCallback() {
        @Override
        public void onInfoStart() {
        }

        @Override
        public void onInfoSuccess() {
        }

        @Override
        public void onInfoError() {
        }
    };

    public interface FbInfoCallback {
        void onInfoStart();

        void onInfoSuccess();

        void onInfoError();
    }

    /**
     * EventBus delivers KeywordEvent here on the main thread because of the onEventMainThread
     * method name; onCreate registers this subscriber. A non-empty keyword is stored under
     * SP_FIRST_LAUNCHER_KEYWORD, logged to both analytics helpers and passed to the game's
     * OnKeywordCallback. A null event or an empty keyword is ignored.
     */
    public void onEventMainThread(KeywordEvent event) {
        if (null != event) {
            String keyword = event.keyword;
            if (!TextUtils.isEmpty(keyword)) {
                MyApplication.instance.getPlayerPrefs().edit().putString("SP_FIRST_LAUNCHER_KEYWORD", keyword).apply();
                Bundle bundle = new Bundle();
                bundle.putString("keyword", keyword);
                FirebaseAnalyticsHelper.getInstance(sPlayerActivity);
                FirebaseAnalyticsHelper.sendEvent("UserKeyword", bundle, "keyword", keyword);
                AnalyticsHelper.sendEvents("UserKeyword", keyword, "");
                UnityPlayer.UnitySendMessage("AdBridge", "OnKeywordCallback", keyword);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content view is set, so it comes ahead of
        // both super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // In LoginLogActivity this call sends the once-per-process login log.
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);
        FirebaseAnalyticsHelper.getInstance(this);
        // The check avoids a second register call, which EventBus rejects with an exception for a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Set early so that runSafelyOnUiThread and the static bridge methods can reach this
        // instance from this point on.
        sPlayerActivity = this;
        // isNew is false for the launch intent; handleIntent does not read that flag.
        handleIntent(getIntent(), false);

        // The player view goes into the unity_player_layout container and is given focus, so key
        // events reach it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(R.layout.unity_activity);
        FrameLayout frameLayout = findViewById(R.id.unity_player_layout);

        frameLayout.addView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // This is the view that performHapticFeedback triggers vibration through.
        hiddenView = findViewById(R.id.hidden_text);

        // Any stored pack count above zero counts as remove-ads unlocked. For example, a stored 3
        // sets the flag, while 0 or a missing key leaves it false.
        if (MyApplication.instance.getPlayerPrefs().getInt("iap_pack_count", 0) > 0) {
            mIsRemoveAdsUnlocked = true;
        }

        // PurchaseHandler is created first because BillingCallbacks is built with it as its
        // updater.
        mBillingUpdater = new PurchaseHandler(this);
        mBillingManager = new BillingCallbacks(this, mBillingUpdater);

        mEventLogger = AppEventsLogger.newLogger(this);

        // The user tag and level config are requested here only when a usable device token exists.
        checkLevelData();

        // The stored iap_pack_count is reported as totalCount with the login event.
        int packCount = MyApplication.instance.getPlayerPrefs().getInt("iap_pack_count", 0);
        Bundle bundle = new Bundle();
        bundle.putString("totalCount", String.valueOf(packCount));
        FirebaseAnalyticsHelper.getInstance(this);
        FirebaseAnalyticsHelper.sendEvent("login", bundle);
    }

    @Override
    protected void onDestroy() {
        // Static state is reset first. After this, runSafelyOnUiThread does nothing and the static
        // bridge calls no longer see this activity.
        mIsFromNtf = false;
        sPlayerActivity = null;
        // quit may throw SecurityException; it is swallowed so that the rest of the teardown still
        // runs.
        try {
            mUnityPlayer.quit();
        } catch (SecurityException e) {
        }

        EventBus.getDefault().post(new StopEvent());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Releases the billing connection and drops the reference, so the null checks in
        // querySkuDetails and queryPurchases skip any later calls.
        if (null != mBillingManager) {
            mBillingManager.release();
            mBillingManager = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        mIsRunning = false;
        // Written as epoch milliseconds to a preferences file whose name is the package name plus
        // ".v2.playerprefs".
        getSharedPreferences(getPackageName() + ".v2.playerprefs", MODE_PRIVATE).edit().putLong("last_play_time", System.currentTimeMillis()).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An IllegalArgumentException anywhere in this block is swallowed. The steps after the
        // point of the throw are then skipped, including setting mIsRunning.
        try {
            // Purchases are queried again on resume only when the manager reports connection state
            // 0. A NullPointerException from that query is logged, and resume goes on.
            if (null != mBillingManager && mBillingManager.getConnectionState() == 0) {
                try {
                    mBillingManager.queryPurchases();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            mUnityPlayer.resume();
            mIsRunning = true;
            // false marks a non-splash request, unlike the true that checkLevelData passes.
            queryUserTag(false);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go to Unity like the ACTION_DOWN/UP events
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }

        // Other key actions take the normal dispatch path, which reaches onKeyDown and onKeyUp
        // below; those also inject into the player.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The player's return value decides whether the event counts as handled.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // isNew is true when an intent arrives at the instance that already exists.
        handleIntent(intent, true);
    }

    private MoPubView mMoPubView;

    private PurchaseHandler mBillingUpdater;

    private AppEventsLogger mEventLogger;

    /**
     * These extras are written by createIntentFromNtf and read by handleIntent.
     * EXTRA_FROM_GAME_MODE is written but never read in this class.
     */
    public static final String EXTRA_FROM_NTF = "from_notification";
    public static final String EXTRA_NOTIFICATION_CATEGORY = "NOTIFICATION_CATEGORY";
    public static final String EXTRA_FROM_GAME_MODE = "GAME_MODE";

    /**
     * Static; each handled intent overwrites it and onDestroy resets it.
     */
    public static boolean mIsFromNtf = false;

    private boolean mHasSubscription;
    private boolean mIsRemoveAdsUnlocked;
    private boolean mBillingManagerIsReady;
    /**
     * Maps a SKU id to its localized price string. addSkuDetails fills it, and it stays null until
     * the first non-empty response.
     */
    private HashMap<String, String> mSkuPrices;
    protected UnityPlayer mUnityPlayer;
    private RelativeLayout mLayout;
    /**
     * The single live instance behind the static methods. Several of them dereference it without a
     * null check, so they need the activity to exist when called.
     */
    public static UnityPlayerActivity sPlayerActivity;
    private View hiddenView;

    public static Intent createIntentFromNtf(Context context, int type, int gameMode) {
        Intent intent = new Intent(context, UnityPlayerActivity.class);
        intent.putExtra(EXTRA_FROM_NTF, true);
        intent.putExtra(EXTRA_NOTIFICATION_CATEGORY, type);
        intent.putExtra(EXTRA_FROM_GAME_MODE, gameMode);
        // This flag is required when the context starting the activity is not itself an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Runs on first launch and on onNewIntent alike. The category defaults to 0 and is reported as
     * text; for example, category 2 sends ("ws_ntf", "2", "click").
     */
    private void handleIntent(Intent intent, boolean isNew) {
        mIsFromNtf = intent.getBooleanExtra(EXTRA_FROM_NTF, false);
        if (mIsFromNtf) {
            int notificationCategory = intent.getIntExtra(EXTRA_NOTIFICATION_CATEGORY, 0);
            UserNotificationManager.launchFromNotification(notificationCategory);
            AnalyticsHelper.sendRealTimeEvents("ws_ntf", String.valueOf(notificationCategory), "click");
        }
    }

    @Override
    public BillingCallbacks getBillingManager() {
        return mBillingManager;
    }

    /**
     * Called once billing is connected. The ready flag gates purchase, and the SKU query fills
     * mSkuPrices for getSkuPrice.
     */
    @Override
    public void notifyBillingManagerReady() {
        mBillingManagerIsReady = true;
        querySkuDetails();
        queryPurchases();
    }


    /**
     * The token is looked up in BillingSkus both for its pack count and for remove-ads membership.
     * Counts accumulate: a stored 2 plus a token worth 5 stores 7. A remove-ads token also sets
     * the flag and persists removed_ad.
     */
    @Override
    public void onPurchaseSuccess(String purchaseToken) {
        SharedPreferences sp = MyApplication.instance.getPlayerPrefs();
        int packCount = BillingSkus.getPackCount(purchaseToken);
        int totalCount = sp.getInt("iap_pack_count", 0);
        totalCount += packCount;
        sp.edit().putInt("iap_pack_count", totalCount).apply();
        if (BillingSkus.getRemoveAdsSkus().contains(purchaseToken)) {
            mIsRemoveAdsUnlocked = true;
            SharedPreferenceHelper.putBoolean2(getApplicationContext(), "removed_ad", true);
        }
    }

    public static void recordFirstWin() {
        // Because this goes through runSafelyOnUiThread, the StartEvent is dropped when no
        // activity exists.
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new StartEvent());
            }
        });
    }

    public static String getAndroidUuid() {
        String id = BatteryInfo.getUuid(sPlayerActivity);
        // An empty or null id becomes the literal text "null", so the caller always gets a
        // non-null string.
        return TextUtils.isEmpty(id) ? "null" : id;
    }

    public static String getVersionName() {
        return Utility.getAppVersionName(sPlayerActivity);
    }

    public static void rateUs() {
        RateHelper.rateApp(sPlayerActivity);
    }

    public static void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, sPlayerActivity.getResources().getString(R.string.share_app_text));
        shareIntent.setType("text/plain");
        sPlayerActivity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    public static void sendFeedback() {
        // The subject is feedback_email_subject formatted with the user id, followed by "(brand
        // model_release_version)" built from Build and the app version.
        Utility.sendEmailToOffical(sPlayerActivity, sPlayerActivity.getString(R.string.feedback_email_subject, BatteryInfo.getUserId(sPlayerActivity))
                + "(" + Build.BRAND + " " + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + getVersionName() + ")");
    }

    public static void showToast(String msg) {
        if (null != sPlayerActivity) {
            Toast.makeText(sPlayerActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    // Fires a short series of haptic pulses, 30 ms apart
    public static void performHapticFeedback() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. Six runnables fire at 30, 60, up to 180 ms; each checks the activity and view
        // again, and any exception is ignored.
        if (sPlayerActivity == null || sPlayerActivity.hiddenView == null)
            return;
        int[] pulses = new int[]{1, 2, 3, 4, 5, 6};
        for (int i : pulses) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (sPlayerActivity != null && sPlayerActivity.hiddenView != null)
                            sPlayerActivity.hiddenView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    } catch (Exception ignored) {

                    }
                }
            }, i * 30);
        }
    }

    public static String getSkuPrice(String sku) {
        // Returns null before the prices load, and also for any SKU missing from the response.
        if (null == sPlayerActivity.mSkuPrices) return null;
        return sPlayerActivity.mSkuPrices.get(sku);
    }

    public static void buyCoins(String sku) {
        // Always an in-app purchase. If billing is not ready, purchase reports a failure instead
        // of launching.
        sPlayerActivity.purchase(sku, "inapp");
    }

    public static boolean getRemoveAdsUnlocked() {
        return sPlayerActivity.mIsRemoveAdsUnlocked;
    }


    public static boolean isNoAdsPriceSku(String sku) {
        return BillingSkus.isNoAdsSku(sku);
    }

    public static void logEvent(String event) {
        FacebookEventMapper.logEvent(sPlayerActivity.mEventLogger, event);
    }

    public static String getDataFilesDir() {
        return sPlayerActivity.getFilesDir().getAbsolutePath();
    }

    /**
     * Does not block. The first call starts a fetch and returns null; the result arrives later
     * through OnHomeConfigRefreshCallback, and calls after that return the cached text. The
     * loading flag stops a second fetch while one is running.
     */
    public static String getHomeConfig() {
        if (null != sPlayerActivity.mHomeConfig) {
            return sPlayerActivity.mHomeConfig;
        }
        if (!sPlayerActivity.mLoadingHomeConfig) {
            sPlayerActivity.mLoadingHomeConfig = true;
            runSafelyOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sPlayerActivity.getHomeContent();
                }
            });
        }
        return null;
    }

    public static void verifyGiftCode(final String code){
        sPlayerActivity.verifyCode(code);
    }

    /**
     * The code is redeemed in the background. A non-null response goes to
     * OnGiftCodeVerificationCallback as JSON text; a null one goes to OnGiftCodeVerificationError
     * with an empty message.
     */
    private void verifyCode(final String giftCode){
        new BaseAsyncTask<Void, Void, JsonObject>() {
            @Override
            protected JsonObject doInBackground(Void... params) {
                return new GiftCodeService(UnityPlayerActivity.this).redeem(giftCode);
            }

            @Override
            protected void onPostExecute(JsonObject jsonObject) {
                super.onPostExecute(jsonObject);
                if(null!=jsonObject){
                    UnityPlayer.UnitySendMessage("AdBridge", "OnGiftCodeVerificationCallback", jsonObject.toString());
                } else
                    UnityPlayer.UnitySendMessage("AdBridge", "OnGiftCodeVerificationError", "");
            }
        }.execute();
    }

    /**
     * Returns null without an activity. needFreshStr selects the mode, and a null value throws.
     * The ten config values are only forwarded to loadConfig.
     */
    public static String getConfigString(final String upgrade, final String levels, final String dad, final String adf, final String adi,
                                         final String acp, final String ack, final String pmt, final String pct, final String lpl, String needFreshStr) {
        if (sPlayerActivity == null) {
            return null;
        }

        // The comparison ignores case, so "FALSE" takes this cached path. Here a background fetch
        // starts only when nothing is cached or loading. Any other value, such as "true" or "",
        // goes to the refresh path below.
        if ("false".equalsIgnoreCase(needFreshStr.toLowerCase())) {
            if (null == sPlayerActivity.mConfigString && !sPlayerActivity.mLoadingConfig) {
                sPlayerActivity.mLoadingConfig = true;
                runSafelyOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sPlayerActivity.loadConfig(upgrade, levels, dad, adf, adi, acp, ack, pmt, pct, lpl);
                    }
                });
            }
            // Falls back to the cached config while no fresh one is loaded
            if (TextUtils.isEmpty(sPlayerActivity.mConfigString)) {
                // This fetch runs on the caller's thread rather than in a background task, and it
                // fills the cache right away when it returns a body.
                ConfigApi.ConfigResult configResult = new ConfigService(sPlayerActivity).fetchConfig("");
                if (null != configResult) {
                    try {
                        // Only the "config" object of the body is kept, the same part loadConfig
                        // stores.
                        JsonObject json = new JsonObject(configResult.getBody());
                        JsonObject config = json.optJsonObject("config");
                        if (null != config) {
                            sPlayerActivity.mConfigString = config.toString();
                        }
                    } catch (JsonException e) {
                        e.printStackTrace();
                    }
                }
            }
            return sPlayerActivity.mConfigString;
        }

        // Refresh path: a new fetch starts whenever none is running, even if a value is already
        // cached. The current cache, possibly null, is returned straight away.
        if (!sPlayerActivity.mLoadingConfig) {
            sPlayerActivity.mLoadingConfig = true;
            runSafelyOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sPlayerActivity.loadConfig(upgrade, levels, dad, adf, adi, acp, ack, pmt, pct, lpl);
                }
            });
        }
        return sPlayerActivity.mConfigString;
    }

    /**
     * The flag is set here too, since this method does not depend on getHomeConfig having set it.
     * Only the "data" object of the response is cached and sent to the game.
     */
    private void getHomeContent() {
        mLoadingHomeConfig = true;
        new BaseAsyncTask<Void, Void, JsonObject>() {
            @Override
            protected JsonObject doInBackground(Void... params) {
                return new HomeContentService(UnityPlayerActivity.this).fetchHomeContent();
            }

            @Override
            protected void onPostExecute(JsonObject jsonObject) {
                // Cleared before parsing, so a null or unparsable response still lets the next
                // getHomeConfig call fetch again.
                mLoadingHomeConfig = false;
                super.onPostExecute(jsonObject);
                if (null != jsonObject) {
                    try {
                        JsonObject dataJson = jsonObject.getJsonObject("data");
                        if (null != dataJson) {
                            mHomeConfig = dataJson.toString();
                            UnityPlayer.UnitySendMessage("AdBridge", "OnHomeConfigRefreshCallback", dataJson.toString());
                        }
                    } catch (JsonException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * The ten values are sent in pairs. upgrade goes under "upg" and levels under "lvl"; the other
     * eight go under keys matching their parameter names.
     */
    private void loadConfig(final String upgrade, final String levels, final String dad, final String adf, final String adi, final String acp, final String ack, final String pmt,
                         final String pct, final String lpl) {
        mLoadingConfig = true;
        new BaseAsyncTask<Void, Void, ConfigApi.ConfigResult>() {
            @Override
            protected ConfigApi.ConfigResult doInBackground(Void... params) {
                return new ConfigService(UnityPlayerActivity.this).fetchConfigWithParams("upg", upgrade, "lvl", levels, "dad", dad, "adf", adf, "adi", adi, "acp", acp, "ack", ack,
                        "pmt", pmt, "pct", pct, "lpl", lpl);
            }

            @Override
            protected void onPostExecute(ConfigApi.ConfigResult configResult) {
                super.onPostExecute(configResult);
                // Cleared before parsing, so a failed, empty or unparsable response still lets the
                // next getConfigString fetch again.
                mLoadingConfig = false;
                try {
                    if (null != configResult && !TextUtils.isEmpty(configResult.getBody())) {
                        JsonObject json = new JsonObject(configResult.getBody());
                        // A body whose result is not 1 leaves the cached config unchanged.
                        if (null != json && json.getInt("result") == 1) {
                            json.remove("expired");
                            JsonObject config = json.getJsonObject("config");
                            mConfigString = config.toString();
                        }
                    }
                } catch (JsonException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    private void querySkuDetails() {
        if (mBillingManager != null) {
            // The results arrive asynchronously in QueryCallback.
            mBillingManager.querySkuDetails("inapp", BillingSkus.getInAppSkus(), new QueryCallback());
        }
    }

    private void queryPurchases() {
        if (mBillingManager != null) {
            mBillingManager.queryPurchases();
        }
    }

    private class QueryCallback implements SkuDetailsResponseListener {
        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
            // Only response code 0, the billing library's OK code, is stored. Any other code
            // leaves earlier prices in place.
            if (responseCode == 0) {
                addSkuDetails(skuDetailsList);
            }
        }
    }


    private void addSkuDetails(List<SkuDetails> details) {
        // A null or empty list leaves the map untouched. The map is created lazily, and a repeated
        // SKU overwrites its earlier price.
        if (null == details || details.size() <= 0) return;
        if (null == mSkuPrices) {
            mSkuPrices = new HashMap<>();
        }
        for (SkuDetails item : details) {
            String sku = item.getSku();
            String price = item.getPrice();
            mSkuPrices.put(sku, price);
        }
    }

    private void purchase(String purchaseSku, String purchaseType) {
        // Before the manager is ready, the updater's failure path runs and no purchase flow
        // starts. Otherwise reporting is enabled on the updater before the flow launches.
        if (!mBillingManagerIsReady) {
            mBillingUpdater.sendFailure();
        } else {
            mBillingUpdater.enableReporting();
            mBillingManager.launchPurchase(purchaseSku, purchaseType);
        }
    }


    /**
     * Creates the layout once. On later calls it detaches the layout from its FrameLayout parent,
     * so it can be added again without already having a parent.
     */
    private void prepLayout() {
        if (mLayout == null) {
            mLayout = new RelativeLayout(this);
        } else {
            FrameLayout frameLayout = (FrameLayout) mLayout.getParent();
            if (frameLayout != null) {
                frameLayout.removeView(mLayout);
            }
        }
        mLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Returns the display's DisplayMetrics.density, for example 2.0 on a 320 dpi screen. Without
     * an activity it returns 160.
     */
    private static float getScreenDensity() {
        float density = 1;
        DisplayMetrics dm = new DisplayMetrics();
        if (sPlayerActivity != null) {
            sPlayerActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            density = dm.density;
        } else {
            density = 160;
        }
        return density;
    }

    /**
     * Does nothing when no activity exists. Otherwise it runs the action on the UI thread, and any
     * Exception the action throws is logged rather than passed on.
     */
    protected static void runSafelyOnUiThread(final Runnable action) {
        if (null != sPlayerActivity) {
            sPlayerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        action.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void checkLevelData() {
        String token = BatteryInfo.getDeviceToken(MyApplication.instance.getApplicationContext());
        // The token must be non-empty and must not be the text "null" in any case.
        if (!TextUtils.isEmpty(token) && !"null".equalsIgnoreCase(token)) {
            queryUserTag(true);
            LevelBridge.reqLevelCf();
        }
    }

    public static void queryUserTag(boolean isSplash) {
        // Always requests the AB_LEVEL_TEST group; isSplash is passed through unchanged.
        RemoteGroupLoader.loadGroup(isSplash, AnalyticsHelper.AB_LEVEL_TEST);
    }

    /**
     * Creates the callback manager that onActivityResult forwards to, requests the user_friends
     * and public_profile permissions, then clicks the button to start login at once. On success,
     * the profile and friends are fetched. Cancel and error both show a result; the flag passed is
     * true only for cancel. The view parameter is not read.
     */
    private void initFbLoginBtn(View view) {
        callbackManager = CallbackManager.Factory.create();
        loginButton = findViewById(R.id.login_button);
        loginButton.setReadPermissions(Arrays.asList("user_friends", "public_profile"));
        loginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        if (null != loginButton) {
                            FacebookLoginHelper.fetchUserProfile(UnityPlayerActivity.this, loginResult.getAccessToken(), loginButton, gotFbInfoCallback);

                            FacebookLoginHelper.fetchFriends(UnityPlayerActivity.this, loginResult.getAccessToken());
                        } else
                            FacebookLoginHelper.showLoginResult(UnityPlayerActivity.this, loginButton, false);
                    }

                    @Override
                    public void onCancel() {
                        FacebookLoginHelper.showLoginResult(UnityPlayerActivity.this, loginButton, true);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        error.printStackTrace();
                        FacebookLoginHelper.showLoginResult(UnityPlayerActivity.this, loginButton, false);
                    }
                });
        loginButton.performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding is what lets the login result reach the callback registered in
        // initFbLoginBtn. Until that method runs, callbackManager is null and nothing is
        // forwarded.
        if (null != callbackManager) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
