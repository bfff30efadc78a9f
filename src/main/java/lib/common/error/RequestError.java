/*
 * Holds a failed request's status code and message in final public fields.
 */
package lib.common.error;

/**
 * A failed request: the HTTP status, or -1 when no response came back.
 */
public class RequestError {
    public final int code;
    public final String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
