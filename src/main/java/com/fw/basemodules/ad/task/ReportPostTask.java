/*
 * Builds a form POST to the server's report interface, with the app's package name as the key, and
 * lets BaseRequest run it synchronously. Subclasses change only the path. A successful call
 * returns the call's body; any failure returns null.
 */
package com.fw.basemodules.ad.task;

import android.content.Context;

import com.fw.basemodules.BaseConfig;
import com.fw.basemodules.ad.config.ResponseParser;
import com.fw.basemodules.net.BaseRequest;
import com.fw.basemodules.net.RequestBuilder;

import lib.common.error.RequestError;
import lib.common.http.call.HttpCall;
import lib.common.json.JsonObject;

/**
 * Posts one ad report, {"data": [...]}, as the form field "data"; the answer is not used.
 */
public class ReportPostTask extends BaseRequest {
    private final JsonObject report;

    public ReportPostTask(Context context, JsonObject report) {
        this(context, "ad/report", report);
    }

    protected ReportPostTask(Context context, String path, JsonObject report) {
        super(context, path);
        this.report = report;
    }

    @Override
    protected HttpCall buildCall(String method, String path, String... params) {
        // The package name becomes the "key" query parameter, and BASE_IF goes between the server
        // URL and the path.
        RequestBuilder builder = RequestBuilder.create(context, context.getPackageName(), BaseConfig.Endpoint.BASE_IF);
        builder.setParser(new ResponseParser());
        // The whole report object goes in one form field as its text.
        return builder.setPath(path).addBody("data", report).build();
    }

    @Override
    protected Object onResponse(HttpCall result, String method, String... params) {
        return result.getBody();
    }

    @Override
    protected Object onError(RequestError error, String method, String... params) {
        // Every failure is turned into null, so a caller cannot tell a failed call from an empty
        // body.
        return null;
    }
}
