/*
 * Gson model of the login reply, whose data field holds the user's info; getData returns null when
 * the reply has no data.
 */
package com.game.puzzle.escape.island.story.network.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("data")
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
