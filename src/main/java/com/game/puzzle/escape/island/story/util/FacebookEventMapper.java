/*
 * Passes game event names to a Facebook logger, swapping three of them for Facebook's names.
 */
package com.game.puzzle.escape.island.story.util;

import com.facebook.appevents.AppEventsLogger;

/**
 * Logs the game's events to the Facebook logger under Facebook's standard names where one fits.
 */
public class FacebookEventMapper {
    public static void logEvent(AppEventsLogger logger, String event) {
        // A null logger makes the call do nothing.
        if (logger == null) {
            return;
        }
        // A switch on a String throws NullPointerException for a null event.
        switch (event) {
            case "iap":
                logger.logEvent("fb_mobile_purchase");
                break;
            case "ad_impression":
                logger.logEvent("AdImpression");
                break;
            case "ad_clicked":
                logger.logEvent("AdClick");
                break;
            default:
                // Any other name, e.g. "level_up", is logged as it is.
                logger.logEvent(event);
                break;
        }
    }
}
