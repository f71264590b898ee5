/*
 * Holds the settings HttpClient applies when it rebuilds its OkHttp client: three timeouts in
 * milliseconds, a flag that installs the platform's default certificate checking, and an optional
 * DNS. The public static defaults seed both HttpClient's constructor and each new instance's
 * fields, so changing them affects only objects created afterwards.
 */
package com.renvozo.grace.http;

import okhttp3.Dns;

/**
 * 网络库参数设置
 */
public final class HttpClientParameters {

    //默认连接超时时间
    public static long SOCKET_CONNECT_TIME_OUT = 10 * 1000;
    //默认读取超时时间
    public static long SOCKET_READ_TIME_OUT = 10 * 1000;
    //默认写入超时时间
    public static long SOCKET_WRITE_TIME_OUT = 10 * 1000;

    /**
     * Values are in milliseconds and HttpClient passes them to OkHttp unchanged, where 0 means no
     * timeout.
     */
    private long socket_connect_time_out = SOCKET_CONNECT_TIME_OUT;
    private long socket_read_time_out = SOCKET_READ_TIME_OUT;
    private long socket_write_time_out = SOCKET_WRITE_TIME_OUT;

    //是否显式使用系统默认的SSL证书校验，默认否
    private boolean isTrustAllSSLCertificate = false;

    /**
     * Null makes HttpClient fall back to Dns.SYSTEM.
     */
    private Dns dns = null;

    public void setSocket_connect_time_out(long time) {
        this.socket_connect_time_out = time;
    }
    public long getSocket_connect_time_out() {
        return socket_connect_time_out;
    }

    public void setSocket_read_time_out(long time) {
        this.socket_read_time_out = time;
    }
    public long getSocket_read_time_out() {
        return socket_read_time_out;
    }

    public void setSocket_write_time_out(long time) {
        this.socket_write_time_out = time;
    }
    public long getSocket_write_time_out() {
        return socket_write_time_out;
    }

    /**
     * 使用系统默认证书校验
     */
    public void setTrustAllSSLCertificate(boolean trustAllSSLCertificate) {
        isTrustAllSSLCertificate = trustAllSSLCertificate;
    }
    public boolean isTrustAllSSLCertificate() {
        return isTrustAllSSLCertificate;
    }

    public void setDns(Dns dns) {
        this.dns = dns;
    }
    public Dns getDns() {
        return this.dns;
    }
}
