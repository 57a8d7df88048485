package com.ls2021.locaitonpeople.util.network.http;

/**
 * A request that got no usable answer: the HTTP status, or -1 when the server could not be reached.
 */
public class HttpException extends Exception {
    private final int statusCode;

    /**
     * cause is null for a bad status, and is the IOException when a connection or body write
     * fails.
     */
    public HttpException(int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
