/*
 * Sets the pattern for one call: a subclass builds the HttpCall, and execute sends it on the
 * calling thread, then passes the outcome to onResponse or onError. Every call uses POST and the
 * path given at construction, and no extra params are ever passed to the hooks.
 */
package com.fw.basemodules.net;

import android.content.Context;

import lib.common.error.RequestError;
import lib.common.http.call.HttpCall;

/**
 * A request run synchronously on the calling thread: buildCall, then onResponse for a 2xx answer
 * or onError otherwise.
 */
public abstract class BaseRequest {
    private static final String METHOD = "POST";
    protected Context context;
    private final String path;

    public BaseRequest(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public Object execute() {
        HttpCall call = buildCall(METHOD, path);
        try {
            call.execute();
        } catch (Exception e) {
            // A thrown exception is reported with code -1 and its message, which keeps transport
            // failures apart from HTTP error codes.
            return onError(new RequestError(-1, e.getMessage()), METHOD);
        }
        if (call.isSuccessful()) {
            return onResponse(call, METHOD);
        }
        // A non-success answer passes on its HTTP code with no message.
        return onError(new RequestError(call.getCode(), null), METHOD);
    }

    protected abstract HttpCall buildCall(String method, String path, String... params);

    protected abstract Object onResponse(HttpCall result, String method, String... params);

    protected abstract Object onError(RequestError error, String method, String... params);
}
