/*
 * Runs a full-screen email-and-password login. start switches the session's builder to the
 * full-screen UI and packs the session into the Intent. onCreate blocks screen capture when
 * logging is off, sets up the rule view model and builds the views. getEmailData copies the field
 * text into the static AccountSdkLoginUtil.EMAIL and into mPwd. Both text watchers (through
 * setButtonEnable) and the login click call it, so the button is enabled only while both values
 * are non-empty. The login click checks the email, then the password, then calls startLogin, which
 * waits for agreement before passing the values to the email login view model. onLoginOtherClick
 * clears both fields.
 */
package com.renvozo.library.account.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment;
import com.renvozo.library.account.activity.screen.fragment.PlatformExpandableFragment;
import com.renvozo.library.account.activity.viewmodel.AccountEmailLoginViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUIUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkMaxTextLengthFilter;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.util.device.DeviceUtils;

import kotlin.Unit;

/**
 *邮箱登录页面 .
 */
public class AccountSdkLoginEmailActivity extends AccountSdkLoginBaseActivity<AccountEmailLoginViewModel> implements View.OnClickListener {

    /**
     * Trimmed password text, refreshed by getEmailData. It is validated and sent exactly as
     * stored.
     */
    private String mPwd;
    private TextView mLastLoginTipView;
    //      邮箱登录界面-上一次登录显示
    private static boolean sLastLoginTipShowed;

    private AccountSdkClearEditText etLoginEmail;
    private AccountSdkClearEditText etPassword;
    private AccountCustomButton btnLogin;
    private AccountSdkRuleViewModel accountSdkRuleViewModel;


    /**
     * Sets the UI on the session's builder before serializing, so the caller's session object is
     * changed as well.
     */
    public static void start(Context context, LoginSession loginSession) {
        Intent intent = new Intent(context, AccountSdkLoginEmailActivity.class);
        loginSession.getLoginBuilder().setUi(UI.FULL_SCREEN);
        loginSession.serialize(intent);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onLoginOtherClick(String toastMsg, AccountSdkLoginSuccessBean loginSuccessBean) {
        // After the base handling, both fields are cleared. The text watchers then disable the
        // login button because both values are empty.
        super.onLoginOtherClick(toastMsg, loginSuccessBean);
        etLoginEmail.setText("");
        etPassword.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording only when the debug level is NONE.
        // At any other level, capture stays possible.
        if(AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE){
            getWindow().addFlags(LayoutParams.FLAG_SECURE);
        }
        accountSdkRuleViewModel = new ViewModelProvider(this).get(AccountSdkRuleViewModel.class);
        accountSdkRuleViewModel.init(SceneType.FULL_SCREEN, pageTag());
        setContentView(R.layout.accountsdk_login_email_activity);
        initView();
    }

    public void initView() {
        AccountSdkNewTopBar accountSdkTopBar = findViewById(R.id.accountsdk_login_top_bar);
        etLoginEmail = findViewById(R.id.et_login_email);
        etPassword = findViewById(R.id.et_login_email_password);
        CheckBox ivPasswordVisibleCheckBox = findViewById(R.id.iv_login_email_password);
        btnLogin = findViewById(R.id.btn_login_email);
        // Views are looked up before the session check, but a missing session finishes the screen
        // before any listener is attached.
        LoginSession loginSession = LoginSession.deSerialize(getIntent());
        if (loginSession == null) {
            finish();
            return;
        } else {
            loginSession.loadViewModel(this);
        }
        AccountStatisApi.accessPageStatics("9", loginSession.getFromScene(), "C9A1L1");
        // Prefill order: the session's email first, otherwise the current static EMAIL, which may
        // hold a value from an earlier visit. The cursor is then moved to the end.
        if (!TextUtils.isEmpty(loginSession.getEmail())) {
            etLoginEmail.setText(loginSession.getEmail());
        } else {
            etLoginEmail.setText(AccountSdkLoginUtil.EMAIL);
        }
        etLoginEmail.setSelection(etLoginEmail.getText().length());

        //     上次登录的是邮箱
        AccountSdkUserHistoryBean accountSdkUserHistoryBean = AccountSdkPersistentDataUtils.readHistoryUserInfoByPlatform();
        // The text watchers are not attached yet, so EMAIL still holds its value from before this
        // screen. The tip is set up only when the stored history email equals that value.
        if (accountSdkUserHistoryBean != null && !TextUtils.isEmpty(accountSdkUserHistoryBean.getEmail())) {
            String lastEmail = accountSdkUserHistoryBean.getEmail();
            if (lastEmail.equals(AccountSdkLoginUtil.EMAIL)) {
                mLastLoginTipView = findViewById(R.id.tv_last_login_tip);
                //设置上次登录文字提示
                mLastLoginTipView.setText(getResources().getString(R.string.accountsdk_last_login_email));
                // mLastLoginTipView is assigned even when the tip stays hidden, so the email
                // watcher can hide it later.
                if (!sLastLoginTipShowed) {
                    sLastLoginTipShowed = true;
                    mLastLoginTipView.setVisibility(View.VISIBLE);
                }
            }
        }

        etPassword.setText("");
        // Caps the password at 16 characters.
        etPassword.setFilters(new InputFilter[]{ new AccountSdkMaxTextLengthFilter(this, 16, true) });


        etLoginEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etLoginEmail.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                etPassword.requestFocus();
                return true;
            }
            return false;
        });
        etPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                AccountSdkKeyboardManager.closeKeyboard(this);
                return true;
            }
            return false;
        });

        etPassword.setTypeface(Typeface.DEFAULT);
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        // Posted so the focus change happens after layout. A prefilled email sends the cursor
        // straight to the password field.
        etPassword.post(() -> {
            if (etLoginEmail.getText().length() > 0) {
                etPassword.requestFocus();
            }
        });

        PlatformExpandableFragment platformFragment = PlatformExpandableFragment.newInstance(pageTag(),
                SceneType.FULL_SCREEN, DeviceUtils.dip2px(40));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fly_platform_login, platformFragment)
                .commitAllowingStateLoss();

        accountSdkTopBar.setOnBackClickListener(v -> {
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "back", accountSdkRuleViewModel.isAgreed());
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "9", "2", "C9A2L1S3");
            finish();
        });
        accountSdkTopBar.setOnRightTitleClickListener(v -> {
            forceCloseKeyboard();
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "help", accountSdkRuleViewModel.isAgreed());
            AccountSdkHelpCenterActivity.start(AccountSdkLoginEmailActivity.this, AccountSdkHelpCenterActivity.FROM_EMAIL_LOGIN);
        });

        findViewById(R.id.btn_register).setOnClickListener(view -> {
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "register", accountSdkRuleViewModel.isAgreed());
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "9", "2", "C9A2L1S4");
            AccountSdkRegisterEmailActivity.start(AccountSdkLoginEmailActivity.this, loginSession);
        });

        ivPasswordVisibleCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> {
            AccountSdkLoginUIUtil.setPwdVisible(this, checked, etPassword);
        });


        // setButtonEnable sets the initial button state from the prefilled text before the
        // watchers are attached by onClick().
        btnLogin.setOnClickListener(this);
        setButtonEnable();
        onClick();
        AccountAnalytics.accessPage(ScreenName.EMAIL, accountSdkRuleViewModel.isAgreed());

        AccountAgreeRuleFragment fragment = new AccountAgreeRuleFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_agree_rule_content, fragment).commitAllowingStateLoss();
    }

    /**
     * Registers text watchers on both fields. Each call adds another pair, so it should run once.
     */
    public void onClick() {
        etLoginEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to the email hides the last-login tip.
                if (mLastLoginTipView != null && mLastLoginTipView.getVisibility() == View.VISIBLE) {
                    mLastLoginTipView.setVisibility(View.GONE);
                }
                setButtonEnable();
                // setButtonEnable has just refreshed EMAIL and mPwd. Emptying the email while a
                // password exists clears the password, and that change fires the password watcher,
                // which re-evaluates the button.
                if (TextUtils.isEmpty(AccountSdkLoginUtil.EMAIL) && !TextUtils.isEmpty(mPwd)) {
                    //                            帐号框一删除，清空密码框
                    etPassword.setText("");
                }

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setButtonEnable();
            }
        });
    }

    /**
     * Login click: closes the keyboard, records the click, reads both fields, then checks the
     * email before the password. startLogin runs only when both checks pass; the empty branches do
     * nothing here.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login_email) {
            forceCloseKeyboard();
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "login", accountSdkRuleViewModel.isAgreed());
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "9", "2", "C9A2L1S1");
            getEmailData();
            if (!AccountSdkLoginUIUtil.isEmailLegal(this, AccountSdkLoginUtil.EMAIL)) {
            } else if (!AccountSdkLoginUIUtil.isPwdLegal(this, mPwd, true)) {
            } else {
                startLogin();
            }
        }


    }

    /**
     * Same agreement gate as quick login, tagged "email". A retry from the tip callback uses the
     * values read at the click, not fresh field text.
     */
    private void startLogin() {
        if (!accountSdkRuleViewModel.isAgreed()) {
            accountSdkRuleViewModel.showAgreeTip("email", "", () -> {
                startLogin();
                return Unit.INSTANCE;
            });
            return;
        }
        AccountEmailLoginViewModel viewModel = getLoginViewModel();
        viewModel.emailLogin(this, AccountSdkLoginUtil.EMAIL, mPwd, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "key_back", accountSdkRuleViewModel.isAgreed());
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "9", "2", "C9A2L1S3");
    }

    public void getEmailData() {
        // Writes into a static field of AccountSdkLoginUtil, so the value outlives this screen.
        // Trimming also drops leading and trailing spaces from the password.
        AccountSdkLoginUtil.EMAIL = etLoginEmail.getText().toString().trim();
        mPwd = etPassword.getText().toString().trim();
    }

    public void setButtonEnable() {
        getEmailData();
        boolean enable = !TextUtils.isEmpty(AccountSdkLoginUtil.EMAIL) && !TextUtils.isEmpty(mPwd);
        AccountSdkLoginUIUtil.setButtonState(enable, btnLogin);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any third-party login popup when the screen stops being visible.
        AccountSdkLoginThirdUIUtil.closePopWindow();
    }

    @Override
    protected int exitPage() {
        return 0;
    }

    @Override
    public int pageTag() {
        // Page identifier passed to the rule view model and to the platform fragment.
        return 7;
    }

    @Override
    public Class<AccountEmailLoginViewModel> getLoginViewModelClass() {
        // Tells the base class which login view model type this screen works with.
        return AccountEmailLoginViewModel.class;
    }
}
