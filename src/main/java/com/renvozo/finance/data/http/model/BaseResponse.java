/*
 * Gson target for every wallet reply, generic over the data payload.
 */
package com.renvozo.finance.data.http.model;

import com.google.gson.annotations.SerializedName;
import com.renvozo.finance.data.http.ResponseCode;

import java.io.Serializable;

/**
 * A wallet server reply: {"code": 100000, "msg": "...", "data": {...}}.
 */
public class BaseResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String message;
    @SerializedName("data")
    private T data;

    public ResponseCode getCode() {
        // The raw integer is mapped through ResponseCode.codeNumOf on every call; a reply without
        // a code field leaves it at 0.
        return ResponseCode.codeNumOf(code);
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
