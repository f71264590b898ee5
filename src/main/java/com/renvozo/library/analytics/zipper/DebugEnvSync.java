/*
 * Copies debug settings from a companion debug app into the SDK's private storage when that app is
 * installed. trySyncDebugEnv scans the installed packages for it, then queries two paths of its
 * content provider. It passes the host package name in the first query and the app key in the
 * second as the selection string. parseObject turns the first cell of each result into a DebugEnv.
 * The flags are saved as strings under SERVER_DEBUG_SWITCH and SERVER_DEBUG_ENV_SWITCH.
 */
package com.renvozo.library.analytics.zipper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.renvozo.library.analytics.bean.DebugEnv;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.storage.StorageManager;
import com.renvozo.library.analytics.sdk.utils.GsonHelper;

import java.util.List;

public class DebugEnvSync {

    private static final String TAG = "DebugEnvSync";

    /**
     * 调试 App 的包名
     */
    private static final String DEBUG_APP_PACKAGE_NAME = "com.renvozo.library.analytics.dapp";
    private static final String APP_INFO_PROVIDER_AUTHORITY_SUFFIX = ".appInfo.provider";

    private static final String APP_INFO_DEBUG_MODE = "debug_mode";
    private static final String APP_INFO_APP_KEY_ENV = "app_key_env";

    public static void trySyncDebugEnv(TeemoContext teemoContext) {
        // Easy mode skips the sync entirely, so neither storage key is written.
        if (teemoContext.isEasyMode()) {
            return;
        }

        Context context = teemoContext.getContext();
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 requests no extra package details, because only the package name is compared.
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);

        boolean detectAppInfo = false;
        for (PackageInfo nextInfo : packageInfoList) {
            if (DEBUG_APP_PACKAGE_NAME.equals(nextInfo.applicationInfo.packageName)) {
                detectAppInfo = true;
                break;
            }
        }

        String appKey = teemoContext.getAppKey();
        if (detectAppInfo) {
            StorageManager sm = teemoContext.getStorageManager();
            Boolean debugMode = null;
            Boolean appKeyEnv = null;

            // The authority is the debug app's package plus the provider suffix. The selection
            // argument carries this app's package name rather than an SQL clause.
            Cursor query = context.getContentResolver().query(Uri.parse("content://" + DEBUG_APP_PACKAGE_NAME +
                            APP_INFO_PROVIDER_AUTHORITY_SUFFIX + "/" + APP_INFO_DEBUG_MODE),
                    null,
                    context.getPackageName(),
                    null,
                    null);

            if (query != null) {
                DebugEnv envData = parseObject(query);
                if (envData != null) {
                    // Stored as the flag's string form, for example "true". Nothing is written
                    // when the provider returns no data, which keeps any earlier value.
                    sm.getPrivatizedStorage().add("SERVER_DEBUG_SWITCH", String.valueOf(envData.debug_mode));
                    debugMode = envData.debug_mode;
                }
                query.close();
            }

            // The second query targets the env path and uses the app key as the selection, so the
            // environment is looked up per app key.
            query = context.getContentResolver().query(Uri.parse("content://" + DEBUG_APP_PACKAGE_NAME +
                            APP_INFO_PROVIDER_AUTHORITY_SUFFIX + "/" + APP_INFO_APP_KEY_ENV),
                    null,
                    appKey,
                    null,
                    null);

            if (query != null) {
                DebugEnv envData = parseObject(query);
                query.close();
                if (envData != null) {
                    sm.getPrivatizedStorage().add("SERVER_DEBUG_ENV_SWITCH", String.valueOf(envData.app_key_env));
                    appKeyEnv = envData.app_key_env;
                }
            }

            // Either value stays null in the log when its query gave no cursor or no data.
            TeemoLog.d(TAG, "trySyncDebugEnv debug_mode:" + debugMode + ",app_key_env: " + appKeyEnv);
        }
    }

    /**
     * Reads column 0 of the first row as JSON text and maps it to DebugEnv. It returns null when
     * the cursor has no columns.
     */
    private static DebugEnv parseObject(Cursor cursor) {
        if (cursor != null && cursor.getColumnCount() > 0) {
            cursor.moveToFirst();
            String json = cursor.getString(0);
            TeemoLog.d(TAG, "parseObject: " + json);
            return GsonHelper.toClass(json, DebugEnv.class);
        }

        return null;
    }
}
