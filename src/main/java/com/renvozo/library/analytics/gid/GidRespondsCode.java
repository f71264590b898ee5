/*
 * Status values read from the response prefix. Only STATUS_OK and STATUS_OK_MODIFY lead
 * GidBaseRequest to verify and decrypt a body.
 */
package com.renvozo.library.analytics.gid;

/**
 * Responds Code 定义
 *
 */

public class GidRespondsCode {

    private GidRespondsCode() {
    }

    public static final short STATUS_UNKNOWN = 0;
    public static final short STATUS_OK = 1;
    public static final short STATUS_OK_MODIFY = 2;
    public static final short STATUS_ERROR_SERVER = 100;
    public static final short STATUS_ERROR_MATCH = 202;
}
