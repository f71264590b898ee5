/*
 * Default IApmProxyClient: it sends each request synchronously through the shared HttpClient
 * instance, returns that response, and does nothing when file uploads finish.
 */
package com.renvozo.library.optimus.apm.http;

import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;

import java.util.List;

import org.json.JSONObject;

public class DefaultApmHttpClient implements IApmProxyClient {

    @Override
    public HttpResponse request(HttpRequest httpRequest) throws Exception {
        return HttpClient.getInstance().requestSync(httpRequest);
    }

    @Override
    public void afterFileUploadComplete(List<JSONObject> resultList) {
        //no-op
    }
}
