/*
 * Gson model for a list response envelope, made of a numeric code, a message and a data block that
 * holds the list payload.
 */
package com.renvozo.finance.data.http.model;

import com.google.gson.annotations.SerializedName;
import com.renvozo.finance.data.http.ResponseCode;

import java.io.Serializable;

public class BaseListResponse<T> extends BaseModel implements Serializable {

    private static final long serialVersionUID = -1736555174786656870L;

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    protected String message;

    @SerializedName("data")
    private ListResponse<T> listResponse;
    public ListResponse<T> getListResponse() {
        return listResponse;
    }

    /**
     * Maps the raw int on every call; if the code field is absent it stays at 0.
     */
    public ResponseCode getCode() {
        return ResponseCode.codeNumOf(code);
    }

    public String getMessage() {
        return message;
    }

}
