package com.fw.basemodules.net;

import android.content.Context;

import com.fw.basemodules.ServerConfig;
import com.fw.basemodules.ad.config.ResponseParser;

import lib.common.http.call.HttpCall;
import lib.common.json.JsonException;
import lib.common.json.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a JSON POST to the server URL + endpoint + path, with the app key as the "key" query
 * parameter.
 */
public class RequestBuilder {
    private final String endpointUrl;
    private final HttpUrl.Builder params = new HttpUrl.Builder();
    private final Request.Builder request = new Request.Builder();
    private final JsonObject body = new JsonObject();
    private ResponseParser parser;
    private String path = "";

    private RequestBuilder(Context context, String base, String endpoint) {
        endpointUrl = ServerConfig.get(context).getServerUrl() + endpoint;
        params.scheme("http").host("localhost").addQueryParameter("key", base);
    }

    public static RequestBuilder create(Context context, String base, String endpoint) {
        return new RequestBuilder(context, base, endpoint);
    }

    public RequestBuilder setParser(ResponseParser parser) {
        this.parser = parser;
        return this;
    }

    public RequestBuilder addHeader(String name, Object[] values) {
        for (Object value : values) {
            request.addHeader(name, String.valueOf(value));
        }
        return this;
    }

    public RequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder addParam(String key, String value) {
        params.addQueryParameter(key, value);
        return this;
    }

    public RequestBuilder addBody(String key, Object value) {
        try {
            body.put(key, value);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return this;
    }

    public HttpCall build() {
        HttpUrl url = HttpUrl.get(endpointUrl + path).newBuilder()
                .encodedQuery(params.build().encodedQuery())
                .build();
        request.url(url).post(RequestBody.create(body.toString(), MediaType.get("application/json")));
        return new HttpCall(request.build(), parser);
    }
}
