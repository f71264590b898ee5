/*
 * Runs a runtime permission request for PermissionManager. The caller passes an array of
 * permission names under KEY_DATA. The activity then either reports them all as granted at once or
 * shows the system prompt. On both of those paths it hands the names and per-permission results to
 * PermissionManager.finishCheck and then closes. Every close goes through the overridden finish,
 * which clears PermissionManager's state after any report.
 */
package com.renvozo.finance.features.auth.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvozo.finance.common.manager.PermissionManager;
import com.renvozo.finance.utils.StatusUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限申请页面
 */
public class PermissionGrantActivity extends Activity {

    public static final String KEY_DATA = "key_data";
    private static final int PERMISSIONS_REQUEST_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusUtils.setTranslucentStatusBar(this, false);
        try {
            Intent intent = getIntent();
            // A missing extra leaves permissions null, so the loop in getNeededPermissions throws
            // and the catch below closes the activity without reporting anything.
            String[] permissions = intent.getStringArrayExtra(KEY_DATA);
            String[] neededPermission = getNeededPermissions(permissions);
            if (neededPermission.length == 0) {
                // Results line up index by index with permissions, so two names give {GRANTED,
                // GRANTED}.
                int[] grantResult = new int[permissions.length];
                Arrays.fill(grantResult, PackageManager.PERMISSION_GRANTED);
                PermissionManager.finishCheck(permissions, grantResult);
                finish();
            } else {
                // The request sends the whole input list, not only neededPermission, and the
                // answer comes back in onRequestPermissionsResult under PERMISSIONS_REQUEST_CODE.
                ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST_CODE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    /**
     * Returns, in input order, the names this context does not yet hold; an empty array means
     * there is nothing to ask for.
     */
    public String[] getNeededPermissions(String[] permissions) {
        List<String> needPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }

        return needPermissions.toArray(new String[needPermissions.size()]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only answers to this activity's own request code are reported and close the page.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            PermissionManager.finishCheck(permissions, grantResults);
            finish();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void finish() {
        // Runs on every close path, including the exception path, so shared permission state never
        // outlives this page.
        PermissionManager.clear();
        super.finish();
    }
}
