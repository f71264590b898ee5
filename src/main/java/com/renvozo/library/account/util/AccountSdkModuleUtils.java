/*
 * Keeps the account H5 offline package in step with the bundled version. checkAccountModule
 * compares the version saved in the ACCOUNT_DATA_TABLE preferences with MTAccount's local H5
 * version. When the saved one is lower, it migrates any old access token, deletes the unpacked
 * module directory and records the new version. Nothing happens unless external storage is
 * mounted, and every exception is caught and printed.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.webview.utils.MTCommandWebH5Utils;

/**
 * 账号模块更新管理
 */

public class AccountSdkModuleUtils {
    private static final String PREFERENCES_DATA_VERSION = "PREFERENCES_DATA_VERSION";
    private static final String PREFERENCES_NAME = "ACCOUNT_DATA_TABLE";

    /**
     * 记录账号H5模块版本号
     *
     * @param version 账号H5模块版本号
     */
    private static void keepAccountModuleVersion(final int version) {
        SharedPreferences.Editor accountPreferenceEditor =
                BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        accountPreferenceEditor.putInt(PREFERENCES_DATA_VERSION, version);
        accountPreferenceEditor.apply();
    }

    /**
     * 获取已保存的账号H5模块版本号
     *
     * @return 账号H5模块版本号
     */
    private static int getAccountModuleVersion() {
        // Returns 0 when nothing was saved, so a first run with any local version above 0 counts
        // as an upgrade.
        return BaseApplication.getApplication()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(PREFERENCES_DATA_VERSION, 0);
    }

    /**
     * Account模块版本管理
     * 判断是否存在新版本的离线包，并进行相关操作
     */
    public static void checkAccountModule() {
        try {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //sd卡没有挂载
                return;
            }
            int savedVersion = getAccountModuleVersion();
            if (savedVersion < MTAccount.getLocalH5Version()) {
                //具备更新条件
                AccountSdkLoginConnectBean oldAccessBean = AccountSdkTokenKeeperUtils.readOldAccessToken();
                // The old token is first restored under the host client id, and only after that is
                // its old key destroyed.
                if (oldAccessBean != null) {
                    AccountSdkTokenKeeperUtils.onRestoreAccessToken(oldAccessBean, MTAccount.getHostClientId());
                    AccountSdkTokenKeeperUtils.destroyOldAccessToken();//销毁旧的保存key
                }
                AccountSdkLog.d("account module need reZip");
                File mTZipPath = MTCommandWebH5Utils.getH5ModularPath(MTAccount.getLocalH5ModuleName());
                FileUtils.deleteDirectory(mTZipPath, true);
                // The version is saved last. If anything above throws, the catch skips this step
                // and the next call runs the whole upgrade again.
                keepAccountModuleVersion(MTAccount.getLocalH5Version());
                return;
            }
            AccountSdkLog.d("account module version " + savedVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
