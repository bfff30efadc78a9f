/*
 * A checked wrapper that keeps its cause's message and the cause itself.
 */
package lib.common.json;

public class JsonException extends Exception {
    public JsonException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
