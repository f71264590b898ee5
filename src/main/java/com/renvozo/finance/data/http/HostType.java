/*
 * Names the three server environments a request can target.
 */
package com.renvozo.finance.data.http;

/**
 * 服务器类型
 **/
public enum HostType {

    PRE,
    BETA,
    ONLINE
}
