/*
 * Stand-in for the Huawei account kit (Huawei's own repository, not served): only the members
 * the account SDK calls. It never signs anybody in by itself: a result intent is read back as a
 * Huawei ID only when it carries the caller's own id_token and union_id; otherwise the task
 * fails with the status code it carries (default "not available").
 */
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    public static final String EXTRA_STATUS_CODE = "status_code";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_UNION_ID = "union_id";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_AVATAR = "avatar";
    /** The sign-in was cancelled by the user. */
    public static final int STATUS_CANCELED = 2012;
    /** No HMS core / Huawei ID on this device. */
    public static final int STATUS_NOT_AVAILABLE = 907135000;

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        // The params are ignored here, where the account kit's service asks for the scopes they
        // hold.
        return new HuaweiIdAuthService(activity);
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        // Reads extras the caller put into the intent, where the account kit parses the result
        // data its own sign-in page returns.
        if (data != null && !TextUtils.isEmpty(data.getStringExtra(EXTRA_ID_TOKEN))
                && !TextUtils.isEmpty(data.getStringExtra(EXTRA_UNION_ID))) {
            return Task.success(new AuthHuaweiId(data.getStringExtra(EXTRA_ID_TOKEN),
                    data.getStringExtra(EXTRA_UNION_ID), data.getStringExtra(EXTRA_DISPLAY_NAME),
                    data.getStringExtra(EXTRA_AVATAR)));
        }
        int status = data == null ? STATUS_NOT_AVAILABLE : data.getIntExtra(EXTRA_STATUS_CODE, STATUS_NOT_AVAILABLE);
        return Task.failure(new ApiException(status, "Huawei ID sign-in not available"), status == STATUS_CANCELED);
    }
}
