/*
 * Parses a response body as a JSONObject and passes it, with the status code and headers, to
 * onResponse. A read or parse failure becomes onCancel when the request has been canceled and
 * onException otherwise. Failures reported before any response go straight to onException with the
 * request from getRequest().
 */
package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.impl.AbsCallback;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON流回调<br>
 * 生命周期：<br>
 * <ul>
 * <li> 请求结果
 * <ul>
 * <li> 请求完成，回调 {@link #onResponse(int, Map, JSONObject)} 或者 {@link #onException(HttpRequest, Exception)} 回调方法
 * <li> 请求中断, 回调 {@link #onCancel(HttpRequest)}  回调方法
 * </ul>
 * </ul>
 */
public abstract class JsonResponseCallback extends AbsCallback {

    /**
     * 请求成功的回调<br>
     *
     * @param statusCode http请求响应结果状态码
     * @param headerMap  http请求响应结果头信息
     * @param jsonResult http请求响应结果JSON对象
     */
    public abstract void onResponse(int statusCode, Map<String, List<String>> headerMap,
                                    JSONObject jsonResult);

    /**
     * 请求失败的回调<br>
     *
     * @param request 请求对象
     * @param e       异常信息
     */
    public abstract void onException(HttpRequest request, Exception e);


    @Override
    public final void handleResponse(HttpResponse response) {
        try {
            String bodyString = response.okhttpRespone().body().string();
            // org.json accepts only an object here; an array or plain text at the top level throws
            // JSONException and takes the cancel-or-exception path below.
            final JSONObject json = new JSONObject(bodyString);
            onResponse(response.okhttpRespone().code(), response.header(), json);
        } catch (JSONException e) {
            // Routing through handleCancel ends in onCancel, the same as the IOException branch;
            // without a request object the failure is always reported as an exception.
            if (response.getRequest() != null) {
                if (response.getRequest().isCanceled()) {
                    this.handleCancel(response.getRequest());
                } else {
                    onException(getRequest(), e);
                }
            } else {
                onException(getRequest(), e);
            }
        } catch (IOException e) {
            // A read that fails because the call was canceled reports onCancel rather than an
            // error.
            if (response.getRequest() != null && response.getRequest().isCanceled()) {
                onCancel(response.getRequest());
            } else {
                onException(getRequest(), e);
            }
        }
    }

    @Override
    public final void handleException(HttpRequest request, Exception e) {
        this.onException(getRequest(), e);
    }

    @Override
    public final void handleCancel(HttpRequest request) {
        this.onCancel(request);
    }

    public void onCancel(HttpRequest request) {

    }
}
