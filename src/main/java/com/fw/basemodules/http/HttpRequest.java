/*
 * Collects form fields and a path, then execute blocks while the handler sends one POST to the
 * joined URL. The base URL and path are joined as plain strings with nothing added, so the slash
 * between them must come from one of the two.
 */
package com.fw.basemodules.http;

import android.content.Context;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A form POST to baseUrl + path.
 */
public class HttpRequest {
    private final String baseUrl;
    private String path = "";
    private String contentType = "application/x-www-form-urlencoded";
    private HttpHandler handler = new HttpHandler();
    private final FormBody.Builder form = new FormBody.Builder();

    private HttpRequest(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static HttpRequest create(Context context, String baseUrl) {
        return new HttpRequest(baseUrl);
    }

    public HttpRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public HttpRequest setHandler(HttpHandler handler) {
        this.handler = handler;
        return this;
    }

    public HttpRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public HttpRequest addParam(String key, Object value) {
        // Values go through String.valueOf, so a null value is sent as the text "null".
        form.add(key, String.valueOf(value));
        return this;
    }

    public Response execute() throws IOException {
        Request request = new Request.Builder()
                .url(baseUrl + path)
                .header("Content-Type", contentType)
                .post(form.build())
                .build();
        return handler.handle(request);
    }
}
