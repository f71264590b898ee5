/*
 * Public fields that Gson or the caller fill from the reply's meta part.
 */
package com.renvozo.library.account.bean;

/**
 * Result of a plain account call (device credibility): the meta code, message and error.
 * code -1 means the request failed.
 */
public class AccountCommonResult extends AccountSdkBaseBean {
    /**
     * Starts at -1, so a result that nothing filled reads as failed.
     */
    public int code = -1;
    public String msg;
    public String error;

    public AccountCommonResult() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getError() {
        return error;
    }
}
