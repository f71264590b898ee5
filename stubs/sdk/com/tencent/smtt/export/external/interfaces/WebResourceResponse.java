/*
 * Stand-in for the X5 (TBS) SDK's com.tencent.smtt.export.external.interfaces.WebResourceResponse: here a holder of
 * the system android.webkit.WebResourceResponse it stands for.
 */
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
    private final android.webkit.WebResourceResponse mBase;

    public WebResourceResponse(android.webkit.WebResourceResponse base) {
        mBase = base;
    }
}
