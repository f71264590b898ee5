/*
 * Returns whatever HttpToolImpl.getInstance hands out as the IHttpTool.
 */
package com.renvozo.libmtsns.net.impl;

import com.renvozo.libmtsns.net.i.IHttpTool;

/**
 * Entry to the platforms' HTTP client.
 */
public class HttpTool {

    public static IHttpTool getInstance() {
        return HttpToolImpl.getInstance();
    }
}
