/*
 * Builds the row of login-platform entries on the account login screens and routes taps on them.
 * initData reads the last login platform from history and the per-page icon config, parses the
 * configured codes into AccountSdkPlatform values minus any excluded through setPlatformFilter,
 * and initPlatformView fills the given LinearLayout with one of four row builders chosen by scene
 * and page type. Each entry carries its platform as a view tag with this class as listener, so
 * onClick reads the tag, records analytics and calls login, which may first ask for rule
 * agreement. setMargin and setPlatformFilter must be called before initData.
 */
package com.renvozo.library.account.activity.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.login.AccountSdkLoginActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSmsActivity;
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction;
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment;
import com.renvozo.library.account.activity.screen.fragment.SmsLoginFragment;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.activity.viewmodel.LoginSessionViewModel;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.open.LoginBuilder;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.platform.HuaWeiAccount;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkImageLoadUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkNetUtils;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUIUtil;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.yy.MTYYSDK;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Acts as the single View.OnClickListener for every platform view it creates, including the large
 * last-platform image, so all taps arrive at onClick.
 */
public class PlatformLoginDelegate implements View.OnClickListener {
    private final FragmentActivity mActivity;
    private final AccountSdkBaseFragment mCurrentFragment;
    private final SceneType mSceneType;
    private final ScreenName mScreenName;
    private final int mPageType;
    private final boolean mIsZHMode;
    /**
     * Agreement state checked before every login; whether it is scoped to the activity or the
     * fragment is decided in the constructor by scene type.
     */
    private final AccountSdkRuleViewModel mRuleViewModel;

    /**
     * Passed to every login activity started from here; shared through LoginSessionViewModel for
     * full and half screen, created fresh for other scene types.
     */
    private final LoginSession loginSession;

    /**
     * Set together by initPlatformView: the parsed list, the history platform (null when there is
     * none), and the platform shown in the large image, which the fixed rows leave out.
     */
    private AccountSdkPlatform[] mPlatforms;
    private AccountSdkPlatform mLastPlatform;
    private AccountSdkPlatform mSkipPlatform;
    private final TextView mLastLoginNickName;
    private final ImageView mLastPlatformImageView;
    private final LinearLayout mOtherPlatformViewGroup;
    private final TextView mLastLoginTips;
    private final MobileOperator mMobileOperator;

    /**
     * Pixel margin handed to ItemPlatformViewAdapter; only the scrolling row uses it.
     */
    private int margin;

    /**
     * Exclusion list: a platform whose code matches any entry here is dropped by filterPlatform;
     * null keeps every platform.
     */
    private List<AccountSdkPlatform> mFilterPlatforms;

    /**
     * Set only by setLastPlatformAsTitle when a history platform exists.
     */
    private boolean isHistoryLogin = false;

    /**
     * The image, nickname and tips views are optional: the large entry is bound only when both the
     * image and nickname views are given, and the fixed rows skip the large entry's platform
     * whenever the image view is given.
     */
    public PlatformLoginDelegate(@NonNull FragmentActivity activity,
                                 @NonNull AccountSdkBaseFragment currentFragment,
                                 @NonNull SceneType sceneType,
                                 @NonNull ScreenName screenName,
                                 @NonNull LinearLayout otherPlatformViewGroup,
                                 @Nullable ImageView lastLoginPlatformImageView,
                                 @Nullable TextView lastLoginNickName,
                                 @Nullable TextView lastLoginTips,
                                 int pageType,
                                 boolean isZHMode,
                                 MobileOperator mobileOperator) {
        this.mActivity = activity;
        this.mCurrentFragment = currentFragment;
        this.mSceneType = sceneType;
        this.mScreenName = screenName;
        this.mLastLoginNickName = lastLoginNickName;
        this.mLastPlatformImageView = lastLoginPlatformImageView;
        this.mOtherPlatformViewGroup = otherPlatformViewGroup;
        this.mLastLoginTips = lastLoginTips;
        this.mPageType = pageType;
        this.mMobileOperator = mobileOperator;
        // FULL_SCREEN scopes the rule view model to the activity and HALF_SCREEN to the fragment,
        // and both take the session from the activity's LoginSessionViewModel so later pages share
        // it; any other scene type gets a fragment-scoped rule model and a new LoginSession built
        // for UI.HALF_SCREEN that belongs to this delegate alone.
        if (sceneType == SceneType.FULL_SCREEN) {
            mRuleViewModel = new ViewModelProvider(mActivity).get(AccountSdkRuleViewModel.class);
            LoginSessionViewModel loginSessionViewModel = new ViewModelProvider(activity).get(LoginSessionViewModel.class);
            loginSession = loginSessionViewModel.loginSession;
        } else if (sceneType == SceneType.HALF_SCREEN) {
            mRuleViewModel = new ViewModelProvider(currentFragment).get(AccountSdkRuleViewModel.class);
            LoginSessionViewModel loginSessionViewModel = new ViewModelProvider(activity).get(LoginSessionViewModel.class);
            loginSession = loginSessionViewModel.loginSession;
        } else {
            mRuleViewModel = new ViewModelProvider(currentFragment).get(AccountSdkRuleViewModel.class);
            loginSession = new LoginSession(new LoginBuilder(UI.HALF_SCREEN));
        }
        mIsZHMode = isZHMode;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setPlatformFilter(List<AccountSdkPlatform> platforms) {
        this.mFilterPlatforms = platforms;

    }

    /**
     * Nothing is built when the configured string parses to null or an empty array, so
     * getPlatforms then stays null. Without history the first configured platform fills the large
     * image and the nickname shows its name; with history the nickname and avatar come from the
     * stored user bean and the tips line names the last platform.
     */
    public void initData() {
        // Read first because the history platform decides both the large entry and which platform
        // the rows skip.
        AccountSdkPlatform lastPlatform = AccountSdkPersistentDataUtils.getHistoryLoginPlatform(MTAccount.getH5AccountConfigs());
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("lastPlatform :" + lastPlatform);
        }

        AccountSdkConfigBean.IconInfo iconInfo = AccountSdkLoginThirdUIUtil.getThirdIconInfo();
        // The page type picks which config entry supplies the platform codes.
        AccountSdkConfigBean.EnAndZh thirdLoginPlatforms = getCodesType(iconInfo);
        AccountSdkPlatform[] platforms = getPlatforms(thirdLoginPlatforms);

        if (platforms != null && platforms.length > 0) {
            if (lastPlatform == null) {
                initPlatformView(platforms, null, platforms[0]);
                if (mLastLoginNickName != null) {
                    mLastLoginNickName.setText(AccountSdkPlatform.getPlatformName(mActivity, platforms[0]));
                }
            } else {
                // Only flags history mode; the views themselves are filled below.
                setLastPlatformAsTitle();
                FragmentActivity activity = getActivity();
                if (mLastLoginNickName != null) {
                    AccountSdkUserHistoryBean accountSdkUserHistoryBean = AccountSdkPersistentDataUtils.readHistoryUserInfoByPlatform();
                    final String greetingName;
                    // When no stored user bean exists the nickname view keeps its earlier text and
                    // styling.
                    if (accountSdkUserHistoryBean != null) {
                        mLastLoginNickName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dip2fpx(14.0F));
                        mLastLoginNickName.setTextColor(activity.getResources().getColor(R.color.color333333));
                        greetingName = accountSdkUserHistoryBean.getScreen_name();
                        mLastLoginNickName.setText(greetingName);
                        AccountSdkImageLoadUtils.loadAvatar(mLastPlatformImageView, accountSdkUserHistoryBean.getAvatar());
                    }
                }
                String loginName = AccountSdkPlatform.getPlatformName(mActivity, lastPlatform);
                if (mLastLoginTips != null && !TextUtils.isEmpty(loginName)) {
                    String lastLogin = activity.getResources().getString(R.string.accountsdk_history_login_tips, loginName);
                    mLastLoginTips.setText(lastLogin);
                    mLastLoginTips.setVisibility(View.VISIBLE);
                }
                // The history platform becomes both mLastPlatform, which adds a statistic on
                // click, and the skipped platform.
                initPlatformView(platforms, lastPlatform, lastPlatform);
            }
        }
    }

    /**
     * Maps page type to a config field: 129 gives page_sms, 128 page_login, 130 page_phone, 260 or
     * 131 page_email, and every other value, such as 132, page_ex_login_history.
     */
    private AccountSdkConfigBean.EnAndZh getCodesType(AccountSdkConfigBean.IconInfo iconInfo) {
        if (mPageType == 129) {
            return iconInfo.page_sms;
        } else if (mPageType == 128) {
            return iconInfo.page_login;
        } else if (mPageType == 130) {
            return iconInfo.page_phone;
        } else if (mPageType == 260 || mPageType == 131) {
            return iconInfo.page_email;
        } else {
            return iconInfo.page_ex_login_history;
        }
    }

    private FragmentActivity getActivity() {
        return mActivity;
    }

    /**
     * Stores the three platform fields before building rows, because every row builder reads them
     * back through getPlatforms and mSkipPlatform.
     */
    private void initPlatformView(AccountSdkPlatform[] platforms, AccountSdkPlatform lastPlatform, AccountSdkPlatform skipLastPlatform) {
        if (mLastLoginNickName != null && mLastPlatformImageView != null) {
            AccountSdkPlatform.setImageResource(skipLastPlatform, mLastPlatformImageView);
            setPlatformClickListener(skipLastPlatform, mLastPlatformImageView);
        }
        mPlatforms = platforms;
        mLastPlatform = lastPlatform;
        mSkipPlatform = skipLastPlatform;
        // AD_HALF_SCREEN always uses the icon-only row; FULL_SCREEN and HALF_SCREEN use their
        // fixed rows only for page type 132 and the scrolling RecyclerView row otherwise; any
        // other scene type leaves the group as it was.
        if (mSceneType == SceneType.AD_HALF_SCREEN) {
            initPlatformViewAd(mOtherPlatformViewGroup);
        } else if (mSceneType == SceneType.FULL_SCREEN) {
            if (mPageType == 132) {
                initPlatformViewFull(mOtherPlatformViewGroup);
            } else {
                initAllPlatformView(mOtherPlatformViewGroup);
            }
        } else if (mSceneType == SceneType.HALF_SCREEN) {
            if (mPageType == 132) {
                initPlatformViewHalf(mOtherPlatformViewGroup);
            } else {
                initAllPlatformView(mOtherPlatformViewGroup);
            }
        }
    }

    private void setLastPlatformAsTitle() {
        isHistoryLogin = true;
    }

    /**
     * Null until initData finds at least one platform.
     */
    @Nullable
    public AccountSdkPlatform[] getPlatforms() {
        return mPlatforms;
    }

    public boolean isHistoryLogin() {
        return isHistoryLogin;
    }

    /**
     * onClick reads this tag back; a view tagged with null ignores clicks because the instanceof
     * check fails.
     */
    public void setPlatformClickListener(@Nullable AccountSdkPlatform platform, @NonNull View view) {
        view.setTag(platform);
        view.setOnClickListener(this);
    }

    /**
     * Chooses the zh or en string by mIsZHMode. With a comma, each item is parsed as an integer
     * code and unknown or filtered codes are skipped in config order, so "3,1,9" with 9 matching
     * no platform yields two entries. Without a comma only an all-digit string is parsed. Empty
     * input or a single unknown or filtered code returns null; a list whose items are all dropped
     * returns an empty array, which initData also treats as nothing to show.
     */
    private AccountSdkPlatform[] getPlatforms(AccountSdkConfigBean.EnAndZh thirdLoginPlatforms) {
        String showPlatforms;
        if (mIsZHMode) {
            showPlatforms = thirdLoginPlatforms.zh;
        } else {
            showPlatforms = thirdLoginPlatforms.en;
        }
        if (!TextUtils.isEmpty(showPlatforms)) {
            if (showPlatforms.contains(",")) {
                String[] items = showPlatforms.split(",");
                List<AccountSdkPlatform> platformList = new ArrayList<>();
                for (String item : items) {
                    AccountSdkPlatform platform = getPlatform(Integer.parseInt(item));
                    if (platform != null && filterPlatform(platform)) {
                        platformList.add(platform);
                    }
                }

                return platformList.toArray(new AccountSdkPlatform[0]);
            } else if (showPlatforms.matches("\\d*")) {
                AccountSdkPlatform platform = getPlatform(Integer.parseInt(showPlatforms));
                if (platform != null && filterPlatform(platform)) {
                    return new AccountSdkPlatform[]{
                            platform
                    };
                }
            }
        }
        return null;
    }

    /**
     * Linear search over every enum value by code; null when none matches.
     */
    private AccountSdkPlatform getPlatform(int platform) {
        for (AccountSdkPlatform p : AccountSdkPlatform.values()) {
            if (p.getCode() == platform) {
                return p;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // The tap is dropped while AccountSdkBaseFragment.isProcessing(500L) reports true.
        if (AccountSdkBaseFragment.isProcessing(500L)) {
            return;
        }
        Object tag = v.getTag();
        if (tag instanceof AccountSdkPlatform) {
            AccountSdkPlatform accountSdkPlatform = (AccountSdkPlatform) tag;
            // The operator name is reported only when a MobileOperator was supplied.
            String operatorName = mMobileOperator != null ? MobileOperator.getStaticsOperatorName(mMobileOperator) : null;
            AccountAnalytics.userClick(mSceneType, mScreenName, accountSdkPlatform.getValue(), mRuleViewModel.isAgreed(), operatorName);
            login(accountSdkPlatform);
        }
    }

    /**
     * If shouldCheckRule asks for it, showAgreeTip is shown and its callback re-enters login with
     * the same platform, so the check runs again before any login starts. Otherwise one extra
     * statistic is sent when the tap is on the history platform, then the switch dispatches; a
     * platform without a case does nothing.
     */
    private void login(AccountSdkPlatform accountSdkPlatform) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("Click Platform " + accountSdkPlatform);
        }
        if (mRuleViewModel.shouldCheckRule(accountSdkPlatform)) {
            mRuleViewModel.showAgreeTip("platform", accountSdkPlatform.getValue(), () -> {
                login(accountSdkPlatform);
                return Unit.INSTANCE;
            });
            return;
        }
        if (mLastPlatform != null && accountSdkPlatform == mLastPlatform) {
            AccountStatisApi.requestStatics(mSceneType, "2", "2", "C2A2L9", accountSdkPlatform.name());
        }
        // Some cases send their statistic before starting login and some after; the QQ and WECHAT
        // helpers send theirs even when the app check fails.
        switch (accountSdkPlatform) {
            case QQ:
                qqLogin();
                break;
            case SMS:
                phoneLogin();
                break;
            case PHONE_PASSWORD:
                passwordLogin();
                break;
            case SINA:
                onPlatformLogin(AccountSdkPlatform.SINA);
                AccountStatisApi.requestStatics(mSceneType, "2", "2", "C2A2L3");
                break;
            case GOOGLE:
                onPlatformLogin(AccountSdkPlatform.GOOGLE);
                AccountStatisApi.requestStatics(mSceneType, "2", "2", "C2A2L5");
                break;
            case WECHAT:
                weChatLogin();
                break;
            case FACEBOOK:
                onPlatformLogin(AccountSdkPlatform.FACEBOOK);
                AccountStatisApi.requestStatics(mSceneType, "2", "2", "C2A2L4");
                break;
            case YY_LIVE:
                AccountStatisApi.requestStatics(mSceneType, "2", "2", "C2A2L13");
                yyLogin();
                break;
            case HUAWEI:
                AccountStatisApi.requestStatics(mSceneType, "2", "2", "C2A2L15");
                huaweiLogin();
                break;
            case EMAIL:
                emailLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Hands the actual login to the host's OnPlatformLoginListener from MTAccount; without network
     * only a toast appears, and with no registered listener the tap has no effect.
     */
    private void onPlatformLogin(AccountSdkPlatform platform) {
        FragmentActivity activity = getActivity();
        if (AccountSdkNetUtils.canNetworking(activity)) {
            OnPlatformLoginListener listener = MTAccount.getPlatformLoginCallBack();
            if (listener != null) {
                listener.onPlatformLogin(activity, null, platform, 0);
            }
        } else {
            mCurrentFragment.toastOnUIThread(R.string.accountsdk_error_network);
        }
    }

    /**
     * Goes straight to MTYYSDK, with no network check and no listener.
     */
    private void yyLogin() {
        MTYYSDK.login(getActivity(), null);
    }

    private void huaweiLogin() {
        onPlatformLogin(AccountSdkPlatform.HUAWEI);
    }

    /**
     * Shows a toast instead of logging in when the checked app package is not installed; the
     * statistic is sent in both branches.
     */
    private void qqLogin() {
        if (!AccountSdkAppUtils.isInstalled("com.tencent.mobileqq")) {
            mCurrentFragment.toastOnUIThread(R.string.accountsdk_login_qq_uninstalled);
        } else {
            onPlatformLogin(AccountSdkPlatform.QQ);
        }
        AccountStatisApi.requestStatics(mSceneType, "2", "2", "C2A2L2");
    }

    /**
     * Same pattern as qqLogin with a different package and toast text.
     */
    private void weChatLogin() {
        if (!AccountSdkAppUtils.isInstalled("com.tencent.mm")) {
            mCurrentFragment.toastOnUIThread(R.string.accountsdk_login_wechat_uninstalled);
        } else {
            onPlatformLogin(AccountSdkPlatform.WECHAT);
        }
        AccountStatisApi.requestStatics(mSceneType, "2", "2", "C2A2L1");
    }


    /**
     * isLogin is true only for page type 128 and forces the SMS flow even when a quick-login
     * number exists. In HALF_SCREEN with a fragment transaction the next page opens as a fragment
     * in place; without one the matching screen activity starts and this activity finishes. Other
     * scene types start the regular login or SMS activity and keep the current one open.
     */
    private void phoneLogin() {
        FragmentActivity activity = getActivity();
        AccountStatisApi.requestStatics(mSceneType, "2", "2", "C2A2L6");
        boolean isLogin = mPageType == 128;
        if (mSceneType == SceneType.HALF_SCREEN) {

            OnFragmentTransaction fragmentTransaction = mCurrentFragment.getFragmentTransaction();
            if (fragmentTransaction != null) {
                //半屏模式 无快捷登录 走短信登录流程
                if (isLogin || TextUtils.isEmpty(AccountSdkLoginQuickUtil.getQuickLoginPhone(activity))) {
                    SmsLoginFragment fragment = SmsLoginFragment.newInstance();
                    fragmentTransaction.openNewFragment(mCurrentFragment, fragment);
                } else {
                    QuickLoginFragment normalQuickLoginFragment = QuickLoginFragment.newFragment();
                    fragmentTransaction.openNewFragment(mCurrentFragment, normalQuickLoginFragment);
                }
            } else {
                // The quick number is stored on the session before starting the activity, so that
                // page receives it through the session.
                final String quickPhone = AccountSdkLoginQuickUtil.getQuickLoginPhone(activity);
                if (!isLogin && !TextUtils.isEmpty(quickPhone)) {
                    loginSession.setQuickPhone(quickPhone);
                    AccountSdkLoginScreenActivity.start(activity, loginSession);
                } else {
                    AccountSdkLoginScreenSmsActivity.start(activity, loginSession);
                }
                // Finishing leaves only the newly started page on top.
                activity.finish();
            }
        } else {
            final String quickPhone = AccountSdkLoginQuickUtil.getQuickLoginPhone(activity);
            if (!isLogin && !TextUtils.isEmpty(quickPhone)) {
                loginSession.setQuickPhone(quickPhone);
                AccountSdkLoginActivity.start(activity, loginSession);
            } else {
                AccountSdkLoginSmsActivity.start(activity, loginSession);
            }
        }
    }

    /**
     * 点击账号密码登录统计并打开账号密码登录页
     */
    private void passwordLogin() {
        AccountStatisApi.requestStatics(mSceneType, "2", "2", "C2A2L12", "page=login");
        AccountSdkLoginPhoneActivity.start(getActivity(), loginSession);
    }

    /**
     * Unlike the other entries this sends no statistic.
     */
    private void emailLogin() {
        AccountSdkLoginEmailActivity.start(getActivity(), loginSession);
    }

    /**
     * Shows at most three labelled entries, or four when HuaWeiAccount.isSupport() is true and
     * HUAWEI is in the list, capped by the list length. A skipped platform does not count toward
     * the cap; for example five platforms, no HUAWEI, skip on the second, shows the first, third
     * and fourth.
     */
    private void initPlatformViewHalf(LinearLayout viewGroup) {
        AccountSdkPlatform[] platforms = getPlatforms();
        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
        AccountSdkPlatform skipPlatform = mSkipPlatform;
        int platformMaxShow = 3;
        for (AccountSdkPlatform platform : platforms) {
            if (HuaWeiAccount.isSupport() && platform.getCode() == AccountSdkPlatform.HUAWEI.getCode()) {
                platformMaxShow = 4;
            }
        }
        platformMaxShow = Math.min(platformMaxShow, platforms.length);
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);

        int i = 0;
        for (AccountSdkPlatform platform : platforms) {
            if (mLastPlatformImageView != null && platform == skipPlatform) {
                continue;
            }
            View view = layoutInflater.inflate(R.layout.accountsdk_platform_dialog_item, viewGroup, false);
            TextView textView = view.findViewById(R.id.tv_platform_name);
            ImageView imageView = view.findViewById(R.id.iv_platform_logo);
            textView.setText(AccountSdkPlatform.getPlatformName(mActivity, platform));
            AccountSdkPlatform.setImageResource(platform, imageView);
            setPlatformClickListener(platform, view);
            viewGroup.addView(view);
            // i counts only added views, so the first shown entry has no left margin even when the
            // list's first platform was skipped.
            if (i > 0) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = DeviceUtils.dip2px(16);
                view.setLayoutParams(layoutParams);
            }
            i++;
            if (i >= platformMaxShow) {
                break;
            }
        }
    }

    /**
     * Same selection and cap as initPlatformViewHalf, but with a different item layout and no
     * margin added between entries.
     */
    private void initPlatformViewFull(LinearLayout viewGroup) {
        AccountSdkPlatform[] platforms = getPlatforms();
        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
        AccountSdkPlatform skipPlatform = mSkipPlatform;
        int platformMaxShow = 3;
        for (AccountSdkPlatform platform : platforms) {
            if (HuaWeiAccount.isSupport() && platform.getCode() == AccountSdkPlatform.HUAWEI.getCode()) {
                platformMaxShow = 4;
            }
        }
        platformMaxShow = Math.min(platformMaxShow, platforms.length);
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);

        int i = 0;
        for (AccountSdkPlatform platform : platforms) {
            if (mLastPlatformImageView != null && platform == skipPlatform) {
                continue;
            }
            View view = layoutInflater.inflate(R.layout.accountsdk_platform_item, viewGroup, false);
            TextView textView = view.findViewById(R.id.tv_platform_name);
            ImageView imageView = view.findViewById(R.id.iv_platform_logo);
            textView.setText(AccountSdkPlatform.getPlatformName(mActivity, platform));
            AccountSdkPlatform.setImageResource(platform, imageView);
            setPlatformClickListener(platform, view);
            viewGroup.addView(view);
            i++;
            if (i >= platformMaxShow) {
                break;
            }
        }
    }

    /**
     * Icon-only variant with black icons and the same selection and cap as the other fixed rows.
     */
    private void initPlatformViewAd(LinearLayout viewGroup) {
        AccountSdkPlatform[] platforms = getPlatforms();
        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
        AccountSdkPlatform skipPlatform = mSkipPlatform;
        //默认显示3个
        int platformMaxShow = 3;
        //有华为登录时默认显示4个
        for (AccountSdkPlatform platform : platforms) {
            if (HuaWeiAccount.isSupport() && platform.getCode() == AccountSdkPlatform.HUAWEI.getCode()) {
                platformMaxShow = 4;
            }
        }
        platformMaxShow = Math.min(platformMaxShow, platforms.length);
        // Example: HUAWEI supported and listed among six platforms gives a cap of four and 16 dp
        // gaps; a two-item list caps at two and gets 32 dp.
        float marginDip = platformMaxShow == 4 ? 16 : 32;
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);

        int i = 0;
        for (AccountSdkPlatform platform : platforms) {
            if (mLastPlatformImageView != null && platform == skipPlatform) {
                continue;
            }
            ImageView imageView = (ImageView) layoutInflater.inflate(R.layout.accountsdk_platform_dialog_black_item, viewGroup, false);
            AccountSdkPlatform.setImageResourceBlack(platform, imageView);
            setPlatformClickListener(platform, imageView);
            viewGroup.addView(imageView);
            if (i > 0) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                layoutParams.leftMargin = DeviceUtils.dip2px(marginDip);
                imageView.setLayoutParams(layoutParams);
            }
            i++;
            if (i >= platformMaxShow) {
                break;
            }
        }
    }

    /**
     * Replaces the group's children with one horizontal RecyclerView listing every parsed
     * platform, including the skipped one, since this path has no skip check; over-scroll is added
     * only for more than four items.
     */
    private void initAllPlatformView(LinearLayout viewGroup) {
        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
        RecyclerView recyclerView = new RecyclerView(viewGroup.getContext());
        viewGroup.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        AccountSdkPlatform[] platforms = getPlatforms();
        ItemPlatformViewAdapter adapter = new ItemPlatformViewAdapter(platforms, margin, viewGroup);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(viewGroup.getContext(), RecyclerView.HORIZONTAL, false));
        if (platforms != null && platforms.length > 4) {
            OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        }
    }

    /**
     * Spreads items across the row width: leftRightMargin is computed on the first bind from
     * mRecyclerViewWidth and reused for every position until a width change resets it.
     */
    private class ItemPlatformViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final AccountSdkPlatform[] accountSdkPlatforms;
        /**
         * Starts as the screen width and is replaced by the parent's laid-out width from the
         * listener below.
         */
        private int mRecyclerViewWidth;
        private final int firstLastMargin;
        private final int itemCount;
        private final int minItemWidth;
        private int leftRightMargin;

        public ItemPlatformViewAdapter(AccountSdkPlatform[] accountSdkPlatforms, int margin, ViewGroup viewGroup) {
            this.accountSdkPlatforms = accountSdkPlatforms;
            this.itemCount = accountSdkPlatforms == null ? 0 : accountSdkPlatforms.length;
            this.minItemWidth = DeviceUtils.dip2px(64);
            // Gap before the first and after the last item: the delegate's margin minus 12 dp.
            this.firstLastMargin = margin - DeviceUtils.dip2px(12);
            Context context = viewGroup.getContext();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            mRecyclerViewWidth = dm.widthPixels;

            //初始宽度取屏幕宽度，监听父控件宽度变化后再重新刷新
            viewGroup.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                // Only a real width change resets leftRightMargin to 0, which makes the next bind
                // recompute it; the refresh is posted 100 ms later rather than run inside the
                // layout pass.
                int recyclerViewWidth = right - left;
                if (mRecyclerViewWidth != recyclerViewWidth) {
                    mRecyclerViewWidth = recyclerViewWidth;
                    leftRightMargin = 0;
                    viewGroup.postDelayed(this::notifyDataSetChanged, 100);
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every item shares one layout and an anonymous holder, so children are looked up
            // again on each bind.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.accountsdk_platform_dialog_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView textView = holder.itemView.findViewById(R.id.tv_platform_name);
            ImageView imageView = holder.itemView.findViewById(R.id.iv_platform_logo);
            AccountSdkPlatform accountSdkPlatform = accountSdkPlatforms[position];
            textView.setText(AccountSdkPlatform.getPlatformName(mActivity, accountSdkPlatform));
            AccountSdkPlatform.setImageResource(accountSdkPlatform, imageView);
            // Taps are bound to the label and logo, not the whole item view.
            setPlatformClickListener(accountSdkPlatform, textView);
            setPlatformClickListener(accountSdkPlatform, imageView);

            final int count = getItemCount();
            //根据父控件宽度推算出item的间距
            if (mRecyclerViewWidth > 0 && leftRightMargin == 0) {
                //间距=（父控件-最小item宽度*4.5-首尾间距）/4/2
                if (count > 4) {
                    // Example at a density where 64 dp is 192 px, with width 1080 and
                    // firstLastMargin 60: (1080 - 864 - 60) / 4 / 2 = 19.5, stored as 19. Four and
                    // a half minimum widths are reserved, so five or more items overflow the row
                    // and scroll.
                    leftRightMargin = (int) (((mRecyclerViewWidth - minItemWidth * 4.5 - firstLastMargin) / 4.0) / 2.0);
                }
                //对于2个item，整体居中显示
                else if (count == 2) {
                    //剩余空间均分
                    leftRightMargin = (mRecyclerViewWidth - minItemWidth * count) / (3 * 2);
                } else if (count > 1) {
                    //可用总空间减去首尾间距后，按中间间隔均分
                    leftRightMargin = (mRecyclerViewWidth - minItemWidth * count - firstLastMargin * 2) / (count - 1) / 2;
                }
            }
            //设置item的宽度和间距
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            // A single item fills the row with no margins, and leftRightMargin is never computed
            // for it.
            if (count == 1) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (count == 2) {
                // Each of two items is 2 * leftRightMargin + minItemWidth wide with margin on the
                // outer side only. Example, width 1080 and 192 px items: (1080 - 384) / 6 = 116,
                // items 424 wide, and 116 + 424 + 424 + 116 = 1080.
                layoutParams.width = leftRightMargin * 2 + minItemWidth;
                if (position == 0) {
                    layoutParams.leftMargin = leftRightMargin;
                } else {
                    layoutParams.leftMargin = 0;
                }
                if (position == 1) {
                    layoutParams.rightMargin = leftRightMargin;
                } else {
                    layoutParams.rightMargin = 0;
                }
            } else if (position == 0 || position == count - 1) {
                //两头位置一边是首尾间距，一边是普通间距
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Ends wrap their content, with firstLastMargin outside and leftRightMargin
                // inside. Example with three items, width 1080, 192 px items and firstLastMargin
                // 60: (1080 - 576 - 120) / 2 / 2 = 96, so ends take 60 and 96 and the middle item
                // is 384 wide.
                layoutParams.leftMargin = position == 0 ? firstLastMargin : leftRightMargin;
                layoutParams.rightMargin = position == count - 1 ? firstLastMargin : leftRightMargin;
            } else {
                // Middle items carry no margins; their extra 2 * leftRightMargin of width forms
                // the gaps on both sides.
                layoutParams.width = leftRightMargin * 2 + minItemWidth;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            }
            holder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            // Fixed at construction; a null array gives zero items, so onBindViewHolder never
            // indexes it.
            return itemCount;
        }
    }

    /**
     * Returns false when the platform's code equals the code of any entry in mFilterPlatforms,
     * true otherwise.
     */
    private boolean filterPlatform(AccountSdkPlatform platform) {
        if (mFilterPlatforms == null) return true;
        for (AccountSdkPlatform filterPlatform : mFilterPlatforms) {
            if (filterPlatform.getCode() == platform.getCode()) {
                return false;
            }
        }
        return true;
    }
}
