/*
 * Sends a batch of ad log entries to the log endpoint as one request built on BaseRequest. The
 * constructor wraps the given array under a data key. buildCall sends that object as the body,
 * with an appid parameter and a header that carries the client tag. Both responses and errors are
 * consumed and yield null, so the caller gets no result back.
 */
package com.game.puzzle.escape.island.story.ads;

import android.content.Context;

import lib.common.error.RequestError;
import lib.common.http.call.HttpCall;
import lib.common.json.JsonArray;
import lib.common.json.JsonException;
import lib.common.json.JsonObject;

import com.fw.basemodules.BaseConfig;
import com.fw.basemodules.ad.config.ResponseParser;
import com.fw.basemodules.net.BaseRequest;
import com.fw.basemodules.net.RequestBuilder;
import com.fw.basemodules.util.StringCodec;
import com.game.puzzle.escape.island.story.service.ClientTag;
import com.game.puzzle.escape.island.story.util.AdConfig;

public class LogRequest extends BaseRequest {

    public static final String logBase = AdConfig.versionKey;
    private JsonObject payload;

    public LogRequest(Context context, JsonArray logs) {
        super(context, "log/foobar");

        // If put fails, payload keeps the empty object created just before it, and the request
        // still goes out without a data field.
        try {
            payload = new JsonObject();
            payload.put("data", logs);
        } catch (JsonException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HttpCall buildCall(String method, String path, String... params) {
        RequestBuilder builder = RequestBuilder.create(context, logBase, BaseConfig.Endpoint.BASE_IF);
        builder.setParser(new ResponseParser());
        // The header value is the client tag for this context, passed as a single-element argument
        // array.
        builder.addHeader(StringCodec.decode("WC1Qb3dlci1CeQ==", "utf8"), new Object[]{ClientTag.of(context)});
        return builder.setPath(path).addParam("appid", "YOUR_APP_ID").addBody("data", this.payload).build();
    }

    @Override
    protected Object onResponse(HttpCall result, String method, String... params) {
        return handleResult(result, method, params);
    }

    /**
     * The cast sits inside the try, so a body that is not a JsonObject is ignored rather than
     * thrown.
     */
    protected Void handleResult(HttpCall result, String method, String... params) {
        try {
            if (result != null && result.getBody() != null) {
                JsonObject resultJson = (JsonObject) result.getBody();
                if (resultJson != null) {
                    resultJson.optObject("data");
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    protected Object onError(RequestError error, String method, String... params) {
        return handleFailure(error, method, params);
    }

    protected Void handleFailure(RequestError error, String method, String... params) {
        return null;
    }
}
