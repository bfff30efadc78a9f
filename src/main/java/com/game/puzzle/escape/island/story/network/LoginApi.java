/*
 * Retrofit service that posts the caller's body to user/login with caching disabled and parses the
 * reply as a LoginResponse.
 */
package com.game.puzzle.escape.island.story.network;

import com.game.puzzle.escape.island.story.network.model.LoginResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LoginApi {
    @Headers({"Cache-Control: no-cache", "Content-type:text/json"})
    @POST("user/login")
    Call<LoginResponse> login(@Body RequestBody info);
}
