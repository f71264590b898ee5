/*
 * Shows a full-screen single sign-on screen built from stored SSO data: an avatar, a name and a
 * message naming the other app. A button logs in through that data and a link switches to other
 * login methods. Each click and back path records analytics and a statistics request before
 * acting. Login is gated on rule agreement: without it a tip is shown whose callback retries the
 * same login. A missing session or missing SSO data finishes the activity.
 */
package com.renvozo.library.account.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkImageLoadUtils;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

import kotlin.Unit;

public class AccountSdkLoginSsoActivity extends AccountSdkLoginBaseActivity<AccountSdkRecentViewModel> implements View.OnClickListener {

    private LoginSession loginSession;
    private AccountSdkRuleViewModel accountSdkRuleViewModel;

    public static void start(Context context, LoginSession loginSession) {
        final Intent intent = new Intent(context, AccountSdkLoginSsoActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        loginSession.serialize(intent);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_sso_activity);
        // The session is checked before the rule view model is created, so a launch without one
        // finishes at once.
        this.loginSession = LoginSession.deSerialize(getIntent());
        if (loginSession == null) {
            finish();
            return;
        }
        accountSdkRuleViewModel = new ViewModelProvider(this).get(AccountSdkRuleViewModel.class);
        accountSdkRuleViewModel.init(SceneType.FULL_SCREEN, 0);
        initView();


    }

    public void initView() {
        // The recent-login view model is told which screen and statistics codes to report for SSO
        // logins.
        getLoginViewModel().init(ScreenName.SSO, "5", "", "C5A3L1");
        final AccountSdkNewTopBar accountSdkTopBar = findViewById(R.id.accountsdk_login_top_bar);
        final ImageView imageView = findViewById(R.id.iv_login_pic);
        final TextView tvName = findViewById(R.id.tv_login_name);
        final TextView tvMsg = findViewById(R.id.tv_login_msg);
        final Button btnSso = findViewById(R.id.btn_login_sso);
        final TextView tvLoginSwitch = findViewById(R.id.tv_login_switch);
        // If no SSO data is available the screen has nothing to show, so the activity finishes
        // before any listener is set.
        final AccountSdkLoginSsoCheckBean.DataBean dataBean = AccountSdkLoginSsoUtil.getSsoLoginData();
        //找不到数据直接kill自己
        if (dataBean == null) {
            finish();
            return;
        }
        AccountSdkImageLoadUtils.loadAvatar(imageView, dataBean.getIcon());
        tvName.setText(dataBean.getScreen_name());

        //对方的appname
        String appName = dataBean.getApp_name();
        // With an empty app name the message view keeps its layout text.
        if (!TextUtils.isEmpty(appName)) {
            final AccountUIClient accountUIClient = MTAccount.getAccountUiClient();
            final String defaultColor = "#4085FA";
            // The app name is HTML-encoded because it is spliced into markup that Html.fromHtml
            // parses; tags in the name then show as text.
            final String safeAppName = TextUtils.htmlEncode(appName);
            String colorText = "<font color=\"" + defaultColor + "\">" + safeAppName + "</font>";
            // A custom cancel-button color overrides the default. The alpha byte is masked off and
            // six hex digits are formatted, so a resolved 0xFF112233 becomes "#112233".
            if (accountUIClient != null && accountUIClient.getAccountCancelButtonTextColor() != 0) {
                int resourceID;
                resourceID = ContextCompat.getColor(this, accountUIClient.getAccountCancelButtonTextColor());
                int color = 0x00ffffff & resourceID;
                String colorIntToHEXString = String.format("#%06X", color);
                colorText = "<font color=\"" + colorIntToHEXString + "\">" + safeAppName + "</font>";
            }
            // The tip string receives the whole font-tagged name as its format argument before the
            // HTML is parsed.
            String text = String.format(getResources().getString(R.string.accountsdk_login_sso_msg_tip), colorText);
            tvMsg.setText(Html.fromHtml(text));
        }
        accountSdkTopBar.setOnBackClickListener(v -> {
            AccountAnalytics.userClickInFullScreen(ScreenName.SSO, "back",
                    accountSdkRuleViewModel.isAgreed());
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "5", "2", "C5A2L1S3");
            finish();
        });
        btnSso.setOnClickListener(this);

        tvLoginSwitch.setOnClickListener(this);
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "5", "1", "C5A1L1");
        AccountAnalytics.accessPage(ScreenName.SSO, accountSdkRuleViewModel.isAgreed());
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The agreement rule fragment is added into its own container next to the SSO controls.
        transaction.add(R.id.fragment_agree_rule_content, new AccountAgreeRuleFragment()).commitAllowingStateLoss();
    }

    /**
     * 点击返回键的回调，主要是放到AccountAnalytics里统计
     */
    @Override
    public void onBackPressed() {
        // Analytics are recorded after the default back handling has begun finishing the activity.
        super.onBackPressed();
        AccountAnalytics.userClickInFullScreen(ScreenName.SSO, "key_back",
                accountSdkRuleViewModel.isAgreed());
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "5", "2", "C5A2L1S3");
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login_sso) {
            // SSO data is read again at click time, and a null result is passed on as a null app
            // name in the analytics.
            final AccountSdkLoginSsoCheckBean.DataBean ssoDataBean = AccountSdkLoginSsoUtil.getSsoLoginData();
            AccountAnalytics.userClickInFullScreen(ScreenName.SSO, "login",
                    accountSdkRuleViewModel.isAgreed(), null, null,
                    ssoDataBean != null ? ssoDataBean.getApp_name() : null);
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "5", "2", "C5A2L1S1");
            startLogin(ssoDataBean);
        } else if (v.getId() == R.id.tv_login_switch) {
            //sso切换账号
            AccountAnalytics.userClickInFullScreen(ScreenName.SSO, "login_other",
                    accountSdkRuleViewModel.isAgreed());
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "5", "2", "C5A2L1S2");
            AccountSdkLoginRouter.ssoSwitchLogin(this, null, loginSession);

        }
    }

    /**
     * Called again from the agreement tip callback with the same data, so agreement is checked
     * once more before logging in.
     */
    private void startLogin(AccountSdkLoginSsoCheckBean.DataBean dataBean) {
        if (!accountSdkRuleViewModel.isAgreed()) {

            accountSdkRuleViewModel.showAgreeTip("sso", "", () -> {
                startLogin(dataBean);
                return Unit.INSTANCE;
            });
            return;
        }
        final AccountSdkRecentViewModel accountSdkRecentViewModel = getLoginViewModel();
        // The actual SSO login is delegated to the recent-login view model with this activity as
        // context.
        accountSdkRecentViewModel.loginBySso(this, dataBean, null);
    }


    @Override
    public Class<AccountSdkRecentViewModel> getLoginViewModelClass() {
        return AccountSdkRecentViewModel.class;
    }

    @Override
    protected int exitPage() {
        return 0;
    }

    @Override
    public int pageTag() {
        return 0;
    }


}
