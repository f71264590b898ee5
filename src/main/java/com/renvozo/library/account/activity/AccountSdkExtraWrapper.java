package com.renvozo.library.account.activity;

import android.text.TextUtils;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.webview.utils.MTCommandWebH5Utils;

public class AccountSdkExtraWrapper {

    /**
     * 填充基本本地 Url
     *
     * @param extra
     * @param url2FileName
     * @param query
     */
    public static AccountSdkExtra baseLocalWrapper(AccountSdkExtra extra, String url2FileName, String query) {
        // Dev mode is on whenever AccountSdkWebViewActivity holds a non-empty dev URL.
        boolean devDebug = !TextUtils.isEmpty(AccountSdkWebViewActivity.getDevUrl());
        // A null or empty page name falls back to the local index, so a null route still opens a
        // valid page.
        if(TextUtils.isEmpty(url2FileName)){
            url2FileName = MTAccount.getLocalH5Index();
        }
        if (devDebug) {
            extra.url = AccountSdkWebViewActivity.getDevUrl() + url2FileName;
        } else {
            extra.url = "file://" + MTCommandWebH5Utils.getAbsoluteIndexPath(MTAccount.getLocalH5ModuleName(), url2FileName);
        }
        if (!TextUtils.isEmpty(query)) {
            extra.url = extra.url + query;
        }
        extra.mIsInitMTAppClientInfo = true;
        // In dev mode mIsLocalUrl and the module fields keep whatever values the extra already
        // had.
        if(!devDebug){
            extra.mIsLocalUrl = true;
            extra.mLocalModular = MTAccount.getLocalH5ModuleName();
            extra.mLocalModularAssetsPath = MTAccount.getLocalH5AssetPath();
        }
        return extra;
    }
}
