/*
 * Collects single sign-on tokens that other apps on the device have stored, sends them to the
 * account service, and keeps the returned entries as shared static state for one-click login.
 * requestSsoLoginData reads the local tokens on the calling thread, then runs the network call on
 * the SDK executor. The response feeds setSsoLoginData, which rebuilds the display list, the
 * chosen entry and its uid, and the history-hidden flag. setFirstSsoClients and removeSSoLoginData
 * rerun that same rebuild over the stored list, and the lookup methods read it. Every write, and
 * each read of the lists, locks on the class object.
 */
package com.renvozo.library.account.util.login;

import android.app.Application;
import android.text.TextUtils;

import com.renvozo.library.account.activity.model.AccountCommonModel;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.AccountSSOFileUtil;
import com.renvozo.library.account.sso.AccountSSOQuery;
import com.renvozo.library.account.sso.AccountTokenBean;
import com.renvozo.library.account.sso.impl.AccountSSOFetchImpl;
import com.renvozo.library.account.util.AccountSdkExecutorUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkSecretUtil;
import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 账号SDK一键登录 单点登录工具类
 */
public class AccountSdkLoginSsoUtil {
    /**
     * 需要优先使用的SSO账号的 clientId
     */
    private static List<String> mFirstSsoClientIds = Collections.emptyList();
    /**
     * 选择的一键登录的 ssoTokens
     */
    private static AccountSdkLoginSsoCheckBean.DataBean mSsoLoginData;
    /**
     * 一键登录的账号UID
     */
    private static String mSsoLoginUid = "";
    /**
     * 列表中优先展示的账号
     */
    private static final List<AccountSdkLoginSsoCheckBean.DataBean> mFirstSsoList = new ArrayList<>();
    /**
     * Full list returned by the server, kept as received; removal edits it in place, and each
     * rebuild derives the display list and selection from it.
     */
    private static List<AccountSdkLoginSsoCheckBean.DataBean> sAccessTokenList;

    /**
     * True only when the priority clientIds matched at least one entry, so the display list holds
     * just those matches; every rebuild resets it first.
     */
    private static boolean historyHidden = false;

    public static AccountSdkLoginSsoCheckBean.DataBean getSsoLoginData() {
        return mSsoLoginData;
    }

    public static String getSsoLoginUid() {return mSsoLoginUid;}

    /**
     * Returns a copy taken under the lock, so callers can iterate while a background rebuild
     * clears and refills the shared list.
     */
    public static List<AccountSdkLoginSsoCheckBean.DataBean> getSsoLoginList() {
        synchronized (AccountSdkLoginSsoUtil.class) {
            return new ArrayList<>(mFirstSsoList);
        }
    }

    public static List<String> getFirstSsoClientIds() {
        return mFirstSsoClientIds;
    }

    /**
     * 获取存储的ACCESS TOKEN列表
     */
    private static Map<String, String> getAccessTokenList() {
        // Stays null when no apps are found, which the caller handles the same way as an empty
        // map.
        Map<String, String> resultMap = null;
        AccountSSOFetchImpl fetch = new AccountSSOFetchImpl();
        List<AccountSSOQuery> appQueries = fetch.queryAccountApps();
        if (appQueries != null && appQueries.size() > 0) {
            resultMap = new HashMap<>();
            for (AccountSSOQuery appQuery : appQueries) {
                AccountSSOBean token = fetch.queryAccountSSO(appQuery);
                if (token != null) {
                    AccountSdkLog.d("getAccessTokenList => clientId:" + token.getClient_id());
                }
                // Skips tokens without a clientId and the token whose clientId equals the host
                // clientId, so only other apps' sessions are sent.
                if (token != null && !TextUtils.isEmpty(token.getClient_id()) && !token.getClient_id().equals(MTAccount.getHostClientId())) {
                    AccountTokenBean accountTokenBean = new AccountTokenBean();
                    // Both values pass through desAndEncode before being used as map key and
                    // value; a later token with the same encoded clientId overwrites an earlier
                    // one.
                    accountTokenBean.setAccess_token(AccountSdkSecretUtil.desAndEncode(token.getAccess_token(), false));
                    accountTokenBean.setClient_id(AccountSdkSecretUtil.desAndEncode(token.getClient_id(), false));

                    resultMap.put(accountTokenBean.getClient_id(), accountTokenBean.getAccess_token());
                }
            }
        }
        return resultMap;
    }

    /**
     * 请求获取一键登录的用户基本信息
     */
    public static void requestSsoLoginData(final android.app.Application application) {
        // Clears the previous selection first, so stale entries are not offered if the lookup or
        // the request below fails or finds nothing.
        setSsoLoginData(null);
        AccountSSOFileUtil.tryRecoverSsoFile(BaseApplication.getApplication());

        // Token collection runs on the calling thread; only the network request moves to the
        // executor.
        final Map<String, String> accessTokenList = getAccessTokenList();
        if (accessTokenList == null || accessTokenList.isEmpty()) {
            return;
        }

        AccountSdkExecutorUtil.execute(() -> {
            try {
                // The blocking execute() call runs inside the executor task; an unsuccessful
                // result, a null response or an exception leaves the state that was cleared at the
                // start.
                AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean> apiResult = new AccountCommonModel(application).requestSsoLoginData(accessTokenList).execute().body();
                if (apiResult == null || !apiResult.isSuccessful()) {
                    return;
                }
                AccountSdkLoginSsoCheckBean.ResponseBean response = apiResult.getResponse();
                if (response == null) {
                    return;
                }
                setSsoLoginData(response.getAccess_token_list());
            } catch (final Exception e) {
                AccountSdkLog.d("requestSsoLoginData " + e);
            }
        });
    }

    /**
     * Rebuilds all derived state from listSsoTokens. Every entry matching any priority clientId
     * goes into the display list in server order, because the TreeSet sorts the indices and drops
     * duplicates. The selection is the first match found for the earliest listed clientId that has
     * one. Example: list [A,B,C] with priority ids [C,A] gives display [A,C], selection C,
     * historyHidden true.
     */
    private static void setSsoLoginData(List<AccountSdkLoginSsoCheckBean.DataBean> listSsoTokens) {
        synchronized (AccountSdkLoginSsoUtil.class) {
            mFirstSsoList.clear();
            historyHidden = false;
            mSsoLoginData = null;
            mSsoLoginUid = null;
            // Stores the reference, not a copy, so later removals act on this same list.
            sAccessTokenList = listSsoTokens;
            if (sAccessTokenList == null || sAccessTokenList.isEmpty()) {
                return;
            }
            //如果设置了优先列表
            if (!mFirstSsoClientIds.isEmpty()) {
                Set<Integer> listIndex = new TreeSet<>();
                int s = sAccessTokenList.size();
                boolean isSelected = false;
                for (String clientId : mFirstSsoClientIds) {
                    for (int i = 0; i < s; i++) {
                        AccountSdkLoginSsoCheckBean.DataBean data = sAccessTokenList.get(i);
                        if (clientId.equals(data.getClient_id())) {
                            if (!isSelected) {
                                mSsoLoginData = data;
                                mSsoLoginUid = data.getUid();
                                isSelected = true;
                            }
                            listIndex.add(i);
                        }
                    }
                }
                if (listIndex.isEmpty()) {
                    mFirstSsoList.addAll(sAccessTokenList);
                } else {
                    historyHidden = true;
                    for (Integer index : listIndex) {
                        mFirstSsoList.add(sAccessTokenList.get(index));
                    }
                }
            } else {
                mFirstSsoList.addAll(sAccessTokenList);
            }
            // Fallback when nothing matched or no priority ids are set: the first server entry is
            // selected. The early return guarantees the list is non-empty here.
            if (mSsoLoginData == null) {
                mSsoLoginData = sAccessTokenList.get(0);
                mSsoLoginUid = mSsoLoginData.getUid();
            }
        }
    }

    /**
     * 移除一键登录条目
     */
    public static void removeSSoLoginData(AccountSdkLoginSsoCheckBean.DataBean sso) {
        if (sso == null) {
            return;
        }
        synchronized (AccountSdkLoginSsoUtil.class) {
            if (sAccessTokenList == null)
                return;
            // List.remove compares with equals; a rebuild runs only when an entry was actually
            // removed, and it may pick a new selection.
            if (sAccessTokenList.remove(sso)) {
                setSsoLoginData(sAccessTokenList);
            }
        }
    }

    /**
     * 根据 clientId 查询对应的一键登录条目
     *
     * @param clientId 应用 clientId
     */
    public static AccountSdkLoginSsoCheckBean.DataBean queryAppSsoData(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            return null;
        }
        synchronized (AccountSdkLoginSsoUtil.class) {
            if (sAccessTokenList == null || sAccessTokenList.isEmpty()) {
                return null;
            }
            // Searches the full server list, not the priority display list, and returns the first
            // entry with a matching clientId.
            for (AccountSdkLoginSsoCheckBean.DataBean ssoToken : sAccessTokenList) {
                if (ssoToken != null && clientId.equals(ssoToken.getClient_id())) {
                    return ssoToken;
                }
            }
            return null;
        }
    }

    /**
     * 单点登录接口,列表优先使用的账号的应用
     *
     * @param firstSsoClientIds 优先应用 clientId 列表
     */
    public static void setFirstSsoClients(List<String> firstSsoClientIds) {
        synchronized (AccountSdkLoginSsoUtil.class) {
            // Keeps the caller's list reference and immediately reapplies priority to the current
            // list, so a call after the request finished still reorders the display. Before any
            // response the stored list is null and the rebuild only clears state.
            mFirstSsoClientIds = firstSsoClientIds;
            setSsoLoginData(sAccessTokenList);
        }
    }

    public static boolean isHistoryHidden() {
        return historyHidden;
    }

    public static AccountSdkLoginSsoCheckBean.DataBean getSSoDataBean(String loginUid) {
        synchronized (AccountSdkLoginSsoUtil.class) {
            if (sAccessTokenList == null || sAccessTokenList.size() == 0) return null;
            for (AccountSdkLoginSsoCheckBean.DataBean data : sAccessTokenList) {
                // TextUtils.equals treats two nulls as equal, so a null loginUid matches an entry
                // whose uid is null.
                if (TextUtils.equals(loginUid, data.getUid())) {
                    return data;
                }
            }
        }
        return null;
    }
}
