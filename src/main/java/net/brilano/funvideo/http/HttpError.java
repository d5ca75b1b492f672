/*
 * An immutable code and message, with shared constants for failures that produced no HTTP status.
 */
package net.brilano.funvideo.http;

/**
 * Status of a request: the HTTP code, or one of the pseudo statuses below (negative codes) when
 * no usable response arrived. Success is any 2xx code.
 */
public class HttpError {
    /**
     * The pseudo statuses are below zero, so they never fall in the 2xx range and always count as
     * errors.
     */
    public static final HttpError UNKNOWN = new HttpError(-1, "Unknown error");
    public static final HttpError DATA_ERROR = new HttpError(-2, "Data error");
    public static final HttpError UNKNOWN_HOST = new HttpError(-3, "Unknown host");
    public static final HttpError TIMEOUT = new HttpError(-4, "Timeout");
    public static final HttpError NETWORK_ERROR = new HttpError(-5, "Network error");

    private final int code;
    private final String message;

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        // Half-open range: 200 through 299 succeed. For example, 204 is a success, while 304 and
        // -4 (TIMEOUT) are errors.
        return code >= 200 && code < 300;
    }

    /**
     * An alias that returns exactly what isSuccess returns.
     */
    public boolean isSuccessful() {
        return isSuccess();
    }

    public boolean isError() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // For example, TIMEOUT prints as "-4 Timeout".
        return code + " " + message;
    }
}
