/*
 * Email-and-password registration screen. start() puts a LoginSession into the intent, and
 * initView() reads it back to set up the two input fields, the agreement and third-party platform
 * fragments, the top bar and the login link. Text watchers keep the register button enabled only
 * while both trimmed fields hold text. Register checks the email, the password and the network,
 * then requires the rule view model's agreement (retrying itself once the user agrees) before
 * asking the view model whether the password is strong. onActivityResult either clears the email
 * or requests an access token with the OAuth result token.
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;

import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment;
import com.renvozo.library.account.activity.screen.fragment.PlatformExpandableFragment;
import com.renvozo.library.account.activity.viewmodel.AccountEmailRegisterViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkLog;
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
 * 注册页
 */
public class AccountSdkRegisterEmailActivity extends AccountSdkLoginBaseActivity<AccountEmailRegisterViewModel>
        implements View.OnClickListener {

    private AccountCustomButton btnRegister;
    private AccountSdkClearEditText etRegisterEmail;
    private AccountSdkClearEditText etPassword;
    private String mEmail;
    /**
     * Static, so the last trimmed password captured by getEmailData is shared by every instance
     * and survives this screen; it is overwritten on each text change.
     */
    public static String mPwd;
    /**
     * Paired with RE_CODE_EMAIL_VERIFY_CODE in onActivityResult: the email field is cleared only
     * when both codes match.
     */
    public static final int REQ_CODE_EMAIL_VERIFY_CODE = 18;
    public static final int RE_CODE_EMAIL_VERIFY_CODE = 19;
    public static final int REQUEST_CODE_OAUTH = 20;
    private AccountSdkRuleViewModel accountSdkRuleViewModel;

    /**
     * The session is switched to full-screen UI before it is serialized, so the change travels
     * inside the intent. NEW_TASK is added because Android requires it when an activity is started
     * from a non-Activity context.
     */
    public static void start(Context context, LoginSession mSession) {
        Intent intent = new Intent(context, AccountSdkRegisterEmailActivity.class);
        mSession.getLoginBuilder().setUi(UI.FULL_SCREEN);
        mSession.serialize(intent);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int exitPage() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screenshots and screen recording of the password page are blocked only when logging is
        // fully off. Any debug level leaves capture allowed.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Created with the full-screen scene and page tag 8 before initView, because initView and
        // every click handler read isAgreed() from it for analytics.
        accountSdkRuleViewModel = new ViewModelProvider(this).get(AccountSdkRuleViewModel.class);
        accountSdkRuleViewModel.init(SceneType.FULL_SCREEN, pageTag());

        setContentView(R.layout.accountsdk_register_email_activity);
        initView();
    }

    @Override
    public int pageTag() {
        return 8;
    }

    public void initView() {
        // Without a session the screen closes before any view is bound or any listener is
        // attached.
        LoginSession mSession = LoginSession.deSerialize(getIntent());
        if (mSession == null) {
            finish();
            return;
        }
        mSession.loadViewModel(this);
        AccountStatisApi.accessPageStatics(String.valueOf(pageTag()), mSession.getFromScene(), "C8A1L1");
        AccountSdkNewTopBar accountsdkLoginTopBar = findViewById(R.id.accountsdk_login_top_bar);

        etRegisterEmail = findViewById(R.id.et_register_email);
        etPassword = findViewById(R.id.et_register_email_password);
        CheckBox ivRegisterEmailPwd = findViewById(R.id.iv_register_email_password);
        View btnLogin = findViewById(R.id.btn_login);
        btnRegister = findViewById(R.id.btn_register_email);

        // Places the cursor after any text already in the email field.
        etRegisterEmail.setSelection(etRegisterEmail.getText().length());
        etRegisterEmail.setFocusable(true);
        etRegisterEmail.setFocusableInTouchMode(true);
        etRegisterEmail.requestFocus();

        etPassword.setText("");

        // Caps password input at 16 characters.
        etPassword.setFilters(new InputFilter[]{new AccountSdkMaxTextLengthFilter(this, 16, true)});

        etRegisterEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Sets the default typeface explicitly so the masked field is not left in a different font
        // from the email field.
        etPassword.setTypeface(Typeface.DEFAULT);
        etPassword.setTransformationMethod(new PasswordTransformationMethod());

        // The keyboard's Next action moves focus to the password field. Returning true consumes
        // the action, so the default focus search does not run.
        etRegisterEmail.setOnEditorActionListener((v, actionId, event) -> {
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
        // Posted so it runs after layout. If the email is already filled, focus moves to the
        // password and overrides the requestFocus above.
        etPassword.post(() -> {
            if (etRegisterEmail.getText().length() > 0) {
                etPassword.requestFocus();
            }
        });

        // commitAllowingStateLoss lets these transactions go through even if the activity state
        // has already been saved, instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_agree_rule_content, new AccountAgreeRuleFragment())
                .commitAllowingStateLoss();

        // The platform list fragment gets the same page tag and scene as this screen, plus a 40dp
        // size converted to pixels for the device.
        PlatformExpandableFragment expandableFragment = PlatformExpandableFragment
                .newInstance(pageTag(), SceneType.FULL_SCREEN, DeviceUtils.dip2px(40));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fly_platform_login, expandableFragment)
                .commitAllowingStateLoss();

        // Logs the back tap with the current agreement state, then closes the screen. The hardware
        // back key in onBackPressed sends the same statistic code.
        accountsdkLoginTopBar.setOnBackClickListener(i -> {
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_REGISTER, "back", accountSdkRuleViewModel.isAgreed());
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, String.valueOf(pageTag()), "2",
                    "C8A2L1S3");
            finish();
        });
        accountsdkLoginTopBar.setOnRightTitleClickListener(v -> {
            forceCloseKeyboard();
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_REGISTER, "help");
            AccountSdkHelpCenterActivity.start(AccountSdkRegisterEmailActivity.this, AccountSdkHelpCenterActivity.FROM_EMAIL_REGISTER);
        });
        btnLogin.setOnClickListener(v -> {
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, String.valueOf(pageTag()), "2",
                    "C8A2L1S4");
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_REGISTER, "login", accountSdkRuleViewModel.isAgreed());
            AccountSdkLoginEmailActivity.start(AccountSdkRegisterEmailActivity.this, mSession);
        });
        // The checkbox switches the password between masked and visible.
        ivRegisterEmailPwd.setOnCheckedChangeListener((buttonView, isChecked) ->
                AccountSdkLoginUIUtil.setPwdVisible(this, isChecked, etPassword));

        // setButtonEnable sets the starting button state from any prefilled text before the
        // watchers are attached by the no-argument onClick().
        btnRegister.setOnClickListener(this);
        setButtonEnable();
        onClick();
        AccountAnalytics.accessPage(ScreenName.EMAIL_REGISTER, accountSdkRuleViewModel.isAgreed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_REGISTER, "key_back", accountSdkRuleViewModel.isAgreed());
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, String.valueOf(pageTag()), "2",
                "C8A2L1S3");
    }

    /**
     * Attaches the text watchers; despite its name it handles no clicks. It must run only once,
     * since each call adds another pair of watchers.
     */
    public void onClick() {
        etRegisterEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setButtonEnable();
                if (TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(mPwd)) {
                    etPassword.setText("");
                }
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setButtonEnable();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_register_email) {
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_REGISTER, "register", accountSdkRuleViewModel.isAgreed());
            startRegister();
        }
    }

    /**
     * The && chain short-circuits: the password is checked only after the email passes, and the
     * network only after both pass.
     */
    private void startRegister() {
        forceCloseKeyboard();
        getEmailData();
        if (AccountSdkLoginUIUtil.isEmailLegal(this, mEmail) &&
                AccountSdkLoginUIUtil.isPwdLegal(this, mPwd, false) &&
                AccountSdkLoginUtil.canNetWording(this, true)) {
            // When the user has not agreed, a tip is shown. Its callback reruns startRegister from
            // the start, re-reading and re-validating whatever the fields then hold. Unit.INSTANCE
            // is returned because the callback is a Kotlin function type.
            if (Boolean.TRUE.booleanValue() != accountSdkRuleViewModel.isAgreed()) {
                accountSdkRuleViewModel.showAgreeTip("email_register", "", () -> {
                    startRegister();
                    return Unit.INSTANCE;
                });
                return;
            }
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, String.valueOf(pageTag()), "2",
                    "C8A2L1S1");
            // Registration continues in the view model, which starts with a check of the
            // password's strength.
            getLoginViewModel().requestIsPasswordStrong(AccountSdkRegisterEmailActivity.this, mPwd);
        }
    }

    /**
     * Trimming drops surrounding spaces, so "  pass  " becomes "pass", and a field holding only
     * spaces counts as empty.
     */
    public void getEmailData() {
        mEmail = etRegisterEmail.getText().toString().trim();
        mPwd = etPassword.getText().toString().trim();
    }

    public void setButtonEnable() {
        getEmailData();
        boolean isEnable = !TextUtils.isEmpty(mEmail)
                && !TextUtils.isEmpty(mPwd);
        AccountSdkLoginUIUtil.setButtonState(isEnable, btnRegister);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_EMAIL_VERIFY_CODE && resultCode == RE_CODE_EMAIL_VERIFY_CODE) {
            etRegisterEmail.setText("");
        } else if (requestCode == REQUEST_CODE_OAUTH && resultCode == RESULT_OK) {
            // Uses the email and password captured at the last text change or register tap,
            // together with the token the OAuth screen returned under "ResultToken".
            getLoginViewModel().requestAccessToken(AccountSdkRegisterEmailActivity.this, mEmail, mPwd,
                    data.getStringExtra("ResultToken"));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any third-party login popup when the screen leaves the foreground.
        AccountSdkLoginThirdUIUtil.closePopWindow();
    }

    @Override
    public Class<AccountEmailRegisterViewModel> getLoginViewModelClass() {
        // Must match the generic type parameter, since getLoginViewModel() is typed as
        // AccountEmailRegisterViewModel.
        return AccountEmailRegisterViewModel.class;
    }
}
