/*
 * Pairs an HttpRequest with the OkHttp Response it produced; every accessor except getRequest
 * reads from that live Response.
 */
package com.renvozo.grace.http;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * The OkHttp response of one {@link HttpRequest}, with shortcuts to its status, headers and body.
 */
public class HttpResponse {
    private final HttpRequest request;
    private final Response response;

    public HttpResponse(HttpRequest request, Response response) {
        this.request = request;
        this.response = response;
    }

    public Response okhttpRespone() {
        return response;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public Map<String, List<String>> header() {
        return response.headers().toMultimap();
    }

    /** The URL that answered (after redirects). */
    public String url() {
        // Uses the response's own request, which OkHttp sets to the last one sent, so it differs
        // from the original after a redirect.
        return response.request().url().toString();
    }

    public int code() {
        return response.code();
    }

    /** Reads the whole body as text and closes it; null when there is no body or it can't be read. */
    public String bodyString() {
        if (response.body() == null) {
            return null;
        }
        // Call this once: the body can be read only one time, and the response is closed in
        // finally even when reading fails.
        try {
            return response.body().string();
        } catch (IOException e) {
            return null;
        } finally {
            response.close();
        }
    }
}
