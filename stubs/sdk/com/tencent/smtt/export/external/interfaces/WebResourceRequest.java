/*
 * Stand-in for the X5 (TBS) SDK's com.tencent.smtt.export.external.interfaces.WebResourceRequest: here a holder of
 * the system android.webkit.WebResourceRequest it stands for.
 */
package com.tencent.smtt.export.external.interfaces;

public class WebResourceRequest {
    private final android.webkit.WebResourceRequest mBase;

    public WebResourceRequest(android.webkit.WebResourceRequest base) {
        mBase = base;
    }
}
