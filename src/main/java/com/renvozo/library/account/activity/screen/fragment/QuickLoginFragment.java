/*
 * Runs the half-screen one-tap operator login page. It shows the phone number that the current
 * operator's quick-login implementation reports. When the login button is pressed, it asks that
 * operator's SDK for a token and hands the token to the quick-login view model. The login session
 * and quick-login view model are taken from the activity's ViewModelProvider, so sibling fragments
 * share them, while the agreement-rule view model belongs to this fragment alone. Token or login
 * failures and the SMS button lead to the SMS login fragment through the host's fragment
 * transaction, or to a separate SMS activity when there is none. Between onCreateView and
 * onDestroyView the page flags the quick-login screen as showing and listens for authenticator
 * events, acting on them only while it is the top fragment.
 */
package com.renvozo.library.account.activity.screen.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountActivityStackManager;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSmsActivity;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.activity.viewmodel.LoginSessionViewModel;
import com.renvozo.library.account.agreement.AgreementResManager;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.inner.LoginActionHandler;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.open.livedata.AccountEventListener;
import com.renvozo.library.account.open.livedata.InternalAccountEventLiveData;
import com.renvozo.library.account.quicklogin.QuickLoginFactory;
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.account.util.MobileOperatorUtil;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;
import com.renvozo.library.util.device.DeviceUtils;

import kotlin.Unit;

public class QuickLoginFragment extends AccountSdkBaseFragment implements View.OnClickListener, OnKeyDownHandler {

    private AccountSdkRuleViewModel accountSdkRuleViewModel;

    private LoginSession mLoginSession;

    /**
     * Set in initView from the device's mobile operator; when none is found the page closes before
     * the login button and agreement area are set up.
     */
    private MobileOperator currentOperator;

    /**
     * Shared by both token-failure and login-failure dialogs. Confirming switches to the SMS login
     * fragment, or starts a separate SMS activity when the host is not a fragment-transaction host.
     */
    private final AccountSdkLoginBaseDialog.OnDialogItemClick onDialogItemClick = new AccountSdkLoginBaseDialog.OnDialogItemClick() {
        @Override
        public void onSureClick() {
            OnFragmentTransaction fragmentTransaction = getFragmentTransaction();
            if (fragmentTransaction != null) {
                SmsLoginFragment fragment = SmsLoginFragment.newInstance();
                fragmentTransaction.openNewFragment(QuickLoginFragment.this, fragment);
            } else {
                AccountSdkLoginScreenSmsActivity.start(requireActivity(), mLoginSession);
            }
        }

        // Cancel and other choices take no action here.
        @Override
        public void onCancelClick() {

        }

        @Override
        public void onOtherClick() {

        }
    };

    /**
     * Activity-scoped, so token requests and login state survive switching between fragments of
     * the same activity.
     */
    private AccountQuickLoginViewModel loginViewModel;

    public static QuickLoginFragment newFragment() {
        return new QuickLoginFragment();
    }

    @Override
    public int pageTag() {
        // Passed to the rule view model and to the platform list fragment so both know which page
        // they serve.
        return 3;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        QuickLoginNetworkMonitor.setQuickLoginOrBindShowing(true);
        // observeForever is not tied to a lifecycle, so the removeObserver in onDestroyView is
        // what stops events reaching this fragment after its view is gone.
        InternalAccountEventLiveData.INSTANCE.observeForever(accountEventListener);
        return inflater.inflate(R.layout.account_sdk_quick_login_dialog, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        InternalAccountEventLiveData.INSTANCE.removeObserver(accountEventListener);
        QuickLoginNetworkMonitor.setQuickLoginOrBindShowing(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoginSession = new ViewModelProvider(requireActivity()).get(LoginSessionViewModel.class).getLoginSession();
        loginViewModel = new ViewModelProvider(requireActivity()).get(AccountQuickLoginViewModel.class);
        accountSdkRuleViewModel = new ViewModelProvider(this).get(AccountSdkRuleViewModel.class);
        // Must run before initView, which reads isAgreed() for every analytics call.
        accountSdkRuleViewModel.init(SceneType.HALF_SCREEN, pageTag());
        loginViewModel.setSceneType(SceneType.HALF_SCREEN);
        initView(view);
    }

    private void initView(View view) {
        final AccountHalfScreenTitleView titleView = view.findViewById(R.id.title_view);
        final TextView tvQuickNumber = view.findViewById(R.id.tv_login_quick_number);
        final Button tvLoginQuick = view.findViewById(R.id.btn_login_quick);
        final TextView tvLoginOperator = view.findViewById(R.id.tv_login_operator);

        titleView.setTitle(getResources().getString(R.string.accountsdk_title_operator_login));
        // Logs the click, then uses this class's finishActivity, which may go back to a previous
        // fragment instead of closing the activity.
        titleView.setOnCloseListener(v -> {
            AccountAnalytics.userClickInHalfScreen(ScreenName.QUICK, "back", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator));
            finishActivity();
        });

        titleView.setRightButton(getString(R.string.accountsdk_help_zh)
                , v -> {
                    AccountAnalytics.userClickInHalfScreen(ScreenName.QUICK, "help", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator));
                    AccountSdkHelpCenterActivity.start(v.getContext(), AccountSdkHelpCenterActivity.FROM_QUICK_LOGIN);
                });

        final View loginWithSms = view.findViewById(R.id.btn_login_with_sms);
        loginWithSms.setOnClickListener(v -> {

            AccountAnalytics.userClickInHalfScreen(ScreenName.QUICK, "phone", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator));
            FragmentActivity activity = getActivity();
            // The click can arrive after the activity has gone or started finishing, in which case
            // nothing is logged or launched.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "10", "2", "C10A2L1S3"
                    , MobileOperator.getStaticsOperatorName(currentOperator));
            // The callback uses the same routing as the dialog's confirm: the SMS fragment through
            // the host transaction, otherwise the SMS activity with the shared session.
            LoginActionHandler.launch(activity, AccountSdkPlatform.SMS, () -> {
                        OnFragmentTransaction fragmentTransaction = getFragmentTransaction();
                        if (fragmentTransaction != null) {
                            SmsLoginFragment fragment = SmsLoginFragment.newInstance();
                            fragmentTransaction.openNewFragment(QuickLoginFragment.this, fragment);
                        } else {
                            AccountSdkLoginScreenSmsActivity.start(activity, mLoginSession);
                        }
                    }
            );
        });

        currentOperator = MobileOperatorUtil.getMobileOperator(getActivity());

        // Returning here skips the number display, the login button listener, the platform list
        // and the agreement fragment.
        if (currentOperator == null) {
            finishActivity();
            return;
        }

        tvQuickNumber.setText(QuickLoginFactory.get(currentOperator).getSecurityPhone());
        tvLoginOperator.setText(AgreementResManager.getOperatorServiceText(getActivity(), currentOperator.getOperatorName()));

        titleView.setOnClickListener(this);
        // Clicks go to onClick, which starts login only for the btn_login_quick id.
        tvLoginQuick.setOnClickListener(this);

        AccountStatisApi.accessHalfPageStatics("10", mLoginSession.getFromScene(), "C10A1L1", MobileOperator.getStaticsOperatorName(currentOperator));
        AccountAnalytics.accessHalfPage(ScreenName.QUICK, accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator) );

        // The 40dp value is converted to pixels for the current screen density before it is passed
        // in.
        final PlatformExpandableFragment platformExpandableFragment = PlatformExpandableFragment.newInstance(pageTag(), SceneType.HALF_SCREEN, DeviceUtils.dip2px(40f), currentOperator);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.other_login_way_content, platformExpandableFragment)
                .commitAllowingStateLoss();

        AccountUIClient accountUiClient = MTAccount.getAccountUiClient();

        // Subtitle precedence: text set on the login builder wins; otherwise the UI client's
        // string resource is used if its id is nonzero; otherwise no subtitle is set.
        String dialogSubTitle = mLoginSession.getLoginBuilder().getDialogSubTitle();

        if (!TextUtils.isEmpty(dialogSubTitle)) {
            titleView.setSubTitle(dialogSubTitle);
        } else if (accountUiClient != null && accountUiClient.getDialogSubTitle() != 0) {
            titleView.setSubTitle(getString(accountUiClient.getDialogSubTitle()));
        }

        initAgreeRuleLayout();
    }

    @Override
    public void onClick(View v) {
        // Any other view routed here, such as the title view, is ignored.
        if (v.getId() == R.id.btn_login_quick) {
            AccountAnalytics.userClickInHalfScreen(ScreenName.QUICK, "login", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator));
            startLogin();
        }
    }

    /**
     * 开始登录
     *
     */
    private void startLogin() {
        final BaseAccountSdkActivity activity = (BaseAccountSdkActivity)getActivity();
        // A detached fragment has no activity, so login is silently skipped.
        if (activity == null) return;
        // Without agreement a tip is shown whose callback calls startLogin again, so the agreement
        // check is repeated before any token is requested.
        if (!accountSdkRuleViewModel.isAgreed()) {
            accountSdkRuleViewModel.showAgreeTip("quick", "",
                    () -> {
                        startLogin();
                        return Unit.INSTANCE;
                    });
            return;
        }
        // 请求对应运营商SDK的token，回调登录接口
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "10", "2", "C10A2L1S1"
                , MobileOperator.getStaticsOperatorName(currentOperator));
        // Observed with this fragment as owner, so results stop after it is destroyed. A null
        // token offers a switch to another login method. A token goes to quickLogin, and both
        // paths share onDialogItemClick for SMS fallback.
        loginViewModel.getToken(activity, currentOperator, "half").observe(this, baseToken -> {
            if (baseToken == null) {
                loginViewModel.showSwitchLoginMethod(activity, onDialogItemClick);
            } else {
                loginViewModel.quickLogin(activity, currentOperator, baseToken, null, onDialogItemClick);
            }
        });
    }

    @Override
    public void finishActivity() {
        // The exit is logged every time, whether the page goes back or the activity closes.
        AccountStatisApi.accessHalfPageStatics("10", mLoginSession.getFromScene(), "C10A2L1S4", MobileOperator.getStaticsOperatorName(currentOperator));
        OnFragmentTransaction fragmentTransaction = getFragmentTransaction();
        // Goes back within the host only when the host reports it can show other fragments;
        // otherwise the activity is finished.
        if (fragmentTransaction != null && fragmentTransaction.canShowOthers(this)) {
            fragmentTransaction.goBack();
        } else {
            super.finishActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AccountAnalytics.userClickInHalfScreen(ScreenName.QUICK, "key_back", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator));
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "10", "2", "C10A2L1S5", MobileOperator.getStaticsOperatorName(currentOperator));
        // Returning false leaves the key unconsumed, so the host still performs its own back
        // handling after logging.
        return false;
    }

    private void initAgreeRuleLayout() {
        AccountAgreeRuleFragment fragment;
        // Only initView calls this, and only after the null check, so it always supplies an
        // operator name from there.
        if (currentOperator != null) {
            fragment = AccountAgreeRuleFragment.newInstance(currentOperator.getOperatorName());
        } else {
            fragment = AccountAgreeRuleFragment.newInstance(null);
        }
        // add rather than replace, so calling this twice on one view would stack fragments.
        getChildFragmentManager().beginTransaction().add(R.id.fragment_agree_rule_content, fragment).commitAllowingStateLoss();
    }

    private final AccountEventListener accountEventListener = new AccountEventListener() {
        @Override
        public void onAccountAppAuthenticatorClick(int code, String clientId, String mtid, String scope, AccountSdkLoginSuccessBean loginFastBean) {
            final FragmentActivity activity = getActivity();
            // Events are global, so each listening fragment filters: only a BaseAccountSdkActivity
            // host and the top fragment respond.
            if (!(activity instanceof BaseAccountSdkActivity)) {
                return;
            }
            if (!AccountActivityStackManager.isTopFragment(QuickLoginFragment.this)) {
                return;
            }
            // The code is the id of the clicked view. Cancel and "login other" both log out the
            // pending account, agree runs authorization with the given client, id and scope, and
            // logoff opens the logoff page with the bean's tokens and expiries.
            if (R.id.tv_cancel == code) {
                loginViewModel.logout(loginFastBean);
            } else if (R.id.tv_agree == code) {
                loginViewModel.authenticator((BaseAccountSdkActivity) activity, clientId, mtid, scope, loginFastBean);
            } else if (R.id.tv_login_other == code) {
                loginViewModel.logout(loginFastBean);
            } else if (R.id.tv_logoff == code) {
                MTAccount.startLogoffActivity(activity, loginFastBean.getAccess_token(), loginFastBean.getExpires_at()
                        , loginFastBean.getRefresh_token(), loginFastBean.getRefresh_expires_at());
            }
        }
    };

}
