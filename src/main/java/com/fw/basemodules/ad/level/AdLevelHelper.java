/*
 * Maps a show count to a level from 0 to 4.
 */
package com.fw.basemodules.ad.level;

public class AdLevelHelper {
    /**
     * Buckets the show count: 0, 1, 2 to 5, 6 to 10, then 4 for more.
     */
    public static int getLevel(int showTimes) {
        if (showTimes <= 1) {
            // Negative counts become 0. For example, 7 gives 3 and 11 gives 4.
            return Math.max(showTimes, 0);
        }
        if (showTimes <= 5) {
            return 2;
        }
        return showTimes <= 10 ? 3 : 4;
    }
}
