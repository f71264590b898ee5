/*
 * Plain record tying a request in flight to the keys that IHttpTool.shutdown accepts.
 */
package com.renvozo.libmtsns.net.model;

import com.renvozo.grace.http.HttpRequest;

/**
 * A request in flight, kept so that it can be cancelled by session id or URL.
 */
public class HttpRequestTask {

    public long sessionID;
    public String url;
    /**
     * The request object itself, held so that it can be stopped.
     */
    public HttpRequest httpRequestBase;

    public HttpRequestTask(long sessionID, String url, HttpRequest httpRequestBase) {
        this.sessionID = sessionID;
        this.url = url;
        this.httpRequestBase = httpRequestBase;
    }
}
