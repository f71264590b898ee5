/*
 * Gson parses the envelope straight into its fields, so the field names must match the JSON keys;
 * parsed with the raw class, as RequestClient does, data stays untyped and only code is read.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Envelope of every API answer: ok and code tell success ("000000"), msg and hint explain a
 * failure, data holds the payload.
 */
public class ResponseData<T> {
    private boolean ok;
    private String code;
    private String msg;
    private String hint;
    private T data;

    /**
     * Named getOk rather than isOk; Gson reads fields, not accessors, so the name does not affect
     * parsing.
     */
    public boolean getOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
