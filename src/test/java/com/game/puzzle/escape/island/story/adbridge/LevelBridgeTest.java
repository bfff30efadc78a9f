/*
 * Checks LevelBridge against the server's level calls. Level data is fetched, kept and read back
 * by id. The level config version decides whether the level is a test level. The level replace
 * rule is taken from the remote config.
 */
package com.game.puzzle.escape.island.story.adbridge;

import com.game.puzzle.escape.island.story.AppTestBase;
import com.game.puzzle.escape.island.story.UnityPlayerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LevelBridgeTest extends AppTestBase {
    @Test
    public void levelIsFetchedKeptAndReadBack() throws Exception {
        launch(null);
        LevelBridge.requestLevelData(1);
        LevelBridge.requestLevelData(9);
        await("level/9", 1);
        assertEquals("{\"id\":1,\"scene\":\"beach\",\"items\":[\"rope\",\"shell\"],\"answer\":\"rope\"}", LevelBridge.getLevelData(1));
        // Level 1 is kept as JSON, while level 9 reads as an empty string even though its request
        // was made.
        assertEquals("", LevelBridge.getLevelData(9));
    }

    @Test
    public void levelConfigVersionDecidesTheTestLevel() throws Exception {
        launch(null);
        await("level/config", 1);
        assertFalse(LevelBridge.isTestLevel());
        server.answer("level/config", 200, "{\"version\":\"T7\"}");
        LevelBridge.reqLevelCf();
        await("level/config", 2);
        // Version T7 marks a test level. A later 500 answer keeps that result.
        assertTrue(LevelBridge.isTestLevel());
        server.answer("level/config", 500, "");
        LevelBridge.reqLevelCf();
        await("level/config", 3);
        assertTrue(LevelBridge.isTestLevel());
    }

    @Test
    public void replaceRuleFollowsTheConfig() throws Exception {
        launch(null);
        assertFalse(LevelBridge.isReplaceLevel(10));
        // A fresh config call fetches the default config, whose level_replace rule has start 10,
        // interval 5 and remainder 0.
        UnityPlayerActivity.getConfigString("", "", "", "", "", "", "", "", "", "", "true");
        await("config", 1);
        // Levels 10 and 15 are at least 10 and (level − 10) mod 5 is 0, so they match. Level 12
        // leaves 2 and level 5 is below the start, so neither matches.
        assertTrue(LevelBridge.isReplaceLevel(10) && LevelBridge.isReplaceLevel(15));
        assertFalse(LevelBridge.isReplaceLevel(12) || LevelBridge.isReplaceLevel(5));
    }
}
