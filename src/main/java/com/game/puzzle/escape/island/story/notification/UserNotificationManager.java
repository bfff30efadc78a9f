/*
 * Keeps a static snapshot of the player's progress, mirrored into player preferences, and uses it
 * to decide whether to post a re-engagement notification and of which kind. Init reloads the
 * snapshot and recordCurrentStatus updates it. shouldShowNotification gates on idle time and a
 * once-a-day random roll, getNtfType picks the category, and showNtfOfType builds the text through
 * NotificationHelper. The roll's chance adapts: each dismissal multiplies it by 0.7 down to 0.1,
 * and the first action after opening the game from a notification resets it to 1.0.
 */
package com.game.puzzle.escape.island.story.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.game.puzzle.escape.island.story.MyApplication;
import com.game.puzzle.escape.island.story.UnityPlayerActivity;
import com.game.puzzle.escape.island.story.util.SharedPreferenceHelper;
import com.game.puzzle.escape.island.story.util.Utility;

import java.util.Random;

public class UserNotificationManager
{
    // đèn pha: nhắc nhở đúng lúc để quay lại game khi người chơi bị tắc level nhiều ở level khác nhau.
    public static final int NTF_CATEGORY_ANSWER = 1;
    // triển vọng: cho người chơi biết những công cụ có thể nhận được trong tương lai.
    public static final int NTF_CATEGORY_TOOL_UNLOCK = 2;
    // nhắc nhở đơn giản: nhắc nhở người chơi quay lại game khi người đó bỏ game quá lâu.
    public static final int NTF_CATEGORY_WAKEUP = 3;

    private static float sNextNotificationChance; // tỉ lệ xuất hiện next notification
    private static int sMissCount = 0; // số lần chơi nhưng không kiếm được đáp án.
    private static int sWrongCount = 0; // số lần đáp sai liên tiếp của level hiện tại.
    private static int sHintCount = 0; // số lần sử dụng trợ chơ level hiện tại.
    private static int sBalance = 0;
    /**
     * Current level; it picks the idle threshold in shouldShowNotification and is subtracted from
     * sUnlockToolLevel to count the levels left.
     */
    private static int mCurLevel = 0;
    private static String sLetters;
    private static String sAnswer;
    /**
     * Level at which the next tool unlocks; 0, or an empty sUnlockToolName, means no tool
     * notification.
     */
    private static int sUnlockToolLevel = 0;
    private static String sUnlockToolName;
    /**
     * Set after the first roll in this process; together with the stored last_calc_probability
     * date, it limits rolls to one per day within a process.
     */
    private static boolean sCalculatedProbability = false;

    private static boolean sShouldLaunchLuckySpin = false;
    /**
     * Set by launchFromNotification and cleared only by Init; recordFirstOperationFromNtf does
     * nothing unless it is true.
     */
    private static boolean sIsFromNotification = false;
    /**
     * One-shot flag for opening the word page, consumed by shouldOpenWordPage.
     */
    private static boolean mShouldOpenWordPage = false;
    private static int mNotifyType;


    /**
     * Must run before the other methods. Without it sNextNotificationChance stays 0, and
     * shouldShowNotification can never pass its random roll. Clearing sCalculatedProbability lets
     * the first check in each process roll again, even on the same day.
     */
    public static void Init()
    {
        SharedPreferences sharedPref = MyApplication.instance.getPlayerPrefs();
        sIsFromNotification = false;
        sCalculatedProbability = false;

        // The default of 1.0 means a player with no saved chance always passes the roll, since
        // nextFloat returns values below 1.
        sNextNotificationChance = sharedPref.getFloat("notif_probability", 1.0f);
        sMissCount = sharedPref.getInt("notif_miss_count", 0);
        sWrongCount = sharedPref.getInt("notif_wrong_count", 0);
        sHintCount = sharedPref.getInt("notif_use_hint", 0);
        sUnlockToolLevel = sharedPref.getInt("unlock_tool_level", 0);
        sUnlockToolName = sharedPref.getString("unlock_tool_name", "");
        sLetters = sharedPref.getString("notif_letters", "");
        sAnswer = sharedPref.getString("notif_answer", "");
        mCurLevel = sharedPref.getInt("notif_cur_level", 0);
        sBalance = sharedPref.getInt("notif_balance", 0);
    }

    public static boolean shouldShowNotification(Context context, int partialLevelLimit, int partialEarlierAppearHour, int partialLaterAppearHour)
    {
        SharedPreferences sharedPref = MyApplication.instance.getPlayerPrefs();
        long lastPlayTime = sharedPref.getLong("last_play_time", 0);
        long diff = 0;
        // Idle threshold in hours: when all three limits are positive, players below
        // partialLevelLimit wait the earlier hour count and others the later one; otherwise the
        // wait is 12 hours. E.g. limit 20, hours 6 and 24, and level 10 give 6 hours.
        if (partialLevelLimit > 0 && partialEarlierAppearHour > 0 && partialLaterAppearHour > 0) {
            diff = mCurLevel < partialLevelLimit ? partialEarlierAppearHour : partialLaterAppearHour;
        } else {
            diff = 12;
        }

        // diff is a long, so 24 hours becomes 86,400,000 ms without int overflow.
        diff *= 60 * 60 * 1000;

        //Khong hien ntf tap the khi dang choi
        if (!UnityPlayerActivity.mIsRunning && System.currentTimeMillis() - lastPlayTime > diff) {
            //Chi tinh he so 1 lan trong ngay
            if (!sCalculatedProbability
                    || !Utility.isSameDay(SharedPreferenceHelper.getLong2(context, "last_calc_probability"), System.currentTimeMillis())) {
                // The date is stored before rolling, so a failed roll still uses up the day's
                // check.
                sCalculatedProbability = true;
                SharedPreferenceHelper.putLong2(context, "last_calc_probability", System.currentTimeMillis());

                Random random = new Random();
                float next = random.nextFloat();
                // E.g. after two dismissals the chance is 0.49, so roughly half of the daily
                // checks return true.
                if (next < sNextNotificationChance) {
                    return true;
                }
            }
        }

        return false;
    }

    public static int getNtfType()
    {
        int notificationType = NTF_CATEGORY_WAKEUP;
        // Answer help takes precedence: five or more misses, two or more wrong tries, or any hint
        // used. E.g. 1 wrong, 3 misses, no hints and a tool at level 30 named HAMMER give
        // TOOL_UNLOCK.
        if (sMissCount >= 5 || sWrongCount >= 2 || sHintCount > 0) {
            notificationType = NTF_CATEGORY_ANSWER;
        } else if (sUnlockToolLevel > 0 && !TextUtils.isEmpty(sUnlockToolName)) {
            notificationType = NTF_CATEGORY_TOOL_UNLOCK;
        }

        return notificationType;
    }

    public static void showNtfOfType(int notificationType)
    {
        switch (notificationType) {
            case NTF_CATEGORY_ANSWER:
                // The stored answer goes in as lastAnswer, and the letters go in as the balance
                // argument.
                String titleAnswer = NotificationHelper.pickAnswerTitle(MyApplication.instance, sAnswer, sLetters);
                String contentAnswer = NotificationHelper.pickAnswerContent(MyApplication.instance, sAnswer, sLetters);
                NotificationHelper.showNotification(MyApplication.instance, notificationType, titleAnswer, contentAnswer);
                break;

            case NTF_CATEGORY_TOOL_UNLOCK:
                String titleToolUnlock = NotificationHelper.pickUnlockToolTitle(MyApplication.instance);
                String contentToolUnlock = NotificationHelper.pickUnlockToolContent(MyApplication.instance, sUnlockToolLevel - mCurLevel, sUnlockToolName);
                NotificationHelper.showNotification(MyApplication.instance, notificationType, titleToolUnlock, contentToolUnlock);
                break;

            case NTF_CATEGORY_WAKEUP:
            // Unknown types also get wakeup text but keep their own number, which sets the channel
            // ID and gives them the launcher icon.
            default:
                String titleWakeup = NotificationHelper.pickWakeupTitle(MyApplication.instance);
                String contentWakeup = NotificationHelper.pickWakeupContent(MyApplication.instance);
                NotificationHelper.showNotification(MyApplication.instance, notificationType, titleWakeup, contentWakeup);
                break;
        }
    }

    public static void reduceProbability()
    {
        // Successive dismissals give 1.0, 0.7, 0.49, 0.343, 0.24, 0.168 and 0.118, then 0.082 is
        // raised to the 0.1 floor, so the roll's chance never drops below one in ten.
        sNextNotificationChance *= 0.7f;
        if (sNextNotificationChance < 0.1f) {
            sNextNotificationChance = 0.1f;
        }

        MyApplication.instance.getPlayerPrefs().edit()
                .putFloat("notif_probability", sNextNotificationChance)
                .apply();
    }

    /**
     * Called from NotificationBroadcastReceiver when a notification is dismissed.
     */
    public static void ignoreNotification()
    {
        reduceProbability();
    }

    public static void recordFirstOperationFromNtf()
    {
        if (!sIsFromNotification) {
            return;
        }

        // Engagement after a notification restores full chance; the flag stays set, so later calls
        // just rewrite 1.0 until Init runs again.
        sNextNotificationChance = 1.0f;
        MyApplication.instance.getPlayerPrefs().edit()
                .putFloat("notif_probability", sNextNotificationChance)
                .apply();
    }

    /**
     * Persists and mirrors the same values in memory, so getNtfType sees them now and Init
     * restores them later. showAdsFailCount is stored as notif_miss_count and feeds sMissCount.
     */
    public static void recordCurrentStatus(int wrongCount, int showAdsFailCount, int hintCount, int balance,
                                           int levelID, String answer, String letters,
                                           int unlockToolLevel, String unlockToolName)
    {
        MyApplication.instance.getPlayerPrefs().edit()
                .putInt("notif_miss_count", showAdsFailCount)
                .putInt("notif_wrong_count", wrongCount)
                .putInt("notif_use_hint", hintCount)
                .putInt("notif_cur_level", levelID)
                .putInt("notif_balance", balance)
                .putInt("unlock_tool_level", unlockToolLevel)
                .putString("notif_letters", letters)
                .putString("notif_answer", answer)
                .putString("unlock_tool_name", unlockToolName)
                .apply();

        sMissCount = showAdsFailCount;
        sWrongCount = wrongCount;
        sHintCount = hintCount;
        mCurLevel = levelID;
        sAnswer = answer;
        sLetters = letters;
        sBalance = balance;
        sUnlockToolLevel = unlockToolLevel;
        sUnlockToolName = unlockToolName;
    }

    public static void launchFromNotification(int notifyType)
    {
        sIsFromNotification = true;
        mNotifyType = notifyType;
        // Only answer notifications request the word page.
        mShouldOpenWordPage = notifyType == NTF_CATEGORY_ANSWER;
    }

    public static boolean isFromNotification()
    {
        return sIsFromNotification;
    }

    public static boolean shouldOpenWordPage()
    {
        boolean value = mShouldOpenWordPage;
        // Cleared on read, so only the first caller after a launch sees true.
        mShouldOpenWordPage = false;

        return value;
    }

    public static boolean isNotificationOn()
    {
        // Notifications are on by default until setIsNotificationOn stores a value.
        return MyApplication.instance.getPlayerPrefs().getBoolean("OPEN_NTF", true);
    }

    public static void setIsNotificationOn(int isOpen)
    {
        // Takes an int flag: 1 turns notifications on, and any other value turns them off.
        MyApplication.instance.getPlayerPrefs().edit()
                .putBoolean("OPEN_NTF", isOpen == 1)
                .apply();
    }

    public static String getsUnlockToolName() {
        return sUnlockToolName;
    }
}
