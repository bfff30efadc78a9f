/*
 * Static entry points for level data and level settings, all using the application context.
 * Network fetches run in the background on BaseAsyncTask through LevelService. Reads go to locally
 * stored level data or to shared preferences. The config version that reqLevelCf saves is what
 * isTestLevel later reads. isReplaceLevel reads the level_replace block of the player activity's
 * config string.
 */
package com.game.puzzle.escape.island.story.adbridge;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.util.BaseAsyncTask;
import com.game.puzzle.escape.island.story.MyApplication;
import com.game.puzzle.escape.island.story.UnityPlayerActivity;
import com.game.puzzle.escape.island.story.model.LevelModels.LevelData;
import com.game.puzzle.escape.island.story.service.LevelService;
import com.game.puzzle.escape.island.story.util.SharedPreferenceHelper;

import org.json.JSONObject;

public class LevelBridge {

    /**
     * Asks for the level config in the background and keeps its version id, the one isTestLevel
     * reads.
     */
    public static void reqLevelCf() {
        new BaseAsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return new LevelService(getContext()).fetchLevelConfigVersion();
            }

            @Override
            protected void onPostExecute(String versionId) {
                if (versionId != null) {
                    SharedPreferenceHelper.putString2(getContext(), "lvl_version_id", versionId);
                }
            }
        }.execute();
    }

    /**
     * Starts a background fetch with no onPostExecute, so the LevelData it returns is not used
     * here.
     */
    public static void requestLevelData(final int levelId){
        BaseAsyncTask<Void, Void, LevelData> task = new BaseAsyncTask<Void, Void, LevelData>(){

            @Override
            protected LevelData doInBackground(Void... params) {
                LevelService levelService = new LevelService(getContext());
                return levelService.fetchLevelData(String.valueOf(levelId));
            }
        };
        task.execute();
    }

    /**
     * Reads only locally stored data. An empty string means nothing is stored for that level.
     */
    public static String getLevelData(int levelId){
        LevelService levelService = new LevelService(getContext());
        final LevelData localLevelData = levelService.loadLocalLevelData(String.valueOf(levelId));
        return localLevelData != null ? localLevelData.getData() : "";
    }

    public static boolean isTestLevel(){
        String localVersion = SharedPreferenceHelper.getString2(getContext(), "lvl_version_id");
        // A saved version containing the letter t in either case marks test levels. For example,
        // T12 gives true, 12 gives false, and a missing version gives false.
        return !TextUtils.isEmpty(localVersion) && localVersion.toLowerCase().contains("t");
    }

    private static Context getContext(){
        return MyApplication.instance.getApplicationContext();
    }

    public static boolean isReplaceLevel(int levelId) {
        boolean isReplace = false;
        JSONObject obj = null;
        try {
            // Any failure, such as an unset activity or a config string that is not JSON, is
            // swallowed and the method returns false.
            obj = new JSONObject(UnityPlayerActivity.sPlayerActivity.mConfigString);
            obj = obj.optJSONObject("level_replace");
            if(obj != null){
                int enable = obj.optInt("enable");
                int startLevel = obj.optInt("start_level", 0);
                int interval = obj.optInt("interval", 0);
                int remainder = obj.optInt("remainder", 0);
                // Example: with enable 1, start_level 10, interval 5 and remainder 0, levels 10,
                // 15 and 20 are replaced, but 12 and 5 are not. An interval or enable of 0 turns
                // replacement off.
                isReplace = (enable > 0 && interval > 0 && (levelId >= startLevel) && (levelId%interval == remainder));
            }
        } catch (Exception e) {
        }
        return isReplace;
    }

    /**
     * Ignores its arguments and always returns an empty string.
     */
    public static String getLevelInfo(int levelId, int isShowNav, int isShowHint){
        return "";
    }
}
