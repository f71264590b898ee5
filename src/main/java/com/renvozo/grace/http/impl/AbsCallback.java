/*
 * Adapts OkHttp's Callback to request-level handlers: a subclass supplies handleResponse and
 * handleException and may override handleCancel. Before the call finishes, setRequest attaches the
 * HttpRequest, and callback() passes the wrapped OkHttp Callback to the call. Both entry points
 * check call.isCanceled() first, so a cancelled call reaches handleCancel whether it ended in a
 * failure or a response.
 */
package com.renvozo.grace.http.impl;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class AbsCallback {
    private HttpRequest  request;
    /**
     * The request field is read only when OkHttp invokes these methods, so a later setRequest
     * still applies, but without one the handlers receive null.
     */
    private Callback callback = new Callback() {
        @Override
        public void onFailure(final Call call, final IOException e) {
            if (call != null && call.isCanceled()) {
                handleCancel(request);
            } else {
                handleException(request, e);
            }
        }

        @Override
        public void onResponse(final Call call, final Response response) throws IOException {
            if (call != null && call.isCanceled()) {
                handleCancel(request);
            } else {
                // The raw OkHttp Response is wrapped together with the attached request before it
                // reaches the subclass.
                handleResponse(new HttpResponse(getRequest(), response));
            }
        }
    };

    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public abstract void handleResponse(HttpResponse resoponse);
    public void handleCancel(HttpRequest request) {

    }


    public abstract void handleException(HttpRequest request,Exception e);
    public Callback callback() {
        return callback;
    }




}
