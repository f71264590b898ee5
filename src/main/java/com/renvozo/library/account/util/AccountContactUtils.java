package com.renvozo.library.account.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.account.api.AccountCommonApi;
import com.renvozo.library.account.bean.AccountCommonResult;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnContactsUploadCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Upload of the phone book, when the server's config asks for it (upload_phone_book), at most
 * once per upload_phone_book_second.
 */
public class AccountContactUtils {

    private static final String PREFS = "account_contacts";
    private static final String KEY_LAST_UPLOAD = "last_upload";
    private static final AtomicBoolean sUploading = new AtomicBoolean(false);

    /**
     * True when the user is logged in, the server switch is on and the interval since the last
     * upload has passed.
     */
    public static boolean isNeedContacts(Context context) {
        if (context == null || !MTAccount.isLogin() || !AccountSdkConfig.isUploadPhoneBook()) {
            return false;
        }
        long last = prefs(context).getLong(KEY_LAST_UPLOAD, 0);
        long interval = AccountSdkConfig.getUploadPhoneBookInterval() * 1000L;
        return System.currentTimeMillis() - last >= interval;
    }

    public static void uploadContacts(final Context context, final OnContactsUploadCallback callback) {
        if (!AccountSdkConfig.isUploadPhoneBook()) {
            notify(callback, OnContactsUploadCallback.ONLINE_SWITCH_CLOSED);
            return;
        }
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            notify(callback, OnContactsUploadCallback.PERMISSION_DENY);
            return;
        }
        if (!sUploading.compareAndSet(false, true)) {
            notify(callback, OnContactsUploadCallback.BUSY);
            return;
        }
        final Context appContext = context.getApplicationContext();
        AccountSdkExecutorUtil.execute(() -> {
            try {
                JSONArray book = readPhoneBook(appContext);
                if (book.length() == 0) {
                    notify(callback, OnContactsUploadCallback.BOOK_EMPTY);
                    return;
                }
                String accessToken = MTAccount.getAccessToken();
                HttpRequest request = new HttpRequest();
                request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_UPLOAD_PHONE_BOOK);
                if (!TextUtils.isEmpty(accessToken)) {
                    request.addHeader("Access-Token", accessToken);
                }
                HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
                params.put("phone_book", book.toString());
                AccountSdkHttpUtils.addCommonParams2Request(request, false, accessToken, params, false);
                AccountCommonResult result = new AccountCommonResult();
                AccountCommonApi.getResultFromJsonValue(
                        AccountSdkHttpUtils.getInstance().requestSync(request).bodyString(), result);
                if (result.code == 0) {
                    prefs(appContext).edit().putLong(KEY_LAST_UPLOAD, System.currentTimeMillis()).apply();
                    notify(callback, OnContactsUploadCallback.SUCCESS);
                } else {
                    notify(callback, OnContactsUploadCallback.UPLOAD_FAILED);
                }
            } catch (Exception e) {
                AccountSdkLog.e("uploadContacts " + e);
                notify(callback, OnContactsUploadCallback.UPLOAD_FAILED);
            } finally {
                sUploading.set(false);
            }
        });
    }

    private static JSONArray readPhoneBook(Context context) throws Exception {
        JSONArray array = new JSONArray();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("name", cursor.getString(0));
                item.put("phone", number.replaceAll("[\\s-]", ""));
                array.put(item);
            }
        }
        return array;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void notify(OnContactsUploadCallback callback, int status) {
        if (callback != null) {
            callback.onContactsUploadComplete(status);
        }
    }
}
