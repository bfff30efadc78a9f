/*
 * Holds one constant string used as this app's key.
 */
package com.game.puzzle.escape.island.story.util;

public class AdConfig {
    // this app's key with the analytics and log servers
    public static final String versionKey = "escape_island_v1";
}
