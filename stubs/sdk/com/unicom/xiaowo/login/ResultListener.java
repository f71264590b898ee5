/*
 * Stand-in for the China Unicom one-tap login SDK (not served): the result callback (JSON text).
 */
package com.unicom.xiaowo.login;

public interface ResultListener {
    void onResult(String result);
}
