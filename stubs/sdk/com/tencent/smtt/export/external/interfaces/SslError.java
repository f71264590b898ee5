/*
 * Stand-in for the X5 (TBS) SDK's com.tencent.smtt.export.external.interfaces.SslError: here a holder of
 * the system android.net.http.SslError it stands for.
 */
package com.tencent.smtt.export.external.interfaces;

public class SslError {
    private final android.net.http.SslError mBase;

    public SslError(android.net.http.SslError base) {
        mBase = base;
    }
}
