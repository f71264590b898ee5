package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.impl.AbsCallback;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 原始流回调<br>
 * <p>生命周期：</p>
 * 请求结果：
 * <ul>
 * <li> (1) 请求完成，回调 {@link #onResponse(int, Map, InputStream)} 或者 {@link #onException(HttpRequest, Exception)} 回调方法
 * <li> (2) 监听中断请求，回调 {@link #onCancel(HttpRequest)}  回调方法
 * </ul>
 */
public abstract class StreamResponseCallback extends AbsCallback {

    /**
     * 请求成功的回调<br>
     *
     * @param statusCode  http请求响应结果状态码
     * @param headerMap   http请求响应结果头信息
     * @param inputStream http请求响应结果原始流
     */
    public abstract void onResponse(int statusCode, Map<String, List<String>> headerMap,
                                    InputStream inputStream);

    /**
     * 请求响应异常的回调<br>
     *
     * @param request 请求对象
     * @param e       异常信息
     */
    public abstract void onException(HttpRequest request, Exception e);


    @Override
    public final void handleResponse(HttpResponse response) {
        try {
            // The stream is handed over unread, so reading and closing it is left to onResponse.
            InputStream inputStream = response.okhttpRespone().body().byteStream();
            onResponse(response.okhttpRespone().code(), response.header(), inputStream);
        } catch (Exception e) {
            // Any Exception is caught, including one thrown by onResponse itself, and becomes
            // onCancel for a canceled request and onException otherwise.
            if (response.getRequest() != null && response.getRequest().isCanceled()) {
                onCancel(response.getRequest());
            } else {
                onException(getRequest(), e);
            }
        }
    }

    @Override
    public final void handleException(HttpRequest request, Exception e) {
        // The request passed on is getRequest(), not the request argument.
        this.onException(getRequest(), e);
    }

    @Override
    public final void handleCancel(HttpRequest request) {
        this.onCancel(request);
    }

    public void onCancel(HttpRequest request) {

    }
}
