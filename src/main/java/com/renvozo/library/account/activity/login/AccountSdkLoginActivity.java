/*
 * Shows a full-screen one-tap login screen for the phone number carried in a LoginSession, using
 * the carrier detected on the device. start packs the session into the Intent. onCreate sets up
 * the agreement rule view model, marks the quick-login screen as showing in
 * QuickLoginNetworkMonitor, and builds the views in initView, which closes the screen if the
 * session or the carrier is missing. The login button goes through startLogin. It first requires
 * agreement, then asks the login view model for a token, and either logs in with it or offers a
 * switch to SMS login through onDialogItemClick. The back, help and SMS buttons record analytics
 * and statistics before they act, and onDestroy clears the showing flag.
 */
package com.renvozo.library.account.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment;
import com.renvozo.library.account.activity.screen.fragment.PlatformExpandableFragment;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.agreement.AgreementResManager;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.inner.LoginActionHandler;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor;
import com.renvozo.library.account.util.MobileOperatorUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUIUtil;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.util.device.DeviceUtils;

import kotlin.Unit;

/**
 * 快速登录界面
 */
public class AccountSdkLoginActivity extends AccountSdkLoginBaseActivity<AccountQuickLoginViewModel> implements View.OnClickListener {

    @Override
    protected int exitPage() {
        return 0;
    }

    /**
     * Stores the session in the Intent extras. A non-Activity context has no task to join, so
     * FLAG_ACTIVITY_NEW_TASK is added for startActivity to work from it.
     */
    public static void start(Context context, LoginSession session) {
        Intent intent = new Intent(context, AccountSdkLoginActivity.class);
        session.serialize(intent);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Restored from the Intent in initView and handed unchanged to the SMS login screen when the
     * user switches.
     */
    private LoginSession loginSession;
    /**
     * Feeds the operator text, the platform fragment, the token request and every statistics call.
     * initView finishes the screen if it is null.
     */
    private MobileOperator currentOperator;
    private AccountSdkRuleViewModel accountSdkRuleViewModel;

    /**
     * Page identifier passed to the rule view model and to the platform fragment.
     */
    @Override
    public int pageTag() {
        return 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_quick_activity);
        // Must exist before initView, because its isAgreed is read in every click handler and in
        // the page-access analytics at the end of initView.
        accountSdkRuleViewModel = new ViewModelProvider(this).get(AccountSdkRuleViewModel.class);
        accountSdkRuleViewModel.init(SceneType.FULL_SCREEN, pageTag());

        // Paired with the reset in onDestroy. onDestroy still runs when initView finishes early,
        // so the flag is cleared on those paths too.
        QuickLoginNetworkMonitor.setQuickLoginOrBindShowing(true);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QuickLoginNetworkMonitor.setQuickLoginOrBindShowing(false);
    }

    public void initView() {
        // A missing session ends the screen before any view is touched, so the code after this
        // point can rely on loginSession being non-null.
        loginSession = LoginSession.deSerialize(getIntent());
        if (loginSession == null) {
            finish();
            return;
        } else {
            loginSession.loadViewModel(this);
        }
        AccountSdkNewTopBar accountSdkTopBar = findViewById(R.id.accountsdk_login_top_bar);
        TextView tvQuickNumber = findViewById(R.id.tv_login_quick_number);
        AccountCustomButton btnQuickLogin = findViewById(R.id.btn_login_quick);
        TextView tvLoginOperator = findViewById(R.id.tv_login_operator);

        tvQuickNumber.setText(loginSession.getQuickPhone());

        // Without a detected carrier there is nothing to request a token from, so the screen
        // closes. The phone number text has already been set at this point.
        currentOperator = MobileOperatorUtil.getMobileOperator(this);
        if (currentOperator == null) {
            finish();
            return;
        }
        tvLoginOperator.setText(AgreementResManager.getOperatorServiceText(this, currentOperator.getOperatorName()));

        // Called after currentOperator is known, so the agreement fragment receives the operator's
        // name.
        initAgreeRuleLayout();
        PlatformExpandableFragment platformFragment = PlatformExpandableFragment.newInstance(pageTag(),
                SceneType.FULL_SCREEN, DeviceUtils.dip2px(40), currentOperator);
                getSupportFragmentManager().beginTransaction().replace(R.id.fly_platform_login, platformFragment).commitAllowingStateLoss();

        accountSdkTopBar.setOnBackClickListener(v -> {
            AccountAnalytics.userClickInFullScreen(ScreenName.QUICK, "back", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator));
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "10", "2", "C10A2L1S4", MobileOperator.getStaticsOperatorName(currentOperator));
            finish();
        });

        accountSdkTopBar.setOnRightTitleClickListener(v -> {
            AccountAnalytics.userClickInFullScreen(ScreenName.QUICK, "help", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator));
            AccountSdkHelpCenterActivity.start(this, AccountSdkHelpCenterActivity.FROM_QUICK_LOGIN);
        });

        findViewById(R.id.btn_login_with_sms).setOnClickListener(view -> {
            //切换登录-短信登录
            AccountAnalytics.userClickInFullScreen(ScreenName.QUICK, "phone", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator));
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "10", "2", "C10A2L1S3", MobileOperator.getStaticsOperatorName(currentOperator));
            // Passes the SMS platform and a callback that opens the SMS login screen with the same
            // session.
            LoginActionHandler.launch(this, AccountSdkPlatform.SMS, () -> AccountSdkLoginSmsActivity.start(this, loginSession));
        });

        btnQuickLogin.setOnClickListener(this);
        // Page-access statistics are sent once for each successful initView, tagged with the
        // session's source scene.
        AccountStatisApi.accessPageStatics("10", loginSession.getFromScene(), "C10A1L1", MobileOperator.getStaticsOperatorName(currentOperator));
        AccountAnalytics.accessPage(ScreenName.QUICK, accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AccountAnalytics.userClickInFullScreen(ScreenName.QUICK, "key_back", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator));
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "10", "2", "C10A2L1S5", MobileOperator.getStaticsOperatorName(currentOperator));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login_quick) {
            // startLogin runs before the login analytic, so the click is recorded even when only
            // the agreement tip appears.
            startLogin();
            AccountAnalytics.userClickInFullScreen(ScreenName.QUICK, "login", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator));
        }
    }

    /**
     * Shared by the token-failure path and by quickLogin. Only confirm acts: it opens the SMS
     * login screen with the same session. Cancel and other do nothing.
     */
    private final AccountSdkLoginBaseDialog.OnDialogItemClick onDialogItemClick =
            new AccountSdkLoginBaseDialog.OnDialogItemClick() {

                @Override
                public void onSureClick() {
                    AccountSdkLoginSmsActivity.start(AccountSdkLoginActivity.this, loginSession);
                }

                @Override
                public void onCancelClick() {
                }

                @Override
                public void onOtherClick() {
                }
            };

    /**
     * Agreement gate: when not agreed, shows the tip tagged "quick" and calls startLogin again
     * from its callback. The statistics and token request run only on a pass where isAgreed is
     * true.
     */
    private void startLogin() {
        if (!accountSdkRuleViewModel.isAgreed()) {
            accountSdkRuleViewModel.showAgreeTip("quick", "", () -> {
                startLogin();
                return Unit.INSTANCE;
            });
            return;
        }

        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "10", "2", "C10A2L1S1", MobileOperator.getStaticsOperatorName(currentOperator));
        AccountQuickLoginViewModel loginViewModel = getLoginViewModel();
        // Each call attaches a new observer to the returned LiveData. A null result means getting
        // the number failed, so the switch dialog is shown; otherwise the token goes to
        // quickLogin.
        loginViewModel.getToken(this, currentOperator, "full").observe(this, result -> {
            if (result == null) {
                //取号失败-关闭界面之后切换到短信登录界面
                loginViewModel.showSwitchLoginMethod(this, onDialogItemClick);
            } else {
                loginViewModel.quickLogin(this, currentOperator, result, null, onDialogItemClick);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any popup window opened through the third-party login util once the screen is no
        // longer visible.
        AccountSdkLoginThirdUIUtil.closePopWindow();
    }

    private void initAgreeRuleLayout() {
        // Falls back to a null operator name when no carrier is set.
        String operatorName = currentOperator != null ? currentOperator.getOperatorName() : null;
        AccountAgreeRuleFragment fragment = AccountAgreeRuleFragment.newInstance(operatorName);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_agree_rule_content, fragment).commitAllowingStateLoss();
    }

    /**
     * Tells the base class which login view model type this screen works with.
     */
    @Override
    public Class<AccountQuickLoginViewModel> getLoginViewModelClass() {
        return AccountQuickLoginViewModel.class;
    }
}
