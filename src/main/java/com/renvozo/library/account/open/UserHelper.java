/*
 * Pushes a UserMessage into two local stores: first the login history record, then the current
 * user bean through AccountSdkRefreshUserUtil, building a display location string along the way.
 * Only non-empty fields are copied, so blank values never overwrite anything on the new beans, and
 * a null message does nothing.
 */
package com.renvozo.library.account.open;

import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil;

/**
 * 个人信息相关的帮助类
 */
class UserHelper {
    static void refreshUserMessage(UserMessage userMessage) {
        if (userMessage == null) {
            return;
        }
        AccountSdkUserHistoryBean userHistoryBean = new AccountSdkUserHistoryBean();
        if (!TextUtils.isEmpty(userMessage.getUid())) {
            userHistoryBean.setUid(userMessage.getUid());
        }
        if (!TextUtils.isEmpty(userMessage.getAvatar())) {
            userHistoryBean.setAvatar(userMessage.getAvatar());
        }
        if (!TextUtils.isEmpty(userMessage.getScreen_name())) {
            userHistoryBean.setScreen_name(userMessage.getScreen_name());
        }
        if (!TextUtils.isEmpty(userMessage.getPhone())) {
            userHistoryBean.setPhone(userMessage.getPhone());
        }
        if (!TextUtils.isEmpty(userMessage.getPhone_cc())){
            userHistoryBean.setPhone_cc(userMessage.getPhone_cc());
        }
        //将用户的个人信息刷新到历史记录
        AccountSdkPersistentDataUtils.refreshHistoryUserInfo(userHistoryBean);

        AccountUserBean accountUserBean = new AccountUserBean();

        if (!TextUtils.isEmpty(userMessage.getScreen_name())) {
            accountUserBean.setScreenName(userMessage.getScreen_name());
        }

        if (!TextUtils.isEmpty(userMessage.getAvatar())) {
            accountUserBean.setAvatar(userMessage.getAvatar());
        }

        // Country, province and city codes are parsed as integers inside one try block. A
        // non-numeric code, such as country "CN", throws NumberFormatException, so every later
        // field in the block, including the province and city, is left unset. Birthday, gender and
        // location below are still applied.
        try {
            if (!TextUtils.isEmpty(userMessage.getCountry())) {
                accountUserBean.setCountry(Integer.parseInt(userMessage.getCountry()));
            }
            if (!TextUtils.isEmpty(userMessage.getCountry_name())) {
                accountUserBean.setCountryName(userMessage.getCountry_name());
            }
            if (!TextUtils.isEmpty(userMessage.getProvince())) {
                accountUserBean.setProvince(Integer.parseInt(userMessage.getProvince()));
            }
            if (!TextUtils.isEmpty(userMessage.getProvince_name())) {
                accountUserBean.setProvinceName(userMessage.getProvince_name());
            }
            if (!TextUtils.isEmpty(userMessage.getCity())) {
                accountUserBean.setCity(Integer.parseInt(userMessage.getCity()));
            }
            if (!TextUtils.isEmpty(userMessage.getCity_name())) {
                accountUserBean.setCityName(userMessage.getCity_name());
            }
        } catch (Exception e) {
            // The failure is reported and the method continues rather than abandoning the refresh.
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.INVALID_DATA,
                    AccountLogReport.Field.ERROR_INFO, "refreshUserMessage", e.toString());
        }

        if (!TextUtils.isEmpty(userMessage.getBirthday())) {
            accountUserBean.setBirthday(userMessage.getBirthday());
        }

        if (!TextUtils.isEmpty(userMessage.getGender())) {
            accountUserBean.setGender(userMessage.getGender());
        }

        // Place names are chained from the country: province and city are added only when the
        // string is already non-empty, so a missing country name leaves location empty even if
        // province and city exist. For example, Canada, Ontario and Toronto give "Canada, Ontario,
        // Toronto" in English and "CanadaOntarioToronto" otherwise.
        String location = "";
        // Lower-casing lets a language code such as "EN" match too.
        String language = AccountLanauageUtil.getAppContextLanguage().toLowerCase();
        if ("en".equals(language)) {
            //英文环境下用逗号分隔地名
            if (!TextUtils.isEmpty(userMessage.getCountry_name())) {
                location = userMessage.getCountry_name();
            }
            if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(userMessage.getProvince_name())) {
                location += ", " + userMessage.getProvince_name();
            }
            if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(userMessage.getCity_name())) {
                location += ", " + userMessage.getCity_name();
            }
        } else {
            //其他语言环境下直接拼接地名
            if (!TextUtils.isEmpty(userMessage.getCountry_name())) {
                location = userMessage.getCountry_name();
            }
            if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(userMessage.getProvince_name())) {
                location += userMessage.getProvince_name();
            }
            if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(userMessage.getCity_name())) {
                location += userMessage.getCity_name();
            }
        }
        accountUserBean.setLocation(location);

        // Runs after the history refresh, with location always set, possibly to an empty string.
        AccountSdkRefreshUserUtil.updateUserInfo(accountUserBean);
    }
}
