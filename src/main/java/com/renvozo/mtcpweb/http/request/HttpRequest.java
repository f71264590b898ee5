/*
 * Turns a method name, URL, header map and parameter map into an OkHttp Request. The constructor
 * fixes the final URL, the headers and a form body once; build then picks GET or POST. The method
 * is compared case-insensitively with "get", and any other value, null included, produces a POST
 * carrying the form body.
 */
package com.renvozo.mtcpweb.http.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;

public class HttpRequest {
    private String url;

    /**
     * One builder per instance; each build call sets the URL and headers on it again before
     * producing the request.
     */
    private Request.Builder requestBuilder = new Request.Builder();
    private Headers headers;
    private String requestMethod = null;

    private FormBody.Builder formBodyBuilder = new FormBody.Builder();

    public HttpRequest(String requestMethod, String baseUrl) {
        this(requestMethod, baseUrl, null);
    }

    public HttpRequest(String requestMethod, String baseUrl, Map<String, String> headers) {
        this(requestMethod, baseUrl, headers, null);
    }

    public HttpRequest(String requestMethod, String baseUrl, Map<String, String> headers, Map<String, String> params) {
        this.requestMethod = requestMethod;
        this.url = initFinalUrl(baseUrl, params);
        initHeaders(headers);
        initRequestBody(params);
    }

    private String initFinalUrl(String baseUrl, Map<String, String> params) {
        if (params == null) {
            return baseUrl;
        }

        if ("get".equalsIgnoreCase(requestMethod)) {
            try {
                /* 构造URL参数 */
                StringBuilder urlStringBuilder = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (urlStringBuilder.length() > 0) {
                        urlStringBuilder.append("&");
                    }
                    urlStringBuilder.append(entry.getKey());
                    urlStringBuilder.append("=");
                    urlStringBuilder.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                }

                String urlParams = urlStringBuilder.toString();

                /* 拼接URL和URL参数 */
                if (baseUrl.contains("?")) {
                    baseUrl += "&" + urlParams;
                } else {
                    baseUrl += "?" + urlParams;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // On encoding failure the URL is returned without any parameters.
                return baseUrl;
            }
        }

        return baseUrl;
    }

    private void initHeaders(Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        this.headers = Headers.of(headers);
    }

    private void initRequestBody(Map<String, String> params) {
        if (params == null) {
            return;
        }
        // The form body is filled even for GET, but build only attaches it for POST.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            formBodyBuilder.add(entry.getKey(), entry.getValue());
        }
    }

    public Request build() {
        requestBuilder.url(url);

        if (headers != null) {
            requestBuilder.headers(headers);
        }

        if ("get".equalsIgnoreCase(requestMethod)) {
            return requestBuilder.get().build();
        } else {
            // A POST with no parameters still sends a form body, empty in that case.
            return requestBuilder.post(formBodyBuilder.build()).build();
        }
    }
}
