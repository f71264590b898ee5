/*
 * Stand-in for the Huawei account kit (Huawei's own repository, not served): the sign-in
 * service. Its sign-in page (HuaweiIdSignInActivity) has no Huawei account to offer and closes
 * at once with "not available".
 */
package com.huawei.hms.support.hwid.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;

public class HuaweiIdAuthService {
    private final Activity activity;

    public HuaweiIdAuthService(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, HuaweiIdSignInActivity.class);
    }

    public Task<Void> signOut() {
        // Succeeds at once and clears nothing, unlike the kit's asynchronous sign-out.
        return Task.success(null);
    }
}
