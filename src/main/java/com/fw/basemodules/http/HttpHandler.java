/*
 * Every handler shares one static client, so connections are pooled across instances. Connecting
 * waits up to 5 seconds and reading up to 10, and handle blocks the calling thread until the
 * response arrives.
 */
package com.fw.basemodules.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests through one shared HTTP client.
 */
public class HttpHandler {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5000, TimeUnit.MILLISECONDS)
            .readTimeout(10000, TimeUnit.MILLISECONDS)
            .build();

    public Response handle(Request request) throws IOException {
        return client.newCall(request).execute();
    }
}
