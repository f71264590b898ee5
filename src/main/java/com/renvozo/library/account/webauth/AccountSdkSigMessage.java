package com.renvozo.library.account.webauth;

/**
 * The signature of one request: the signed path and parameter string, the signature and its time.
 */
public class AccountSdkSigMessage {
    private String sig;
    private String sigTime;
    private String path;
    private String param_str;

    public AccountSdkSigMessage() {
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getSigTime() {
        return sigTime;
    }

    public void setSigTime(String sigTime) {
        this.sigTime = sigTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParam_str() {
        return param_str;
    }

    public void setParam_str(String param_str) {
        this.param_str = param_str;
    }
}
