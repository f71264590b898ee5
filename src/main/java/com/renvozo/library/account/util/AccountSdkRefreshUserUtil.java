/*
 * Keeps the logged-in user's profile as one JSON string under a single key in the private
 * ACCOUNT_TABLE preferences. Each update method reads that string, parses it with
 * AccountSdkJsonUtil, changes some fields and writes the whole object back with apply(), so every
 * call rewrites the full record. Phone and profile changes are also pushed into the history-user
 * store through a partly filled AccountSdkUserHistoryBean. updateUserInfo and refreshUserBean
 * start from a new bean or the given bean when nothing is stored, while the other update methods
 * skip the write.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkAssocPhoneBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.application.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户信息
 */
public class AccountSdkRefreshUserUtil {

    /**
     * Every method here uses this file and key, so changing either leaves the previously stored
     * user unread.
     */
    private static final String PREFERENCES_NAME = "ACCOUNT_TABLE";
    private static final String PREFERENCES_KEY_USER = "PREFERENCES_KEY_USER";


    /**
     * Reads the stored JSON, using an empty string as the default when nothing has been saved, and
     * returns whatever AccountSdkJsonUtil.fromJson yields for it. Callers in this class treat a
     * null result as meaning no stored user.
     */
    public static AccountUserBean getUserInfo(){
        Context context = BaseApplication.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String userInfo = preferences.getString(PREFERENCES_KEY_USER, "");
        AccountSdkLog.d("original user data: " + userInfo);
        return AccountSdkJsonUtil.fromJson(userInfo, AccountUserBean.class);
    }

    /**
     * Merges the given bean into the stored one field by field. Strings are copied only when
     * non-empty and region ids only when non-zero, so this method cannot clear a field. For
     * example, a bean with an empty screen name and city 5 keeps the stored screen name and sets
     * city to 5.
     */
    public static void updateUserInfo(AccountUserBean bean) {

        Context context = BaseApplication.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        AccountUserBean userbean = AccountSdkRefreshUserUtil.getUserInfo();
        // With no stored user, the merge starts from an empty bean, so only the non-empty fields
        // of the argument are saved.
        if (userbean == null) {
            userbean = new AccountUserBean();
        }
        if (!TextUtils.isEmpty(bean.getScreenName())) {
            userbean.setScreenName(bean.getScreenName());
        }
        if (bean.getCountry() != 0) {
            userbean.setCountry(bean.getCountry());
        }
        if (!TextUtils.isEmpty(bean.getCountryName())) {
            userbean.setCountryName(bean.getCountryName());
        }
        if (bean.getProvince() != 0) {
            userbean.setProvince(bean.getProvince());
        }
        if (!TextUtils.isEmpty(bean.getProvinceName())) {
            userbean.setProvinceName(bean.getProvinceName());
        }
        if (bean.getCity() != 0) {
            userbean.setCity(bean.getCity());
        }
        if (!TextUtils.isEmpty(bean.getCityName())) {
            userbean.setCityName(bean.getCityName());
        }
        if (!TextUtils.isEmpty(bean.getLocation())) {
            userbean.setLocation(bean.getLocation());
        }
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            userbean.setAvatar(bean.getAvatar());
        }
        if (!TextUtils.isEmpty(bean.getBirthday())) {
            userbean.setBirthday(bean.getBirthday());
        }
        if (!TextUtils.isEmpty(bean.getGender())) {
            userbean.setGender(bean.getGender());
        }
        SharedPreferences.Editor editor = preferences.edit();
        AccountSdkLog.d("updateUserPhone data 0: " + AccountSdkJsonUtil.toJson(userbean));
        editor.putString(PREFERENCES_KEY_USER, AccountSdkJsonUtil.toJson(userbean));
        // apply() writes to disk in the background, but a getUserInfo call made right afterwards
        // already sees the new value through the in-memory preferences.
        editor.apply();

    }

    /**
     * 更新用户绑定的手机信息
     */
    public static void refreshBindPhone(int phoneCc, String phone) {

        Context context = BaseApplication.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The history entry is always refreshed, even when no user is stored locally. The country
        // code is stored there as text, so 44 becomes "44", and the refresh-phone flag is set.
        AccountSdkUserHistoryBean dataBean = new AccountSdkUserHistoryBean();
        dataBean.setUid(MTAccount.getUserId());
        dataBean.setPhone_cc(String.valueOf(phoneCc));
        dataBean.setPhone(phone);

        dataBean.setRefreshPhone(true);
        AccountSdkPersistentHistoryUserUtil.refreshHistoryUserInfo(dataBean);

        AccountUserBean userBean = AccountSdkRefreshUserUtil.getUserInfo();

        if (userBean != null) {

            userBean.setPhoneCc(phoneCc);
            userBean.setPhone(phone);
            // An empty or null phone marks the user as having no phone, while the given country
            // code is still saved.
            userBean.setHasPhone(!TextUtils.isEmpty(phone));

            String data = AccountSdkJsonUtil.toJson(userBean);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PREFERENCES_KEY_USER, data);
            editor.apply();

            // The full user JSON, including the phone, is logged only when the debug level is not
            // NONE.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("update user data: " + data);
            }
        }

    }

    /**
     * Parses a JSON reply holding phone_cc and phone, plus the optional assoc_uid, assoc_phone_cc
     * and assoc_phone. Missing keys fall back to org.json defaults: a missing phone_cc becomes 0
     * and is stored in history as "0", and a missing phone becomes an empty string and clears
     * hasPhone. Any exception, including malformed JSON, is logged as a warning, and no step after
     * the failing one runs.
     */
    public static void updateUserBindPhone(String data) {

        try {

            JSONObject object = new JSONObject(data);

            AccountSdkUserHistoryBean dataBean = new AccountSdkUserHistoryBean();
            dataBean.setUid(MTAccount.getUserId());
            int phoneCc = object.optInt("phone_cc");
            dataBean.setPhone_cc(String.valueOf(phoneCc));
            dataBean.setPhone(object.optString("phone"));
            // History is refreshed before the stored user is read, so it is updated even when no
            // user is stored.
            AccountSdkPersistentDataUtils.refreshHistoryUserInfo(dataBean);


            Context context = BaseApplication.getApplication();
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context
                    .MODE_PRIVATE);
            String userInfo = preferences.getString(PREFERENCES_KEY_USER, "");

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("original user data: " + userInfo);
            }

            AccountUserBean userBean = AccountSdkJsonUtil.fromJson(userInfo, AccountUserBean.class);

            if (userBean != null) {

                userBean.setPhoneCc(phoneCc);
                userBean.setPhone(dataBean.getPhone());
                userBean.setHasPhone(!TextUtils.isEmpty(dataBean.getPhone()));

                // The association fields are tested with optString, so absent keys, which yield an
                // empty string, leave the stored values alone. A present assoc_phone also sets
                // hasAssocPhone.
                if (!TextUtils.isEmpty(object.optString("assoc_uid"))) {
                    userBean.setAssocUid(object.optLong("assoc_uid"));
                }
                if (!TextUtils.isEmpty(object.optString("assoc_phone_cc"))) {
                    userBean.setAssocPhoneCc(object.optInt("assoc_phone_cc"));
                }

                if (!TextUtils.isEmpty(object.optString("assoc_phone"))) {
                    userBean.setAssocPhone(object.optString("assoc_phone"));
                    userBean.setHasAssocPhone(true);
                }

                SharedPreferences.Editor editor = preferences.edit();
                String result = AccountSdkJsonUtil.toJson(userBean);
                editor.putString(PREFERENCES_KEY_USER, result);
                editor.apply();

                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("update user data: " + result);
                }
            }

        } catch (Exception e) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("updateUserBindPhone " + e.toString());
            }
        }
    }

    /**
     * Clears the stored association only when the phone in the JSON equals the stored assoc phone;
     * otherwise the user is rewritten unchanged. Only JSONException is caught, so other exceptions
     * reach the caller.
     */
    public static void removeAssocPhone(String data) {
        try {

            JSONObject object = new JSONObject(data);

            Context context = BaseApplication.getApplication();
            SharedPreferences shared = context.getSharedPreferences(PREFERENCES_NAME, Context
                    .MODE_PRIVATE);
            String userInfo = shared.getString(PREFERENCES_KEY_USER, "");

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("original user data: " + userInfo);
            }

            AccountUserBean userBean = AccountSdkJsonUtil.fromJson(userInfo, AccountUserBean.class);

            if (userBean != null) {
                String accountName = object.optString("phone");
                if (!TextUtils.isEmpty(accountName)){
                    // The match compares the phone text only, not the country code.
                    if (accountName.equals(userBean.getAssocPhone())){
                        userBean.setAssocUid(0L);
                        userBean.setAssocPhone("");
                        userBean.setAssocPhoneCc(0);
                        userBean.setHasAssocPhone(false);
                    }
                }
                SharedPreferences.Editor editor = shared.edit();
                String result = AccountSdkJsonUtil.toJson(userBean);
                editor.putString(PREFERENCES_KEY_USER, result);
                editor.apply();


                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("update user data: " + result);
                }
            }
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新关联手机号信息
     */
    public static void updateAssocPhone(AccountSdkAssocPhoneBean.ResponseInfo responseInfo) {

        Context context = BaseApplication.getApplication();
        SharedPreferences shared = context.getSharedPreferences(PREFERENCES_NAME, Context
                .MODE_PRIVATE);
        String userInfo = shared.getString(PREFERENCES_KEY_USER, "");

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("original user data: " + userInfo);
        }

        AccountUserBean userBean = AccountSdkJsonUtil.fromJson(userInfo, AccountUserBean.class);

        // With no stored user the association is not saved. Otherwise all three association fields
        // are taken from responseInfo as given, with no empty checks, and hasAssocPhone is forced
        // to true.
        if (userBean != null) {

            userBean.setAssocUid(responseInfo.getAssoc_uid());
            userBean.setAssocPhone(responseInfo.getAssoc_phone());
            userBean.setAssocPhoneCc(responseInfo.getAssoc_phone_cc());
            userBean.setHasAssocPhone(true);

            SharedPreferences.Editor editor = shared.edit();
            String result = AccountSdkJsonUtil.toJson(userBean);
            editor.putString(PREFERENCES_KEY_USER, result);
            editor.apply();

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("update user data: " + result);
            }

        }

    }

    /**
     * 用新的用户信息覆盖本地保存的用户信息，并更新历史用户
     */
    public static void refreshUserBean(AccountUserBean userBean) {

        Context context = BaseApplication.getApplication();
        SharedPreferences shared = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        String userInfo = shared.getString(PREFERENCES_KEY_USER, "");

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("original user data: " + userInfo);
        }

        AccountUserBean localBean = AccountSdkJsonUtil.fromJson(userInfo, AccountUserBean.class);

        // With a stored user, each listed field is overwritten by the argument's value, empty or
        // not, unlike in updateUserInfo. Fields not listed, such as the id, keep their stored
        // values. Without a stored user, the argument itself is saved.
        if (localBean != null) {

            localBean.setScreenName(userBean.getScreenName());
            localBean.setCountry(userBean.getCountry());
            localBean.setProvince(userBean.getProvince());
            localBean.setCityName(userBean.getCityName());
            localBean.setCountryName(userBean.getCountryName());
            localBean.setProvinceName(userBean.getProvinceName());
            localBean.setCity(userBean.getCity());
            localBean.setCityName(userBean.getCityName());
            localBean.setAvatar(userBean.getAvatar());
            localBean.setAvatarHttps(userBean.getAvatarHttps());
            localBean.setLocation(userBean.getLocation());
            localBean.setGender(userBean.getGender());
            localBean.setBirthday(userBean.getBirthday());
            localBean.setDescription(userBean.getDescription());
            localBean.setCreatedAt(userBean.getCreatedAt());
            localBean.setHasPhone(userBean.isHasPhone());
            localBean.setPhoneCc(userBean.getPhoneCc());
            localBean.setPhone(userBean.getPhone());
            localBean.setHasAssocPhone(userBean.isHasAssocPhone());
            localBean.setAssocPhone(userBean.getAssocPhone());
            localBean.setAssocPhoneCc(userBean.getAssocPhoneCc());
            localBean.setAssocUid(userBean.getAssocUid());
            localBean.setEmail(userBean.getEmail());
            localBean.setEmailVerified(userBean.isEmailVerified());
            localBean.setExternalPlatforms(userBean.getExternalPlatforms());
            localBean.setHasPassword(userBean.isHasPassword());
            localBean.setIdcardStatus(userBean.getIdcardStatus());
            localBean.setBlueVStatus(userBean.getBlueVStatus());
            localBean.setRedVStatus(userBean.getRedVStatus());
            localBean.setProfileStatus(userBean.getProfileStatus());
            localBean.setWalletFlag(userBean.getWalletFlag());
            localBean.setOverseasStatus(userBean.getOverseasStatus());
            localBean.setSilentLoginStatus(userBean.getSilentLoginStatus());
            localBean.setVip(userBean.getVip());
        } else {
            localBean = userBean;
        }

        editor.putString(PREFERENCES_KEY_USER, AccountSdkJsonUtil.toJson(localBean));
        editor.apply();

        // The history entry is built from the argument, not the merged bean, with the id turned
        // into text and the refresh-vip flag set.
        AccountSdkUserHistoryBean historyData = new AccountSdkUserHistoryBean();
        historyData.setUid(String.valueOf(userBean.getId()));
        historyData.setVip(userBean.getVip());
        historyData.setScreen_name(userBean.getScreenName());
        historyData.setAvatar(userBean.getAvatar());
        historyData.setRefreshVip(true);
        historyData.setPhone_cc(String.valueOf(userBean.getPhoneCc()));
        historyData.setEmail(userBean.getEmail());
        historyData.setPhone(userBean.getPhone());
        AccountSdkPersistentHistoryUserUtil.refreshHistoryUserInfo(historyData);

    }


}
