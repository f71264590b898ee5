/*
 * Runs the half-screen SSO login page. It shows the avatar, name and app name from the stored SSO
 * login data and, once the agreement is accepted, logs in with that data through a fragment-scoped
 * recent-login view model. Missing SSO data closes the page as soon as the view is built. The
 * switch link hands the activity-scoped login session to the login router to reach other login
 * methods. Like the quick-login page, it listens for authenticator events only between
 * onCreateView and onDestroyView and acts on them only while it is the top fragment.
 */
package com.renvozo.library.account.activity.screen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountActivityStackManager;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.activity.viewmodel.LoginSessionViewModel;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.livedata.AccountEventListener;
import com.renvozo.library.account.open.livedata.InternalAccountEventLiveData;
import com.renvozo.library.account.util.AccountSdkImageLoadUtils;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil;
import com.renvozo.library.account.util.login.LoginSession;

import kotlin.Unit;

/**
 * SSO登录页面
 *
 */
public class ScreenSsoFragment extends AccountSdkBaseFragment implements View.OnClickListener, OnKeyDownHandler {

    private AccountSdkRuleViewModel accountSdkRuleViewModel;

    private AccountSdkRecentViewModel loginViewModel;

    /**
     * Taken from the activity's ViewModelProvider, so it is the same session other login pages of
     * that activity use.
     */
    private LoginSession loginSession;

    public static ScreenSsoFragment newFragment() {
        final ScreenSsoFragment screenSsoLoginFragment = new ScreenSsoFragment();
        Bundle bundle = new Bundle();
        // Attaches an empty arguments bundle; nothing is read from it in the code shown.
        screenSsoLoginFragment.setArguments(bundle);
        return screenSsoLoginFragment;
    }

    @Override
    public int pageTag() {
        // Same value as the literal 0 passed to the rule view model in onViewCreated.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // observeForever ignores lifecycle, so the removeObserver in onDestroyView is required to
        // stop events after the view is destroyed.
        InternalAccountEventLiveData.INSTANCE.observeForever(accountEventListener);
        return inflater.inflate(R.layout.accountsdk_login_screen_sso_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        InternalAccountEventLiveData.INSTANCE.removeObserver(accountEventListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountSdkRuleViewModel = new ViewModelProvider(this).get(AccountSdkRuleViewModel.class);
        accountSdkRuleViewModel.init(SceneType.HALF_SCREEN, 0);
        loginSession = new ViewModelProvider(requireActivity()).get(LoginSessionViewModel.class).getLoginSession();
        loginViewModel = new ViewModelProvider(this).get(AccountSdkRecentViewModel.class);
        // Configures the view model with the SSO screen name and this page's statistics codes
        // before any login call.
        loginViewModel.init(ScreenName.SSO, "5", "", "C5A3L1");
        initView(view);
    }

    public void initView(View view) {
        final ImageView ivLoginClose = view.findViewById(R.id.iv_login_close);
        final TextView tvSsoTitle = view.findViewById(R.id.tv_sso_title);
        final ImageView ivLoginHistoryPic = view.findViewById(R.id.iv_login_pic);
        final TextView tvLoginHistoryName = view.findViewById(R.id.tv_login_name);
        final TextView tvLoginHistorySwitch = view.findViewById(R.id.tv_login_switch);
        final Button tvLoginSso = view.findViewById(R.id.btn_login_sso);

        ivLoginClose.setOnClickListener(this);
        tvLoginHistorySwitch.setOnClickListener(this);
        tvLoginSso.setOnClickListener(this);

        // Without SSO data there is nothing to show or log in with, so the page closes and the
        // analytics and agreement setup below are skipped.
        AccountSdkLoginSsoCheckBean.DataBean loginSsoBean = AccountSdkLoginSsoUtil.getSsoLoginData();
        if (loginSsoBean == null) {
            finishActivity();
            return;
        }

        AccountSdkImageLoadUtils.loadAvatar(ivLoginHistoryPic, loginSsoBean.getIcon());
        tvLoginHistoryName.setText(loginSsoBean.getScreen_name());
        String appName = loginSsoBean.getApp_name();
        // An empty app name leaves the title as laid out. Otherwise the name is wrapped in a font
        // tag with a fixed blue or with the UI client's cancel-button color when one is set.
        if (!TextUtils.isEmpty(appName)) {
            AccountUIClient accountUiClient = MTAccount.getAccountUiClient();
            if (accountUiClient == null || accountUiClient.getAccountCancelButtonTextColor() == 0) {
                appName = "<font color=\"#4085FA\">" + appName + "</font>";
            } else {
                Context context = view.getContext();
                // Masking with 0xFFFFFF drops the alpha byte so exactly six hex digits remain,
                // e.g. 0xFF1A2B3C becomes "#1A2B3C".
                String color = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, accountUiClient.getAccountCancelButtonTextColor())));
                appName = "<font color=\"" + color + "\">" + appName + "</font>";
            }
            String msgTip = String.format(getResources().getString(R.string.accountsdk_login_sso_msg_tip), appName);
            // Parsed as HTML so the font tag colors only the app name inside the tip text.
            tvSsoTitle.setText(Html.fromHtml(msgTip));
        }

        AccountAnalytics.accessHalfPage(ScreenName.SSO, accountSdkRuleViewModel.isAgreed());
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "5", "1", "C5A1L1");
        // Unlike the quick-login page, no operator name is passed to the agreement fragment.
        getChildFragmentManager().beginTransaction().add(R.id.fragment_agree_rule_content, new AccountAgreeRuleFragment()).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_login_close) {
            AccountAnalytics.userClickInHalfScreen(ScreenName.SSO, "back", accountSdkRuleViewModel.isAgreed());
            AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "5", "2", "C5A2L1S3");
            finishActivity();
        } else if (id == R.id.tv_login_switch) {
            AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "5", "2", "C5A2L1S2");
            gotoOther();
            AccountAnalytics.userClickInHalfScreen(ScreenName.SSO, "login_other", accountSdkRuleViewModel.isAgreed());
        } else if (id == R.id.btn_login_sso) {
            // SSO data is read again at click time instead of reusing the copy from initView, and
            // may be null.
            AccountSdkLoginSsoCheckBean.DataBean loginSsoBean = AccountSdkLoginSsoUtil.getSsoLoginData();
            AccountAnalytics.userClickInHalfScreen(ScreenName.SSO, "login", accountSdkRuleViewModel.isAgreed(), null, null, loginSsoBean != null ? loginSsoBean.getApp_name() : null);
            AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "5", "2", "C5A2L1S1");
            startLogin(loginSsoBean);
        }
    }

    private void startLogin(@Nullable AccountSdkLoginSsoCheckBean.DataBean loginSsoBean) {
        if (!accountSdkRuleViewModel.isAgreed()) {
            // The tip's callback calls startLogin again with the same data, so the agreement check
            // is repeated before logging in.
            accountSdkRuleViewModel.showAgreeTip("email", "", () -> {
                startLogin(loginSsoBean);
                return Unit.INSTANCE;
            });
            return;
        }
        // Casts the host to BaseAccountSdkActivity and passes the SSO data even if it is null.
        loginViewModel.loginBySso((BaseAccountSdkActivity) requireActivity(), loginSsoBean, null);
    }

    /**
     * 跳转至其他登录方式
     */
    private void gotoOther() {
        // The router needs an activity, so a detached fragment does nothing.
        if (getActivity() == null) {
            return;
        }
        AccountSdkLoginRouter.ssoSwitchLogin(getActivity(), this, loginSession);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AccountAnalytics.userClickInHalfScreen(ScreenName.SSO, "key_back", accountSdkRuleViewModel.isAgreed());
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "5", "2", "C5A2L1S3");
        // Logged with the same code as the close button; returning false lets the host still
        // handle the back key.
        return false;
    }

    private final AccountEventListener accountEventListener = new AccountEventListener() {
        @Override
        public void onAccountAppAuthenticatorClick(int code, String clientId, String mtid, String scope, AccountSdkLoginSuccessBean loginFastBean) {
            final FragmentActivity activity = getActivity();
            if (!(activity instanceof BaseAccountSdkActivity)) {
                return;
            }
            if (!AccountActivityStackManager.isTopFragment(ScreenSsoFragment.this)) {
                return;
            }
            if (R.id.tv_cancel == code) {
                loginViewModel.logout(loginFastBean);
            } else if (R.id.tv_agree == code) {
                loginViewModel.authenticator((BaseAccountSdkActivity) activity, clientId, mtid, scope, loginFastBean);
            } else if (R.id.tv_login_other == code) {
                loginViewModel.logout(loginFastBean);
            } else if (R.id.tv_logoff == code) {
                MTAccount.startLogoffActivity(activity, loginFastBean.getAccess_token(), loginFastBean.getExpires_at(),
                        loginFastBean.getRefresh_token(), loginFastBean.getRefresh_expires_at());
            }
        }
    };
}
