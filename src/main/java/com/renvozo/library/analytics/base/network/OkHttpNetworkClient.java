/*
 * Sends POST, GET and HEAD requests through a supplied OkHttpClient and turns each outcome into an
 * HttpResponse. Each public method only builds a Request and hands it to dispatch. dispatch runs
 * the call synchronously on the calling thread and maps success, or the type of the thrown
 * exception, onto the response fields.
 */
package com.renvozo.library.analytics.base.network;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Okhttp网络请求客户端。
 */
public class OkHttpNetworkClient extends NetworkClient {

    public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private OkHttpClient okHttpClient;

    public OkHttpNetworkClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }


    @Override
    public HttpResponse post(String url, byte[] body) {
        // A null body is replaced by an empty array, so the POST still carries a zero-length
        // octet-stream body.
        if (body == null) {
            body = new byte[0];
        }
        Request request = new Request.Builder()
                .url(url).post(RequestBody.create(OCTET_STREAM, body))
                .build();
        return dispatch(request);
    }

    @Override
    public HttpResponse get(String url) {
        Request request = new Request.Builder().url(url).get().build();
        return dispatch(request);
    }

    @Override
    public HttpResponse head(String url) {
        Request request = new Request.Builder().url(url).head().build();
        return dispatch(request);
    }

    private HttpResponse dispatch(Request request) {
        HttpResponse resp = new HttpResponse();
        // httpCode stays -1 when execute throws, so no status was received. If reading the body
        // fails after a response arrived, httpCode keeps the real status and isConnected stays
        // true, while the catch overwrites errorCode.
        resp.httpCode = -1;
        try {
            Response response = okHttpClient.newCall(request).execute();
            resp.isConnected = true;
            resp.httpCode = response.code();
            resp.errorCode = 0;
            resp.body = response.body().bytes();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ConnectException) {
                resp.isConnected = false;
                resp.errorCode = 3;
            } else if (e instanceof SocketTimeoutException) {
                resp.errorCode = 4;
            } else {
                resp.errorCode = 2;
            }
        }
        return resp;
    }

}
