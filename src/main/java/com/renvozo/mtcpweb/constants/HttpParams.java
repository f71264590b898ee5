/*
 * Connect, read and write timeouts of the client, each 10 * 1000 ms, which is 10 seconds.
 */
package com.renvozo.mtcpweb.constants;

/**
 * Timeouts (milliseconds) of the web part's own HTTP client.
 */
public class HttpParams {
    public static final long SOCKET_CONNECT_TIME_OUT = 10 * 1000;
    public static final long SOCKET_READ_TIME_OUT = 10 * 1000;
    public static final long SOCKET_WRITE_TIME_OUT = 10 * 1000;
}
