package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.impl.AbsCallback;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 文本流回调<br>
 * 生命周期：<br>
 * <ul>
 * <li> 请求结果
 * <ul>
 * <li> 请求完成，回调 {@link #onResponse(int, Map, String)} 或者 {@link #onException(HttpRequest, Exception)} 回调方法
 * <li> 请求中断, 回调 {@link #onCancel(HttpRequest)}  回调方法
 * </ul>
 * </ul>
 */
public abstract class TextResponseCallback extends AbsCallback {

    /**
     * 请求成功的回调<br>
     *
     * @param statusCode http请求响应结果状态码
     * @param headerMap  http请求响应结果头信息
     * @param responseStr http请求响应结果文本
     */
    public abstract void onResponse(int statusCode, Map<String, List<String>> headerMap,
                                    String responseStr);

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
            // string() reads the whole body into memory, and a read failure goes to the catch
            // below.
            StringBuffer contents = new StringBuffer(response.okhttpRespone().body().string());
            onResponse(response.okhttpRespone().code(), response.header(), contents.toString());
        } catch (IOException e) {
            // A read failure on a canceled request becomes onCancel instead of onException.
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
