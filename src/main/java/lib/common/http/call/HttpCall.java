/*
 * Sends one OkHttp request through HttpHandler and keeps the status and parsed body for the
 * getters. The getters give -1 and null until execute has returned.
 */
package lib.common.http.call;

import com.fw.basemodules.ad.config.ResponseParser;
import com.fw.basemodules.http.HttpHandler;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * One built request. execute() sends it once; the body is then read through the parser.
 */
public class HttpCall {
    private final Request request;
    private final ResponseParser parser;
    /**
     * Stays -1 until a response arrives, so isSuccessful is false before execute and when handle
     * throws.
     */
    private int code = -1;
    /**
     * The parser's result, or the raw text when no parser is given.
     */
    private Object body;

    public HttpCall(Request request, ResponseParser parser) {
        this.request = request;
        this.parser = parser;
    }

    public void execute() throws IOException {
        // The response is closed after its body is read. An IOException from handle or from
        // string() goes to the caller, and code stays -1 only when handle itself threw.
        try (Response response = new HttpHandler().handle(request)) {
            code = response.code();
            String text = response.body() != null ? response.body().string() : null;
            body = parser != null ? parser.parse(text) : text;
        }
    }

    public boolean isSuccessful() {
        // 2xx only; e.g. 204 passes, while 304 and -1 don't.
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public Object getBody() {
        return body;
    }
}
