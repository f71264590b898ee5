/*
 * Stand-in for the Huawei HMF tasks API (Huawei's own repository, not served): success callback.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
