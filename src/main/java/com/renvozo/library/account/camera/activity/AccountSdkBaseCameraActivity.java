/*
 * Base for the camera screens. On creation it sets the window brightness to 0.75 and keeps the
 * screen on. It also holds a single lazily built permission dialog, which subclasses show and
 * dismiss, and which onDestroy dismisses if it is still showing.
 */
package com.renvozo.library.account.camera.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.widget.AccountCommonDialog;

public class AccountSdkBaseCameraActivity extends BaseAccountSdkActivity {

    private AccountCommonDialog mPermissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If changing the brightness throws, the error is only printed, and creation goes on to
        // set the keep-screen-on flag.
        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = 0.75f;
            getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void showPermissionDialog() {
        // The dialog is created on first use and reused afterwards, so repeated requests show the
        // same instance.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AccountCommonDialog.Builder(this)
                    .create();
        }
        mPermissionDialog.show();
    }

    protected void dismissPermissionDialog() {
        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            mPermissionDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissPermissionDialog();
    }
}
