/*
 * Abstract blocking HTTP client. Each call returns an HttpResponse whose fields the implementation
 * fills in, so callers check the error code and connection flag, not just the HTTP code.
 */
package com.renvozo.library.analytics.base.network;

/**
 * Blocking HTTP client of the SDK.
 */
public abstract class NetworkClient {

    /**
     * Blocks until the request finishes or fails; the outcome is reported in the returned object.
     */
    public abstract HttpResponse post(String url, byte[] body);

    public abstract HttpResponse get(String url);

    public abstract HttpResponse head(String url);

    /**
     * Outcome of one request: the HTTP code (-1 when no response came), the body, whether the
     * server was reached, and an error code (0 ok, 2 other failure, 3 connect failure, 4 timeout).
     */
    public static class HttpResponse {
        /**
         * These fields are package-private, so only implementations in this package can set them.
         */
        int httpCode;
        byte[] body;
        boolean isConnected;
        int errorCode;

        public int getHttpCode() {
            return httpCode;
        }

        public byte[] getBody() {
            return body;
        }

        public boolean isConnected() {
            return isConnected;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
