/*
 * Stand-in for the Huawei HMF tasks API (Huawei's own repository, not served): failure callback.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
