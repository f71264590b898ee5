/*
 * Plain pair of a URL and its form fields, handed to IHttpTool.
 */
package com.renvozo.libmtsns.net.model;

import java.util.HashMap;

/**
 * One request: its URL and its form fields (String or File values), or null for a GET.
 */
public class HttpRequestParams {

    public String url;
    /**
     * Null makes the request a GET; values may be String or File.
     */
    public HashMap<String, Object> params;

    public HttpRequestParams(String url, HashMap<String, Object> params) {
        this.url = url;
        this.params = params;
    }
}
