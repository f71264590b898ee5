package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.impl.AbsCallback;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 二进制流回调<br>
 * 生命周期：<br>
 * <ul>
 * <li> 请求结果
 * <ul>
 * <li> 请求完成，回调 {@link #onResponse(int, Map, byte[])} 或者 {@link #onException(HttpRequest, Exception)} 回调方法
 * <li> 请求中断, 回调 {@link #onCancel(HttpRequest)}  回调方法
 * </ul>
 * </ul>
 */
public abstract class BinaryResponseCallback extends AbsCallback {

    /**
     * 请求成功的回调<br>
     *
     * @param statusCode  HTTP请求结果状态码
     * @param headerMap   请求结果的HTTP头信息
     * @param resultBytes 请求结果字节
     */
    public abstract void onResponse(int statusCode, Map<String, List<String>> headerMap,
                                    byte[] resultBytes);

    /**
     * 请求失败的回调<br>
     *
     * @param request HTTP请求的对象
     * @param e       请求异常的对象
     */
    public abstract void onException(HttpRequest request, Exception e);


    @Override
    public final void handleResponse(HttpResponse response) {
        try {
            // The whole body is read into memory before onResponse runs, so a read failure reaches
            // the catch below and never reaches onResponse.
            onResponse(response.okhttpRespone().code(), response.header(), response.okhttpRespone().body().bytes());
        } catch (IOException e) {
            // A read failure on a canceled request is reported as a cancel instead of an error, so
            // callers get one outcome or the other.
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
