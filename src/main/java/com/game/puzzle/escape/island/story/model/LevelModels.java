/*
 * Holds one level's data string, as LevelService fetches it from the server or reads it back from
 * prefs.
 */
package com.game.puzzle.escape.island.story.model;

public class LevelModels {
    public static class LevelData {
        private final String data;

        public LevelData(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }
}
