/*
 * Plain holder with public fields and no checks; a new instance starts with a 10000 ms timeout,
 * both strings and the map null, and the flag false.
 */
package com.renvozo.webview.mtscript;

/**
 * What a proxied H5 request asked for: its URL and parameters, whether it is a white-listed ("mt")
 * proxy request, and its timeout in milliseconds.
 */
public class NetworkConfig {
    public static final int DEFAULT_TIMEOUT = 10 * 1000;

    public boolean isMeituProxy;
    public String requestURL;
    public java.util.HashMap<String, String> requestParams;
    public int timeout = DEFAULT_TIMEOUT;
}
