/*
 * Stand-in for the China Telecom one-tap login SDK (not served): the result callback (JSON text).
 */
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String result);
}
