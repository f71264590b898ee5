/*
 * Stand-in for the Huawei HMS SDK's ApiException (Huawei's own repository, not served): the error of
 * an HMS call, with its status code. Shared by the push kit and the Huawei account login.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
