/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which is not served: the members the sharing
 * library calls. Result listener of a QQ request.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
