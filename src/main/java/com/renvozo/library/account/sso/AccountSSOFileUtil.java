package com.renvozo.library.account.sso;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.provider.ProviderUtil;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkSecretUtil;
import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps this app's SSO record in a private file, and reads the records of other apps through
 * their SSO provider (authority "&lt;package&gt;.accountsso", columns access_token and client_id).
 */
public class AccountSSOFileUtil {

    private static final String SSO_FILE = "accountsdk_sso.json";

    private static File getSSOFile(Context context) {
        return new File(context.getFilesDir(), SSO_FILE);
    }

    public static synchronized void writeSSOToFile(AccountSSOBean bean) {
        Context context = BaseApplication.getApplication();
        if (context == null || bean == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getSSOFile(context))) {
            out.write(AccountSdkJsonUtil.toJson(bean).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            AccountSdkLog.e("writeSSOToFile " + e);
        }
    }

    public static synchronized void deleteSSOFile() {
        Context context = BaseApplication.getApplication();
        if (context != null) {
            //noinspection ResultOfMethodCallIgnored
            getSSOFile(context).delete();
        }
    }

    private static synchronized AccountSSOBean readOwnFile(Context context) {
        File file = getSSOFile(context);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return AccountSdkJsonUtil.fromJson(new String(data, 0, read, StandardCharsets.UTF_8), AccountSSOBean.class);
        } catch (Exception e) {
            AccountSdkLog.e("readSSOFile " + e);
            return null;
        }
    }

    /**
     * The SSO record of the given app: this app's own file, or the other app's provider.
     */
    public static AccountSSOBean getAccountSSOFromFile(String packageName) {
        Context context = BaseApplication.getApplication();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        if (packageName.equals(context.getPackageName())) {
            return readOwnFile(context);
        }
        Uri uri = Uri.parse("content://" + ProviderUtil.getAccountSSOProviderAuthority(packageName));
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            AccountSSOBean bean = new AccountSSOBean();
            bean.setAccess_token(cursor.getString(cursor.getColumnIndexOrThrow("access_token")));
            bean.setClient_id(cursor.getString(cursor.getColumnIndexOrThrow("client_id")));
            return bean;
        } catch (Exception e) {
            AccountSdkLog.e("getAccountSSOFromFile " + e);
            return null;
        }
    }

    /**
     * A logged-in app whose SSO file got lost writes it again from its stored token.
     */
    public static void tryRecoverSsoFile(Context context) {
        if (context == null || getSSOFile(context).exists() || !MTAccount.isLogin()) {
            return;
        }
        String accessToken = MTAccount.getAccessToken();
        String clientId = MTAccount.getHostClientId();
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(clientId)) {
            return;
        }
        AccountSSOBean bean = new AccountSSOBean();
        bean.setAccess_token(AccountSdkSecretUtil.desAndEncode(accessToken, true));
        bean.setClient_id(AccountSdkSecretUtil.desAndEncode(clientId, true));
        writeSSOToFile(bean);
    }
}
