/*
 * Constants and a mapper that turn an upload failure code into a statistics result code.
 */
package com.renvozo.mtuploader.config;

/**
 * Result codes of the upload statistics: 0 success, -1 token failure, -2 cancelled, 1 failure.
 */
public class MtUploadStatisticConstant {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_TOKEN_FAIL = -1;
    public static final int RESULT_CANCEL = -2;
    public static final int RESULT_FAIL = 1;

    /**
     * Only -2 maps to RESULT_CANCEL; every other value, 0 included, maps to RESULT_FAIL, so a
     * success must use RESULT_SUCCESS directly.
     */
    public static int getResultCode(int failCode) {
        if (failCode == -2) {
            return RESULT_CANCEL;
        }
        return RESULT_FAIL;
    }
}
