/*
 * Callback that receives either a string response or the exception that ended the request.
 */
package com.renvozo.library.account.open;

public interface OpenTokenCallback {

    /**
     * result
     */
    void onResult(String response);

    /**
     * error report
     */
    void onFail(Exception e);
}
