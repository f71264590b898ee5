/*
 * Request contract the platform code calls; each call takes one or more HttpRequestParams.
 */
package com.renvozo.libmtsns.net.i;

import com.renvozo.libmtsns.net.model.HttpRequestParams;

/**
 * HTTP requests of the platforms: a request with params is a form POST, without a GET.
 */
public interface IHttpTool {

    void syncRequest(HttpHandlerCallBack callBack, HttpRequestParams... httpRequestParams);

    void asyncRequest(HttpHandlerCallBack callBack, HttpRequestParams... httpRequestParams);

    /**
     * Cancels by the session id or URL, the two keys that HttpRequestTask records.
     */
    void shutdown(long sessionID);

    void shutdown(String url);
}
