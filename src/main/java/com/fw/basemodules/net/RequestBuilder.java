/*
 * Builds the URL from the server setting, an endpoint and a path, adds query parameters and form
 * fields, and gives the finished request and its parser to an HttpCall. Each instance keeps its
 * own header, query and form builders, and build uses whatever has been added to them by then.
 */
package com.fw.basemodules.net;

import android.content.Context;

import com.fw.basemodules.ServerConfig;
import com.fw.basemodules.ad.config.ResponseParser;

import lib.common.http.call.HttpCall;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Builds a form POST to the server URL + endpoint + path, with the app key as the "key" query
 * parameter; a JSON body value is sent as its text.
 */
public class RequestBuilder {
    private final String endpointUrl;
    /**
     * A scratch URL that only collects and encodes query parameters; build drops its scheme and
     * host.
     */
    private final HttpUrl.Builder params = new HttpUrl.Builder();
    private final Request.Builder request = new Request.Builder();
    private final FormBody.Builder body = new FormBody.Builder();
    private ResponseParser parser;
    private String path = "";

    private RequestBuilder(Context context, String base, String endpoint) {
        endpointUrl = ServerConfig.get(context).getServerUrl() + endpoint;
        // HttpUrl cannot build a URL without a scheme and host, so placeholder values are set
        // here. Only the query is used later.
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
            // Each value becomes its own header line under the same name, in array order.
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
        body.add(key, String.valueOf(value));
        return this;
    }

    public HttpCall build() {
        // For example, a server URL ending in a slash, endpoint if/ and path ad/report give a URL
        // ending in if/ad/report?key= followed by the package name. HttpUrl.get throws
        // IllegalArgumentException if the joined text is not a valid http or https URL.
        HttpUrl url = HttpUrl.get(endpointUrl + path).newBuilder()
                .encodedQuery(params.build().encodedQuery())
                .build();
        request.url(url).post(body.build());
        return new HttpCall(request.build(), parser);
    }
}
