/*
 * Stand-in for the OPPO (Heytap / ColorOS) push SDK (not served): only the members the push kit calls.
 * It delivers nothing by itself; the services take what a caller hands them.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String regId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onSetPushTime(int code, String pushTime);

    void onGetNotificationStatus(int code, int status);
}
