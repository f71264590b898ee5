/*
 * Hosts the full-screen SMS login flow, in which a phone-number input fragment and a code
 * verification fragment take turns in fragment_content. A third-party platform login panel is
 * shown only while the input step is active. The login view model's verify-phone LiveData drives
 * the swap: a non-null bean brings up the verification step and pushes it on the back stack, while
 * null, cancel, logoff and "login other" all lead back to the input step. The visibility of
 * mPlatformViewGroup doubles as the record of which step is showing, so back handling, analytics
 * screen names and state resets all branch on it.
 */
package com.renvozo.library.account.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment;
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsVerifyFragment;
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler;
import com.renvozo.library.account.activity.screen.fragment.PlatformExpandableFragment;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUIUtil;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.util.device.DeviceUtils;

/**
 * SMS login screen whose login view model is requested as AccountSdkSmsViewModel but built as
 * AccountSdkSmsLoginViewModel by the factory in getDefaultViewModelProviderFactory.
 */
public class AccountSdkLoginSmsActivity extends AccountSdkLoginBaseActivity<AccountSdkSmsViewModel> {

    /**
     * Platform login panel; VISIBLE means the phone input step is showing and INVISIBLE means the
     * verification step is, which is why the checks below test it rather than the current
     * fragment.
     */
    private View mPlatformViewGroup;
    private TextView titleView;

    /**
     * Set in initView from the launching intent and read again when the verification step opens,
     * to log its from-scene statistics.
     */
    private LoginSession loginSession;
    private AccountSdkRuleViewModel accountSdkRuleViewModel;

    /**
     * The session is serialized into the intent so that initView can restore it; NEW_TASK is added
     * because starting an activity from a non-Activity context requires it.
     */
    public static void start(Context context, LoginSession session) {
        final Intent intent = new Intent(context, AccountSdkLoginSmsActivity.class);
        session.serialize(intent);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCancelClick(AccountSdkLoginSuccessBean data) {
        super.onCancelClick(data);
        // Only the verification step needs undoing; on the input step the panel is already visible
        // and nothing is reset.
        if (mPlatformViewGroup.getVisibility() != View.VISIBLE) {
            toggleFragment(null);
            mPlatformViewGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 短信页面切换到输入手机号输入框页面时要将手机号清空
     */
    @Override
    public void onLogoffClick() {
        // Acts only from the verification step: it blanks the number in the current bean and swaps
        // in a phone extra that keeps the area code with an empty number, so the input fragment
        // reopens with the code kept and the number empty.
        if (mPlatformViewGroup.getVisibility() != View.VISIBLE) {
            final AccountSdkSmsViewModel accountSdkSmsViewModel = getLoginViewModel();
            final AccountSdkVerifyPhoneDataBean accountSdkVerifyPhoneDataBean = accountSdkSmsViewModel.getVerifyPhoneDataBeanLiveData().getValue();
            if (accountSdkVerifyPhoneDataBean != null) {
                accountSdkVerifyPhoneDataBean.setPhoneNum("");
            }
            final AccountSdkPhoneExtra phoneExtra = accountSdkSmsViewModel.getPhoneExtra();
            if (phoneExtra != null) {
                accountSdkSmsViewModel.setPhoneExtra(new AccountSdkPhoneExtra(phoneExtra.getAreaCode(), ""));
            }

            toggleFragment(null);
            mPlatformViewGroup.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 切换回输入手机号页面时清空手机号，保留区号
     *
     * @param loginType
     * @param loginInfo
     */
    @Override
    public void onLoginOtherClick(String loginType, AccountSdkLoginSuccessBean loginInfo) {
        super.onLoginOtherClick(loginType, loginInfo);
        // Same reset as onLogoffClick, run after the base class has handled the switch to another
        // login type.
        if (mPlatformViewGroup.getVisibility() != View.VISIBLE) {
            final AccountSdkSmsViewModel accountSdkSmsViewModel = getLoginViewModel();
            final AccountSdkVerifyPhoneDataBean accountSdkVerifyPhoneDataBean = accountSdkSmsViewModel.getVerifyPhoneDataBeanLiveData().getValue();
            if (accountSdkVerifyPhoneDataBean != null) {
                accountSdkVerifyPhoneDataBean.setPhoneNum("");
            }
            final AccountSdkPhoneExtra phoneExtra = accountSdkSmsViewModel.getPhoneExtra();
            if (phoneExtra != null) {
                accountSdkSmsViewModel.setPhoneExtra(new AccountSdkPhoneExtra(phoneExtra.getAreaCode(), ""));
            }
            toggleFragment(null);
            mPlatformViewGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_sms_activity);
        // The rule view model must exist before initView, because the back and help listeners and
        // the page analytics read its agreement state; it is initialised with the same value
        // pageTag returns.
        accountSdkRuleViewModel = new ViewModelProvider(this).get(AccountSdkRuleViewModel.class);
        accountSdkRuleViewModel.init(SceneType.FULL_SCREEN, 4);
        initView();

    }


    public void initView() {


        // Without a session the activity finishes before any view is bound or listener set.
        LoginSession session = LoginSession.deSerialize(getIntent());
        if (session == null) {
            finish();
            return;
        }
        this.loginSession = session;
        // The session loads the login view model before it is fetched; the cast below holds
        // because the factory returns AccountSdkSmsLoginViewModel for the AccountSdkSmsViewModel
        // class.
        session.loadViewModel(this);
        final AccountSdkSmsLoginViewModel accountSdkLoginViewModel = (AccountSdkSmsLoginViewModel) getLoginViewModel();
        accountSdkLoginViewModel.init(this);
        accountSdkLoginViewModel.setAccountSdkRuleViewModel(accountSdkRuleViewModel);
        accountSdkLoginViewModel.setShowKeyboard(false);
        // Every value posted to this LiveData re-runs toggleFragment, so the view model decides
        // which step is shown.
        accountSdkLoginViewModel.getVerifyPhoneDataBeanLiveData().observe(this, this::toggleFragment);

        AccountStatisApi.accessPageStatics(pageTag() + "",
                session.getFromScene(), "C4A1L1");
        //标题栏
        final AccountSdkNewTopBar titleBarLayout = findViewById(R.id.accountsdk_login_top_bar);
        //标题文字
        titleView = findViewById(R.id.accountsdk_login_top_content);
        //平台登录框
        mPlatformViewGroup = findViewById(R.id.fly_platform_login);
        //获取平台登录 fragment 实例
        final PlatformExpandableFragment platformExpandableFragment = PlatformExpandableFragment.newInstance(pageTag(), SceneType.FULL_SCREEN, DeviceUtils.dip2px(49));
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // commitAllowingStateLoss keeps the commit from throwing if the activity state has already
        // been saved.
        transaction.replace(R.id.fly_platform_login, platformExpandableFragment).commitAllowingStateLoss();

        //点击左上角返回键的回调
        titleBarLayout.setOnBackClickListener(v -> {
            //如果当前是平台登录页面,点击返回事件为短信登录页面，否则为短信登录验证页面
            if (mPlatformViewGroup.getVisibility() == View.VISIBLE) {
                AccountAnalytics.userClickInFullScreen(ScreenName.SMS, "back",
                        accountSdkRuleViewModel.isAgreed());

            } else {
                AccountAnalytics.userClickInFullScreen(ScreenName.SMS_VERIFY, "back");
            }
            // onBackAction returns true only when the current fragment consumed the key; otherwise
            // the default back handling pops the verification step or finishes the activity.
            if (!onBackAction(KeyEvent.KEYCODE_BACK, null)) {
                onBackPressed();
            }
        });

        //点击右侧帮助键
        titleBarLayout.setOnRightTitleClickListener(v -> {
            //平台登录框可见时为短信登录页面,否则为短信登录验证页面
            if (mPlatformViewGroup.getVisibility() == View.VISIBLE) {
                AccountAnalytics.userClickInFullScreen(ScreenName.SMS, "help",
                        accountSdkRuleViewModel.isAgreed());
            } else {
                AccountAnalytics.userClickInFullScreen(ScreenName.SMS_VERIFY, "help");
            }
            AccountSdkHelpCenterActivity.start(
                    AccountSdkLoginSmsActivity.this, AccountSdkHelpCenterActivity.FROM_SMS_LOGIN);

        });

        // Shows the input step first; it has to run after titleView and mPlatformViewGroup are
        // bound, since toggleFragment writes to both.
        toggleFragment(null);
        AccountAnalytics.accessPage(ScreenName.SMS, accountSdkRuleViewModel.isAgreed());
    }

    @Override
    protected void onPause() {
        super.onPause();
        AccountSdkKeyboardManager.closeKeyboard(this);
    }

    //切换Fragment
    private void toggleFragment(AccountSdkVerifyPhoneDataBean dataBean) {

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        // For null, the immediate pop drops a verification fragment pushed earlier, and the fresh
        // input fragment is not added to the back stack, so back from the input step leaves the
        // activity.
        if (dataBean == null) {
            titleView.setText(R.string.accountsdk_login_register_msg);
            getSupportFragmentManager().popBackStackImmediate();
            final AccountSdkSmsInputFragment accountSdkSmsInputFragment = AccountSdkSmsInputFragment.newInstance(SceneType.FULL_SCREEN);
            mPlatformViewGroup.setVisibility(View.VISIBLE);
            transaction.replace(R.id.fragment_content, accountSdkSmsInputFragment);
        } else {
            // The title is filled with the country code and the encoded phone number from the
            // bean, and the verification entry is pushed on the back stack so back returns to the
            // input step.
            titleView.setText(getString(R.string.accoun_verification_code_sent_via_sms,
                    dataBean.getPhoneCC(), dataBean.getPhoneEncode()));
            AccountSdkSmsVerifyFragment accountSdkSmsVerifyFragment = AccountSdkSmsVerifyFragment.newInstance();
            AccountAnalytics.accessPage(ScreenName.SMS_VERIFY);
            AccountStatisApi.accessPageStatics(pageTag() + "",
                    loginSession.getFromScene(), "C4A1L2");
            // INVISIBLE rather than GONE keeps the panel's space in the layout while it is hidden.
            mPlatformViewGroup.setVisibility(View.INVISIBLE);
            transaction.replace(R.id.fragment_content, accountSdkSmsVerifyFragment);
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is logged under the screen currently shown, then follows the same
        // path as the top-bar back button; returning true keeps the default key handling from
        // running too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPlatformViewGroup.getVisibility() == View.VISIBLE) {
                AccountAnalytics.userClickInFullScreen(ScreenName.SMS, "key_back",
                        accountSdkRuleViewModel.isAgreed());
            } else {
                AccountAnalytics.userClickInFullScreen(ScreenName.SMS_VERIFY, "key_back");
            }
            if (!onBackAction(keyCode, event)) {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 处理返回事件
     */
    private boolean onBackAction(int keyCode, KeyEvent event) {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (fragment instanceof OnKeyDownHandler) {
            if (((OnKeyDownHandler) fragment).onKeyDown(keyCode, event)) {
                return true;
            }
        }
        if (fragment instanceof AccountSdkSmsVerifyFragment) {
            mPlatformViewGroup.setVisibility(View.VISIBLE);
            titleView.setText(R.string.accountsdk_login_register_msg);
        } else {
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, pageTag() + "", "2", "C4A2L1S5");
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountSdkKeyboardManager.closeKeyboard(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // ViewModelProvider(this) uses this factory, so requests for AccountSdkSmsViewModel get
        // the SMS login subclass, while other classes such as AccountSdkRuleViewModel fall through
        // to the standard AndroidViewModelFactory.
        return new ViewModelProvider.Factory() {

            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(Class<T> modelClass) {
                if (modelClass == AccountSdkSmsViewModel.class) {
                    final AccountSdkSmsViewModel accountSdkSmsLoginViewModel = new AccountSdkSmsLoginViewModel(getApplication());
                    return (T) accountSdkSmsLoginViewModel;
                }
                return ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(modelClass);
            }
        };
    }

    @Override
    protected void onStop() {
        super.onStop();
        AccountSdkLoginThirdUIUtil.closePopWindow();
    }

    @Override
    public Class<AccountSdkSmsViewModel> getLoginViewModelClass() {
        return AccountSdkSmsViewModel.class;
    }

    @Override
    protected int exitPage() {
        return 0;
    }

    @Override
    public int pageTag() {
        // This value is also passed to the platform fragment and to every statistics call on this
        // screen.
        return 4;
    }
}
