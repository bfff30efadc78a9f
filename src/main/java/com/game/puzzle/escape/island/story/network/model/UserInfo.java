/*
 * Serializable Gson model of a user; getUserId returns 0 when the reply leaves userId out.
 */
package com.game.puzzle.escape.island.story.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable{
    @SerializedName("userId")
    private int userId;

    public int getUserId() {
        return userId;
    }
}
