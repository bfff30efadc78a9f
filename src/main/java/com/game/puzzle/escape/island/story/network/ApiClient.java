package com.game.puzzle.escape.island.story.network;

import com.game.puzzle.escape.island.story.MyApplication;
import com.game.puzzle.escape.island.story.util.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;

    public static LoginApi getLoginApi(){
        if(retrofit == null){
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.interstitialUnitId)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(MyApplication.createHttpClient())
                    .build();
        }
        return retrofit.create(LoginApi.class);
    }
}
