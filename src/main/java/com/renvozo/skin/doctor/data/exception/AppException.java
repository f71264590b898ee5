/*
 * Defines the app's own unchecked error, which carries a server code and message, and a static
 * mapper that turns any request failure into text for the user. The mapper checks types in a fixed
 * order, returns on the first match and otherwise falls back to a generic retry message.
 */
package com.renvozo.skin.doctor.data.exception;

import android.text.TextUtils;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * An error of the app's own (code and message from the server); getExceptionMessage turns any
 * error of a request into the text shown to the user.
 */
public class AppException extends RuntimeException {
    private final String code;

    public AppException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static String getExceptionMessage(Throwable e) {
        // An AppException with a null or empty message skips this branch and matches none of the
        // later types, so it gets the generic text; a null e also ends there.
        if (e instanceof AppException && !TextUtils.isEmpty(e.getMessage())) {
            return e.getMessage();
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络连接失败，请检查网络";
        }
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (e instanceof HttpException) {
            // The HTTP status is appended in parentheses; for example, a 502 response gives the
            // server-error text followed by (502).
            return "服务器开小差了(" + ((HttpException) e).code() + ")";
        }
        if (e instanceof JsonParseException) {
            return "数据解析错误";
        }
        return "请求失败，请稍后重试";
    }
}
