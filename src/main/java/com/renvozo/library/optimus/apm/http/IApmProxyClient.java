/*
 * Pluggable transport for monitoring uploads: it performs a request and is told the file upload
 * results.
 */
package com.renvozo.library.optimus.apm.http;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;

import java.util.List;

import org.json.JSONObject;

public interface IApmProxyClient {
    HttpResponse request(HttpRequest httpRequest) throws Exception;

    void afterFileUploadComplete(List<JSONObject> resultList);
}
