/*
 * Stand-in for the X5 (TBS) SDK's com.tencent.smtt.export.external.interfaces.SslErrorHandler: here a holder of
 * the system android.webkit.SslErrorHandler it stands for.
 */
package com.tencent.smtt.export.external.interfaces;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler mBase;

    public SslErrorHandler(android.webkit.SslErrorHandler base) {
        mBase = base;
    }
}
