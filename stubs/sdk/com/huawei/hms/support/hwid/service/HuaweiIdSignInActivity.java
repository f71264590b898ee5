/*
 * Stand-in for the Huawei account kit's sign-in page (Huawei's own repository, not served).
 * There is no HMS core or Huawei ID here: it returns at once with the "not available" status.
 */
package com.huawei.hms.support.hwid.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

public class HuaweiIdSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(HuaweiIdAuthManager.EXTRA_STATUS_CODE, HuaweiIdAuthManager.STATUS_NOT_AVAILABLE);
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
