/*
 * Hosts the account web page in a fragment and connects the page's commands to native screens,
 * logins and results. When the view is built, it sets up the web view, one of two top bars and the
 * user agent. It then starts a background task that gathers client, token and device data into a
 * map, hands the map to the page's init parameters, and only after that issues the first request
 * for the extra's URL. Page URLs reach progressJS, which picks a command processor by host and
 * runs it with this fragment as the callback. Those callbacks open pickers, cameras, crop screens
 * and platform logins, and onActivityResult sends their results back to the page through
 * doJsPostMessage.
 */
package com.renvozo.library.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkContryBean;
import com.renvozo.library.account.bean.AccountSdkMTAppClientInfo;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.open.OnTopBarMaterialDesignListener;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.photocrop.AccountSdkCropExtra;
import com.renvozo.library.account.photocrop.AccountSdkPhotoCropActivity;
import com.renvozo.library.account.photocrop.util.AccountSdkBitmapCropUtil;
import com.renvozo.library.account.platform.HuaWeiAccount;
import com.renvozo.library.account.platform.HuaweiAccountLogin;
import com.renvozo.library.account.protocol.AccountRequestPermission;
import com.renvozo.library.account.protocol.AccountSdkCommandProtocol;
import com.renvozo.library.account.protocol.AccountSdkJsFunAccountSwitch;
import com.renvozo.library.account.protocol.AccountSdkJsFunDeal;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectCountryCodes;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectDate;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.library.account.util.AccountSdkWeakTargetAsyncTask;
import com.renvozo.library.account.widget.AccountSdkLoadingView;
import com.renvozo.library.account.widget.AccountSdkMDTopBarView;
import com.renvozo.library.account.widget.AccountSdkTopBar;
import com.renvozo.library.account.widget.AccountSdkWebView;
import com.renvozo.library.account.widget.date.AccountSdkDatePickerDialog;
import com.renvozo.library.account.yy.MTYYSDK;
import com.renvozo.library.account.yy.OnYYAuthorizedCallback;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.app.ResourcesUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;

import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkWebViewFragment extends AbstractAccountSdkWebViewFragment
        implements AccountSdkJsFunDeal.IDealCallback, View.OnClickListener {

    /**
     * onActivityResult matches this request code to pass a sign-in result to the platform login
     * listener, together with the action that GoogleLogin recorded (0 if none was recorded).
     */
    public static final int RC_SIGN_IN = 9001;
    public static final String FRAGMENT_TAG = AccountSdkWebViewFragment.class.getName();

    /**
     * Receives permission results for REQ_CODE_REQUEST_PERMISSION in onRequestPermissionsResult;
     * while it is null those results are not forwarded.
     */
    private AccountRequestPermission accountRequestPermission;

    private AccountSdkLoadingView mLoadingView;
    /**
     * Maps a platform's enum ordinal to the action passed to its login method, so a later activity
     * result can report the same action; reads use a default of 0 when no entry exists.
     */
    private SparseIntArray loginActionArray = new SparseIntArray();
    /**
     * The URL the web view showed when the page asked for relogin; isReloginPageCurrent compares
     * against it to block the page-level back action on that page.
     */
    private String mUrlWhenRelogin = null;
    /**
     * Set once the page reports ready or a load succeeds; until then onCallJsActionBack returns
     * false, so back falls through to closing the activity.
     */
    private boolean mIsInitJs = false;

    /**
     * Background task built on AccountSdkWeakTargetAsyncTask that builds the init parameter map
     * off the main thread and, in its result step, gives the map and the first URL load to the
     * fragment.
     */
    private static class AccountReadDataTask
            extends AccountSdkWeakTargetAsyncTask<Fragment, Void, Void, Boolean> {

        private AccountSdkExtra mBaseExtra;
        /**
         * Filled in doInBackground and read in onPostExecuteWithType; it stays null when the extra
         * was null, and in that case the result step does nothing.
         */
        private HashMap<String, String> extraJsInitParamsMap;

        private AccountReadDataTask(Fragment target, AccountSdkExtra extra) {
            super(target);
            mBaseExtra = extra;
        }

        @Override
        protected Boolean doInBackground(Void ... voids) {
            // A null extra skips the work, but the task still returns true; onPostExecuteWithType
            // then skips loading as well.
            if (mBaseExtra != null) {
                long time = System.currentTimeMillis();
                extraJsInitParamsMap = getInitJsParamsMap(mBaseExtra);
                AccountSdkLog.d("init js data time " + (System.currentTimeMillis() - time));
            }
            return true;
        }

        @Override
        protected void onPostExecuteWithType(Fragment fragment, Boolean bool) {
            // Parameters are set before firstRequest so the page's first load already has them; a
            // target of another type, or a null extra, gets nothing.
            if (fragment instanceof AccountSdkWebViewFragment) {
                if (mBaseExtra != null) {
                    AccountSdkWebViewFragment accountSdkWebViewFragment = (AccountSdkWebViewFragment) fragment;
                    accountSdkWebViewFragment.initJsParamsMap(extraJsInitParamsMap);
                    accountSdkWebViewFragment.firstRequest(mBaseExtra.url);
                }
            }

        }

        /**
         * Builds the string entries "language", "env", "platform", "clientInfo" and
         * "clientConfigs"; the last two are JSON text produced by AccountSdkJsonUtil from a filled
         * AccountSdkMTAppClientInfo and from the AccountSdkClientConfigs instance.
         */
        private HashMap<String, String> getInitJsParamsMap(AccountSdkExtra extra) {
            HashMap<String, String> extraJsInitParamsMap = new HashMap<>();
            extraJsInitParamsMap.put("language", AccountLanauageUtil.getAppContextLanguage());
            extraJsInitParamsMap.put("env", MTAccount.getCurrentApiEnv() + "");
            extraJsInitParamsMap.put("platform", "2");
            AccountSdkMTAppClientInfo clientInfo = new AccountSdkMTAppClientInfo();
            clientInfo.setClient_id(MTAccount.getHostClientId());
            clientInfo.setClient_secret(MTAccount.getHostClientSecret());
            clientInfo.setVersion(AccountSdkAppUtils.getApkVersionName());
            clientInfo.setSdk_version(MTAccount.getSDKVersion());
            clientInfo.setOs_type("android");

            // One test on the extra's access token chooses the source of all four token fields: an
            // empty token takes every value from MTAccount, otherwise every value comes from the
            // extra, so the two sources are never mixed.
            if (extra.addToken) {
                boolean tokenEmpty = TextUtils.isEmpty(extra.getAccessToken());
                clientInfo.setAccess_token(tokenEmpty ? MTAccount.getAccessToken()
                    : extra.getAccessToken());
                clientInfo.setExpires_at(tokenEmpty ? MTAccount.getAccessTokenExpireAt()
                    : extra.getAccessTokenExpireAt());
                clientInfo.setRefresh_token(tokenEmpty ? MTAccount.getRefreshAccessToken()
                    : extra.getRefreshToken());
                clientInfo.setRefresh_expires_at(tokenEmpty ? MTAccount.getRefreshAccessTokenExpireAt()
                    : extra.getRefreshTokenExpireAt());
            }

            String gid = AccountSdkAppUtils.getGid();
            if (!TextUtils.isEmpty(gid)) {
                clientInfo.setGid(gid);
            }

            clientInfo.setClient_supports(MTAccount.getClientSupports());
            clientInfo.setClient_channel_id(MTAccount.getChannelId());
            clientInfo.setClient_language(AccountLanauageUtil.getAppContextLanguage());
            // Exactly one of gid and the account UUID is set: gid when it is non-empty, the UUID
            // otherwise.
            if (TextUtils.isEmpty(gid)) {
                clientInfo.setAccountUUID(AccountSdkAppUtils.getAccountUUId());
            }
            clientInfo.setUid(MTAccount.getUserId());

            // When the extra's client id differs from the host id (a null id counts as different),
            // the host id is sent as both host and module id, together with the host secret.
            if (!MTAccount.getHostClientId().equals(extra.mCurClientId)) {
                clientInfo.setHost_client_id(MTAccount.getHostClientId());
                clientInfo.setModule_client_id(MTAccount.getHostClientId());
                clientInfo.setModule_client_secret(MTAccount.getHostClientSecret());
            }

            // The collection flag comes from the user setting when logged in and from the general
            // setting otherwise; device model, name and OS are added outside the EU, or inside it
            // only when that flag allows it.
            boolean allowCollection = MTAccount.isLogin() ? MTAccount.getAllowCollectionForUser() : MTAccount.getAllowCollection();
            if (!AccountSdkAppUtils.isEU() || allowCollection) {
                clientInfo.setClient_model(AccountSdkAppUtils.getClientModel());
                clientInfo.setDevice_name(AccountSdkAppUtils.getDeviceName());
                clientInfo.setClient_os(AccountSdkAppUtils.getClientSDK());
            }

            // The history and switch-account lists are parsed as JSON arrays; text that fails to
            // parse or is not an array throws, the exception is swallowed, and the field stays
            // unset.
            String clientLoginHistory = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfo();
            if (!TextUtils.isEmpty(clientLoginHistory)) {
                try {
                    JsonArray jsonArray = new JsonParser().parse(clientLoginHistory).getAsJsonArray();
                    clientInfo.setClient_login_history(jsonArray);
                } catch (Exception ignored) {
                }
            }
            String switchAccountListJson = MTAccount.getUserMessage();
            if (!TextUtils.isEmpty(switchAccountListJson)) {
                try {
                    JsonArray switchAccountArray = new JsonParser().parse(switchAccountListJson)
                        .getAsJsonArray();
                    clientInfo.setClient_switch_account_list(switchAccountArray);
                } catch (Exception ignore) {
                }
            }

            int statusHeight = DeviceUtils.getStatusHeight(BaseApplication.getApplication());
            int dimensionPixelOffset = BaseApplication.getApplication()
                .getResources()
                .getDimensionPixelOffset(R.dimen.accountsdk_top_bar_height);
            // A status bar height of 0 px is replaced by 20, which is passed as is rather than
            // converted; any other height goes through px2dip, as the title bar height does.
            clientInfo.setStatus_bar_height(
                statusHeight == 0 ? 20 : DeviceUtils.px2dip(statusHeight));
            clientInfo.setTitle_bar_height(DeviceUtils.px2dip(dimensionPixelOffset));
            extraJsInitParamsMap.put("clientInfo",
                AccountSdkJsonUtil.toJson(clientInfo));
            extraJsInitParamsMap.put("clientConfigs",
                AccountSdkJsonUtil.toJson(AccountSdkClientConfigs.getInstance()));
            return extraJsInitParamsMap;
        }
    }

    /**
     * onCreateView inflates only one of the two bars, chosen by isSupportMaterialDesign, and the
     * other stays null; that is why every bar update checks both.
     */
    private AccountSdkTopBar mTopBar;
    private AccountSdkMDTopBarView mTopMDBar;

    /**
     * Kept so onDestroy can cancel it; reloadWebView replaces it with a new run.
     */
    private AccountReadDataTask mReadDataTask;


    /**
     * Stores the extra in the arguments, keyed by the simple class name of AccountSdkExtra;
     * onCreateView dereferences mBaseExtra, so it must be set by the time the view is created.
     */
    public static AccountSdkWebViewFragment newInstance(AccountSdkExtra extra) {
        AccountSdkWebViewFragment fragment = new AccountSdkWebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(AccountSdkExtra.class.getSimpleName(), extra);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long time;

        time = System.currentTimeMillis();
        View rootView = inflater.inflate(R.layout.accountsdk_webview_fragment, container, false);
        time = System.currentTimeMillis();

        mLoadingView = rootView.findViewById(R.id.accountsdk_loading);
        AccountSdkWebView accountSdkWebView = rootView.findViewById(R.id.accountsdk_scroll_webview);

        // Devices flagged as lacking hardware support render the web view in a software layer; a
        // failure there is only printed, and setup goes on.
        if (!AccountSdkUiManager.isSupportHardware()) {
            try {
                accountSdkWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        // For a local URL the web view starts invisible behind the loading view;
        // onReadyShowWebView reveals it and hides the loader, while onCallPageFail only hides the
        // loader.
        if (mBaseExtra.mIsLocalUrl) {
            accountSdkWebView.setVisibility(View.INVISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
            if (AccountSdkUiManager.getWebPageBackgroundColor() > 0) {
                rootView.findViewById(R.id.accountsdk_web_root_rl).setBackgroundColor(ResourcesUtils
                        .getColor(AccountSdkUiManager.getWebPageBackgroundColor()));
            }
        }

        // An empty client id is set to the host id here, before the read-data task starts, so that
        // task sees the new value.
        if (TextUtils.isEmpty(mBaseExtra.mCurClientId)) {
            mBaseExtra.mCurClientId = MTAccount.getHostClientId();
        }
        //当前ClientId与宿主不同时，重新设置宿主的ClientId
        if (!mBaseExtra.mCurClientId.equals(MTAccount.getHostClientId())) {
            MTAccount.setDebugAppIdAndSecret(MTAccount.getHostClientId(), MTAccount.getHostClientSecret());
        }

        accountSdkWebView.setUseCompatibleMode(true);
        accountSdkWebView.getSettings().setGeolocationEnabled(true);
        initWebview(accountSdkWebView);

        // Either branch registers this fragment for the bar's clicks, and onClick tells them apart
        // by view id; the design listener runs before the final visibility is taken from the
        // shared isShowTopBar flag.
        if (AccountSdkUiManager.isSupportMaterialDesign()) {
            ViewStub mdTopBarStub = rootView.findViewById(R.id.view_stub_accountsdk_md_topbar);
            mTopMDBar = (AccountSdkMDTopBarView) mdTopBarStub.inflate();
            mTopMDBar.setOnLeftClickListener(this);
            mTopMDBar.setOnRightClickListener(this);
            mTopMDBar.setOnRightTitleClickListener(this);
            mTopMDBar.setVisibility(View.VISIBLE);
            OnTopBarMaterialDesignListener materialDesignListener = MTAccount.getDesignListener();
            if (materialDesignListener != null) {
                materialDesignListener.onDesign(getActivity(), mTopMDBar);
            }
            mTopMDBar.setVisibility(AccountSdkUiManager.isShowTopBar ? View.VISIBLE : View.GONE);
        } else {
            ViewStub topBarStub = rootView.findViewById(R.id.view_stub_accountsdk_topbar);
            mTopBar = (AccountSdkTopBar) topBarStub.inflate();
            mTopBar.setVisibility(View.VISIBLE);
            mTopBar.setVisibility(AccountSdkUiManager.isShowTopBar ? View.VISIBLE : View.GONE);
            mTopBar.setOnClickListener(this);
            mTopBar.setOnClickLeftSubListener(this);
            mTopBar.setOnClickRighTitleListener(this);
        }

        // With closing disabled, the close control starts hidden; showCloseButton changes it later
        // only when closing is supported.
        if (!AccountSdkUiManager.isSupportCloseWebView()) {
            if (mTopMDBar != null) {
                mTopMDBar.hiddenRightView();
            }
            if (mTopBar != null) {
                mTopBar.hiddenLeftSubView();
            }
        }

        // The root view is hidden but still laid out, so the page loads and runs commands without
        // being seen.
        if (mBaseExtra.mIsInvisibleActivity) {
            rootView.setVisibility(View.INVISIBLE);
        }

        //添加modify user agent
        if (!TextUtils.isEmpty(mBaseExtra.userAgent)) {
            // The extra agent goes first, followed by one space: extra "AppUA" with default
            // "WebUA" gives "AppUA WebUA", and a null default gives "AppUA " with a trailing
            // space.
            String userAgent = accountSdkWebView.getSettings().getUserAgentString();
            if (userAgent == null) {
                userAgent = "";
            }

            accountSdkWebView.getSettings().setUserAgentString(mBaseExtra.userAgent + " " + userAgent);
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("origAgent => " + userAgent);
                AccountSdkLog.i("final agent => " + accountSdkWebView.getSettings().getUserAgentString());
            }
        }

        // Started last, after the client id is set and the web view is configured, because its
        // result step loads the first URL.
        mReadDataTask = new AccountReadDataTask(this, mBaseExtra);
        mReadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader animation restarts only while the loader is still shown, so coming back after
        // the page is ready does not restart it.
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.start();
        }

        // requireActivity throws if the fragment is not attached at this point; the status bar is
        // set to white on every resume.
        Window window = requireActivity().getWindow();
        window.setStatusBarColor(Color.WHITE);
    }


    /**
     * 监听页面的URL，并且拦截处理
     */
    @Override
    public boolean progressJS(String url) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("---- progressJS " + url);
        }
        // Returns false for an empty URL, for a host with no known protocol, or for a protocol
        // with no processor, leaving the URL to the caller; true means the URL was consumed.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String host = uri.getHost();
        AccountSdkCommandProtocol commandProtocol = AccountSdkCommandProtocol.setHost(host);
        // A host of "link" turns on the static top-bar flag even when no processor exists for it;
        // onDestroy is the only place here that resets it.
        if (!TextUtils.isEmpty(uri.getHost())&&"link".equalsIgnoreCase(uri.getHost())){
            AccountSdkUiManager.isShowTopBar = true;
        }
        if (commandProtocol == null) {
            return false;
        }
        AccountSdkJsFunDeal processor = commandProtocol.getSchemeProcessor();
        if (processor == null) {
            return false;
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("---- progressJS processor=" + processor + " activity=" + getActivity());
        }
        // The callback is set before the three steps so each of them can call back into this
        // fragment; the steps run in the order pre, process, after.
        processor.setIDealCallback(this);

        processor.preProcess(uri);
        processor.process(uri, getActivity(), mWebView);
        processor.afterProcess(uri);
        return true;
    }

    /**
     * 执行JS代码
     *
     * @param jsScript
     */
    @Override
    public void doJsPostMessage(final String jsScript) {
        // Returns silently when there is no web view or the script is empty; evaluateJavascript
        // runs asynchronously, and its result is discarded.
        if (mWebView == null) {
            return;
        }
        if (TextUtils.isEmpty(jsScript)) {
            return;
        }
        AccountSdkLog.d(jsScript);
        mWebView.evaluateJavascript(jsScript, null);
    }

    @Override
    public String getJSScheme() {
        return "mtcommand";
    }

    @Override
    public void QQLogin(int action) {
        // Each of these platform logins records the action under the platform ordinal and then
        // hands off to the host's login listener; with no listener, the action is still recorded
        // but nothing else happens.
        loginActionArray.put(AccountSdkPlatform.QQ.ordinal(), action);
        OnPlatformLoginListener loginListener = MTAccount.getPlatformLoginCallBack();
        if (loginListener != null) {
            loginListener.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.QQ, action);
        }
    }

    @Override
    public void WeiBoLogin(int action) {
        loginActionArray.put(AccountSdkPlatform.SINA.ordinal(), action);
        OnPlatformLoginListener loginListener = MTAccount.getPlatformLoginCallBack();
        if (loginListener != null) {
            loginListener.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.SINA, action);
        }
    }

    @Override
    public void FaceBookLogin(int action) {
        loginActionArray.put(AccountSdkPlatform.FACEBOOK.ordinal(), action);
        OnPlatformLoginListener loginListener = MTAccount.getPlatformLoginCallBack();
        if (loginListener != null) {
            loginListener.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.FACEBOOK, action);
        }
    }

    @Override
    public void WeiXinLogin(int action) {
        loginActionArray.put(AccountSdkPlatform.WECHAT.ordinal(), action);
        OnPlatformLoginListener loginListener = MTAccount.getPlatformLoginCallBack();
        if (loginListener != null) {
            loginListener.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.WECHAT, action);
        }
    }

    @Override
    public void GoogleLogin(int action) {
        loginActionArray.put(AccountSdkPlatform.GOOGLE.ordinal(), action);
        OnPlatformLoginListener loginListener = MTAccount.getPlatformLoginCallBack();
        if (loginListener != null) {
            loginListener.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.GOOGLE, action);
        }
    }

    @Override
    public void HuaweiLogin(int action) {
        // Here the action is recorded only when support is reported, and the logout and listener
        // call happen only when an activity is attached.
        if(HuaWeiAccount.isSupport()){
            loginActionArray.put(AccountSdkPlatform.HUAWEI.ordinal(), action);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            HuaweiAccountLogin.logout();
            OnPlatformLoginListener loginListener = MTAccount.getPlatformLoginCallBack();
            if (loginListener != null) {
                loginListener.onPlatformLogin(activity, mWebView, AccountSdkPlatform.HUAWEI, action);
            }
        }
    }

    @Override
    public void YYLogin(final int action) {
        // Logs out first so authorization starts a new session; on success the token and uid go to
        // onPlatformAuthorise, with the uid also placed in the extra state JSON, and a failure is
        // ignored.
        MTYYSDK.logout();
        MTYYSDK.authorizeLogin(new OnYYAuthorizedCallback() {
            @Override
            public void onAuthorizedSuccess(long uid, String token, boolean isNewLogin) {

                PlatformToken platformToken = new PlatformToken();
                platformToken.setAccessToken(token);
                platformToken.setYyUid(uid);

                JSONObject extState = new JSONObject();
                try {
                    extState.put("yyuid", uid);
                    // The authorise call sits inside the try after put, so a JSONException from
                    // put skips the call as well.
                    MTAccount.onPlatformAuthorise(getActivity(), mWebView,
                        platformToken, AccountSdkPlatform.YY_LIVE, action, extState);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAuthorizedFailed(String errorInfo) {

            }
        });
    }

    @Override
    public void updateAccount(String type, String index, String data) {
        // The page reports a change of the account; the host hears it like any other notice.
        EventBus.getDefault().post(new AccountSdkNoticeEvent(getActivity(), type, data));
    }

    @Override
    public void setWebViewTitle(String title) {
        // Both bars are tried because only the inflated one is non-null.
        if (mTopBar != null) {
            mTopBar.setTitle(title);
        }
        if (mTopMDBar != null) {
            mTopMDBar.setTitle(title);
        }
    }

    @Override
    public void setAccountSwitch(String text, String leftImageName, String rightImageName) {
        if (mTopBar != null) {
            mTopBar.setRightTitle(text, leftImageName, rightImageName);
        }
        if (mTopMDBar != null) {
            mTopMDBar.setRightTitle(text, leftImageName, rightImageName);
        }
    }

    @Override
    public void selectCountryCallCodes(String data) {
        // The chosen code comes back in onActivityResult under REQ_CODE_COUNTRY_CODE; the data
        // argument is not used.
        Intent mobilePhoneCodeIntent = new Intent(getActivity(), AccountSdkMobilePhoneCodeActivity.class);
        startActivityForResult(mobilePhoneCodeIntent, REQ_CODE_COUNTRY_CODE);
    }

    @Override
    public void handleIntent(Intent intent) {
        // onActivityResult routes any result for this code either as a js_script extra or through
        // the command processor for the result URI.
        startActivityForResult(intent, REQUEST_CODE_HANDLE_INTENT);
    }

    @Override
    public void reloadWebView() {
        // Builds the parameter map again and requests the same URL again, so a reload picks up the
        // current tokens and settings.
        mReadDataTask = new AccountReadDataTask(this,mBaseExtra);
        mReadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void selectDate(String date) {
        // Starts from today's date; a non-empty date is read at fixed positions, so "1990-05-17"
        // gives year 1990, month index 4 (Calendar months start at 0) and day 17.
        int year, monthOfYear, dayOfMonth;
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        try {
            if (date != null && !date.equalsIgnoreCase("")) {
                year = Integer.parseInt(date.substring(0, 4));
                monthOfYear = Integer.parseInt(date.substring(5, 7)) - 1;
                dayOfMonth = Integer.parseInt(date.substring(8));
            }
        } catch (Exception e) {
            // A parse failure falls back to today's year and month.
            year = calendar.get(Calendar.YEAR);
            monthOfYear = calendar.get(Calendar.MONTH);
        }
        AccountSdkDatePickerDialog.showDialog(getActivity(), year, monthOfYear, dayOfMonth, new AccountSdkDatePickerDialog.OnSelectDateSubmitListener() {
            @Override
            public void onSubmit(int selectYear, int month, int day) {
                // The chosen date and today are built the same way and compared as strings; a
                // positive result, meaning a date after today, shows a toast, and otherwise the
                // date goes to the page as {date:'...'} through the select-date handler.
                final String strDate = selectYear + "-" + AccountSdkDatePickerDialog.fillZero(month, day, "-");

                String nowDate = calendar.get(Calendar.YEAR) + "-" + AccountSdkDatePickerDialog.fillZero(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), "-");

                long systemtime = strDate.compareTo(nowDate);

                if (systemtime > 0) {
                    toastOnUIThread(R.string.accountsdk_please_set_legal_date);
                } else {
                    String hardCodeData = "{date:'" + strDate + "'}";
                    String cmdJs = getCmdJsPostData(AccountSdkJsFunSelectDate.mHandler, hardCodeData);
                    doJsPostMessage(cmdJs);
                }
            }
        });
    }

    @Override
    public void doKeyCodeBack() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A true result from onBack means the page handled back; otherwise the activity is closed.
        boolean isScriptIntercepted = onBack();
        if (!isScriptIntercepted) {
            finishActivity();
        }
    }

    @Override
    public void onJsRelogin() {
        // Entering relogin clears history so back cannot return to earlier pages; if the current
        // URL contains "refer", the relogin flag is turned off again, but history is still cleared
        // and the URL is kept for isReloginPageCurrent.
        mIsReLogin = true;
        if (mWebView != null) {
            mUrlWhenRelogin = mWebView.getUrl();
            if (mUrlWhenRelogin != null && mUrlWhenRelogin.contains("refer")) {
                mIsReLogin = false;
            }
            mWebView.clearHistory();
        }
        AccountSdkLog.d("mIsReLogin true");
    }

    @Override
    public void onThirteenCertification() {
        // Only sets the flag; the next finishActivity call consumes it.
        mIsThirteenCertification = true;
    }

    @Override
    public void onBindPhoneSuccess() {
        // Both success callbacks close the hosting activity unless it is already finishing.
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onPasswordSetSuccess() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 准备完毕可以显示WebView界面
     */
    @Override
    public void onReadyShowWebView() {
        // Marks the page as ready for JS back handling before revealing it, so back works as soon
        // as the page is visible.
        mIsInitJs = true;
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        if (mLoadingView != null) {
            mLoadingView.stop();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 请求页面出错
     */
    @Override
    protected void onCallPageFail() {
        if (mLoadingView != null) {
            mLoadingView.stop();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCallJsActionBack() {
        // A press that isProcessing reports as busy counts as handled, so true is returned and
        // nothing closes.
        if(isProcessing(300)){
            return true;
        }

        if (!mIsInitJs) {
            return false;
        }

        // On the relogin page, page-level back is skipped and false is returned, so the caller
        // closes the activity; on other pages the parent class decides.
        return !isReloginPageCurrent() && super.onCallJsActionBack();
    }

    /**
     * 判断当前页面是否为重新登录页面
     * @return true:是重新登录页面 false:不是重新登录页面
     */
    private boolean isReloginPageCurrent() {
        // Checks for null on both sides; this stays false until onJsRelogin has stored a URL.
        return mUrlWhenRelogin != null && mWebView != null
                && mUrlWhenRelogin.equals(mWebView.getUrl());
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountSdkLog.d("onActivityResult requestCode " + requestCode + ", " + data);
        // The bean's code is parsed as an integer (for example "44" gives 44) and sent as JSON
        // through the country handler; a non-numeric code throws and is only logged.
        if (requestCode == REQ_CODE_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                AccountSdkMobileCodeBean mobileCodeBean = (AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN");
                if (mobileCodeBean != null) {
                    AccountSdkContryBean accountSdkContryBean = new AccountSdkContryBean();
                    try {
                        accountSdkContryBean.setCountry(Integer.parseInt(mobileCodeBean.getCode()));
                        String cmdJsPostData = getCmdJsPostData(AccountSdkJsFunSelectCountryCodes.mHandler, AccountSdkJsonUtil.toJson(accountSdkContryBean));
                        AccountSdkLog.d(cmdJsPostData);
                        doJsPostMessage(cmdJsPostData);
                    } catch (Exception e) {
                        AccountSdkLog.d(e.toString());
                    }
                }
            }
        } else if (requestCode == MTCommandOpenCameraScript.REQUEST_CODE) {
            // The camera result is expected at sImagePath; cropping starts only for an OK result
            // with a non-empty path, and startCropImage also drops it if the file does not exist.
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(sImagePath)) {
                startCropImage(sImagePath, REQUEST_CODE_CROP_IMAGE);
            }
        } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // Both the crop result and the id-card camera result post a stored crop path to
                // the page, not anything read from the result intent.
                MTCommandOpenAlbumScript.postImageInfoToH5(mWebView, AccountSdkBitmapCropUtil.getPhotoCropPath());
            }
        } else if (requestCode == REQ_CODE_TAKE_IDCARD) {
            if (resultCode == Activity.RESULT_OK) {
                MTCommandOpenAlbumScript.postImageInfoToH5(mWebView, AccountSdkBitmapCropUtil.getCameraCropPath());
            }
        } else if (requestCode == REQUEST_CODE_HANDLE_INTENT) {
            if (data != null) {
                // A js_script extra takes priority and is run as is; without it, the result URI's
                // host selects the processor that handles the result, and any missing link ends
                // silently.
                String jsScript = data.getStringExtra("js_script");
                if (!TextUtils.isEmpty(jsScript)) {
                    doJsPostMessage(jsScript);
                } else {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    AccountSdkCommandProtocol commandProtocol = AccountSdkCommandProtocol.setHost(uri.getHost());
                    if (commandProtocol == null) {
                        return;
                    }
                    AccountSdkJsFunDeal processor = commandProtocol.getSchemeProcessor();
                    if (processor == null) {
                        return;
                    }
                    processor.setIDealCallback(this);
                    processor.onActivityResult(uri, getActivity(), mWebView, resultCode, data);
                }
            }
        } else if (requestCode == RC_SIGN_IN) {
            FragmentActivity activity = getActivity();
            OnPlatformLoginListener loginListener = MTAccount.getPlatformLoginCallBack();
            if (loginListener != null) {
                // Falls back to 0 when no login action was recorded for that ordinal.
                int loginAction = loginActionArray.get(AccountSdkPlatform.GOOGLE.ordinal(), 0);
                loginListener.onGoogleActivityResult(activity, mWebView, AccountSdkPlatform.GOOGLE, loginAction, data);
            }
        }else if(requestCode==HuaweiAccountLogin.BIND_REQUEST_CODE){
            FragmentActivity activity = getActivity();
            HuaweiAccountLogin.onActivityResult(activity,requestCode,resultCode,data);
        } else if (requestCode == MTCommandOpenAlbumScript.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null || data.getData() == null) {
                    return;
                }
                // A picked image goes to the crop screen with default settings, and the crop
                // result returns under REQUEST_CODE_CROP_IMAGE.
                AccountSdkPhotoCropActivity.start(getActivity(), data.getData().toString(), REQUEST_CODE_CROP_IMAGE);
            }
        } else if (requestCode == REQ_CODE_ALBUM_IDCARD) {
            // The two album requests share the crop flow but set different corner radius, padding
            // and ratio for the crop box; both return under REQUEST_CODE_CROP_IMAGE and so post
            // the same crop path.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                FragmentActivity activity = getActivity();
                AccountSdkCropExtra resource = new AccountSdkCropExtra();
                resource.mClipBoxRadius = DeviceUtils.dip2fpx(18);
                resource.mClipBoxPadding = (int) DeviceUtils.dip2fpx(15);
                resource.mClipBoxRatio = 1.5858823f;
                resource.mClipBoxWidth = DeviceUtils.dip2px(1.5f);
                AccountSdkPhotoCropActivity.start(activity, data.getData().toString(), resource, REQUEST_CODE_CROP_IMAGE);
            }
        } else if (requestCode == REQ_CODE_ALBUM_ID_CARD_HAND_HELD) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                FragmentActivity activity = getActivity();
                AccountSdkCropExtra resource = new AccountSdkCropExtra();
                resource.mClipBoxRadius = DeviceUtils.dip2fpx(0);
                resource.mClipBoxPadding = (int) DeviceUtils.dip2fpx(48);
                resource.mClipBoxRatio = 0.8368263f;
                resource.mClipBoxWidth = DeviceUtils.dip2px(1.5f);
                AccountSdkPhotoCropActivity.start(activity, data.getData().toString(), resource, REQUEST_CODE_CROP_IMAGE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code is forwarded, and only when a permission helper has been set.
        if (requestCode == REQ_CODE_REQUEST_PERMISSION) {
            if (accountRequestPermission != null) {
                accountRequestPermission.onRequestPermissionsResult(mWebView, grantResults);
            }
        }
    }


    /**
     * The close control follows web history: it is shown when the view can go back and hidden on
     * the first page; nothing changes when closing is unsupported.
     */
    private void showCloseButton(WebView webView) {
        if (AccountSdkUiManager.isSupportCloseWebView()) {
            if (webView.canGoBack()) {
                if (mTopBar != null) {
                    mTopBar.showRightView();
                }

                if (mTopMDBar != null) {
                    mTopMDBar.showRightView();
                }
            } else {
                if (mTopMDBar != null) {
                    mTopMDBar.hiddenRightView();
                }

                if (mTopBar != null) {
                    mTopBar.hiddenLeftSubView();
                }
            }
        }
    }

    /**
     * Does nothing when no activity is attached or the file does not exist.
     */
    private void startCropImage(String originalImagePath, int requestCode) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!FileUtils.isFileExist(originalImagePath)) {
            return;
        }

        AccountSdkPhotoCropActivity.start(activity, originalImagePath, requestCode);
    }

    @Override
    protected void onCallPageSuccess(WebView view, String url) {
        // A finished load also marks the page ready for JS back handling, so a page that never
        // reports ready still gets it.
        mIsInitJs = true;
        showCloseButton(view);
        //非本地url时设置网页title
        if (view == null || mBaseExtra.mIsLocalUrl) {
            return;
        }
        if (mTopBar != null) {
            mTopBar.setTitle(view.getTitle());
        }
        if (mTopMDBar != null) {
            mTopMDBar.setTitle(view.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int id = v.getId();
        // The ids of both bar kinds are checked because either one may be the inflated bar.
        if (id == AccountSdkMDTopBarView.TOP_BAR_LEFT_VIEW_ID
                || id == AccountSdkTopBar.TOP_BAR_LEFT_LAYOUT_ID) {
            if (!onCallJsActionBack()) {
                finishActivity();
            }
        } else if (id == AccountSdkMDTopBarView.TOP_BAR_RIGHT_VIEW_ID
                || id == AccountSdkTopBar.TOP_BAR_LEFT_SUB_ID) {
            finishActivity();
        } else if (id == AccountSdkMDTopBarView.TOP_BAR_RIGHT_TITLE_ID
                || id == AccountSdkTopBar.TOP_BAR_RIGHT_TITLE_ID) {
            // The two clickable flags are read as static fields of the bar classes, and either one
            // being true is enough.
            if (AccountSdkMDTopBarView.TOP_BAR_RIGHT_TITLE_IS_CLICKABLE || AccountSdkTopBar.TOP_BAR_RIGHT_TITLE_IS_CLICKABLE) {
                doJsPostMessage(getCmdJsPostData(AccountSdkJsFunAccountSwitch.mHandler, "{}"));
            }
        }
    }

    @Override
    public void onDestroy() {
        // The task is cancelled so its result step does not load into a destroyed fragment; the
        // shared protocol callbacks and the static top-bar flag are also cleared here.
        if (mReadDataTask != null) {
            mReadDataTask.cancel(true);
            mReadDataTask = null;
        }
        if (mLoadingView != null) {
            mLoadingView.stop();
        }

        if (mTopBar != null) {
            mTopBar.release();
        }

        AccountSdkCommandProtocol.clearCallBack();
        OnPlatformLoginListener loginListener = MTAccount.getPlatformLoginCallBack();
        if (loginListener != null) {
            loginListener.onActivityDestroy(getActivity());
        }
        AccountSdkUiManager.isShowTopBar = false;
        super.onDestroy();
    }

    private String getCmdJsPostData(String handler, String data) {
        // The handler is inserted without quotes and the data as given, so both must be valid
        // JavaScript: handler h with "{}" gives "javascript:WebviewJsBridge.postMessage({handler:
        // h,data: {}});".
        return "javascript:WebviewJsBridge.postMessage({handler: " + handler + ",data: " + data
                + "});";

    }

    @Override
    public void finishActivity() {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("----- finishActivity");
        }
        // With the flag set, the call posts notice "5002" and returns without closing, and it
        // clears the flag so the next call closes the activity.
        if (mIsThirteenCertification) {
            mIsThirteenCertification = false;
            EventBus.getDefault().post(new AccountSdkNoticeEvent(getActivity(), "5002", ""));
            return;
        }
        super.finishActivity();
        // 删除缓存的头像
        AccountSdkBitmapCropUtil.deletePhoto();
    }
}
