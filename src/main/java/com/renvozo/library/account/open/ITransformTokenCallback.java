/*
 * Callback with a start hook and an end hook that receives one of these integer result codes plus
 * a message.
 */
package com.renvozo.library.account.open;

public interface ITransformTokenCallback {

    int RESULT_SUCCESS = 0;
    int RESULT_ERROR_NET = -1;
    int RESULT_ERROR_ANALYSIS_DATA = -2;
    int RESULT_ERROR_UNKONOW = -3;
    int RESULT_NEED_COMPLET_INFO = -4;

    void onTransformStart();

    void onTransFormEnd(int resultCode, String msg);
}
