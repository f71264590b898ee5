/*
 * Runs the phone-number and password login screen. It reads a LoginSession from the launching
 * intent and pre-fills the area code and number. It enables the login button only while all three
 * inputs are non-empty, then validates them and passes them to the phone view model. The inputs
 * are shared through the static AccountSdkLoginUtil.AREACODE, AccountSdkLoginUtil.PHONE and mPwd,
 * which getPhoneNum refreshes on every edit and before each login. The area code is changed
 * through a picker activity whose result arrives in onActivityResult, after which onResume
 * reapplies the phone-number filters for the new code.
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
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment;
import com.renvozo.library.account.activity.screen.fragment.PlatformExpandableFragment;
import com.renvozo.library.account.activity.viewmodel.AccountPhoneViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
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
 * 手机号登录页
 */
public class AccountSdkLoginPhoneActivity extends AccountSdkLoginBaseActivity<AccountPhoneViewModel>
        implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the reply from the area code picker.
     */
    public static final int REQ_CODE_COUNTRY_CODE = 17;

    //记录上次是区号以区分区号是否改变
    private String lastAreaCode;

    /**
     * Static, so the password last read by getPhoneNum stays visible outside this instance until
     * the next read overwrites it.
     */
    public static String mPwd;
    private TextView tvLoginAreaCode;
    private AccountSdkClearEditText etLoginPhone;
    private AccountSdkClearEditText etPhonePwd;
    private AccountCustomButton btnLogin;
    private AccountSdkRuleViewModel accountSdkRuleViewModel;
    /**
     * Static and never reset in this class, so the last-login tip appears at most once across all
     * instances while the class stays loaded.
     */
    private static boolean sLastLoginTipShowed;
    /**
     * Stays null unless initView showed the tip; the phone watcher checks it before hiding the tip
     * on the first edit.
     */
    private TextView mLastLoginTipView;

    /**
     * The session is switched to full-screen UI before it is serialized, so the copy that initView
     * deserializes carries that setting.
     */
    public static void start(Context context, LoginSession session) {
        Intent intent = new Intent(context, AccountSdkLoginPhoneActivity.class);
        session.getLoginBuilder().setUi(UI.FULL_SCREEN);
        session.serialize(intent);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an application context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window, and the password in it, out of screenshots and non-secure
        // displays, but only when logging is fully off.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The rule view model is created before setContentView and initView because every click
        // handler and the analytics calls read isAgreed from it.
        accountSdkRuleViewModel = new ViewModelProvider(this).get(AccountSdkRuleViewModel.class);
        accountSdkRuleViewModel.init(SceneType.FULL_SCREEN, 5);

        setContentView(R.layout.accountsdk_login_phone_activity);

        initView();
    }

    public void initView() {
        // Without a session there is nothing to pre-fill or log in with, so the screen closes
        // before any view is bound or any listener is attached.
        LoginSession session = LoginSession.deSerialize(getIntent());
        if (session == null) {
            finish();
            return;
        }
        session.loadViewModel(this);

        AccountStatisApi.accessPageStatics(
                "3",
                session.getFromScene(),
                "C3A1L1");

        AccountSdkNewTopBar accountSdkNewTopBar = findViewById(R.id.accountsdk_login_top_bar);
        tvLoginAreaCode = findViewById(R.id.tv_login_phone_areacode);
        etLoginPhone = findViewById(R.id.et_login_phone_num);
        etPhonePwd = findViewById(R.id.et_login_phone_password);
        CheckBox ivPwdEyes = findViewById(R.id.iv_login_Phone_password);
        btnLogin = findViewById(R.id.btn_login);
        AccountSdkPhoneExtra phoneExtra = session.getPhoneExtra();
        if (phoneExtra != null) {
            String areaCode = phoneExtra.getAreaCode();
            if (!TextUtils.isEmpty(areaCode)) {
                // Normalises the display so that "86" and "+86" both show as "+86"; getPhoneNum
                // later strips the plus again.
                if (areaCode.startsWith("+")) {
                    tvLoginAreaCode.setText(areaCode);
                } else {
                    tvLoginAreaCode.setText(String.format("+%s", areaCode));
                }
            }
            if (!TextUtils.isEmpty(phoneExtra.getPhoneNumber())) {
                etLoginPhone.setText(phoneExtra.getPhoneNumber());
                AccountSdkUserHistoryBean readHistoryUserInfoByPlatform = AccountSdkPersistentDataUtils.readHistoryUserInfoByPlatform();
                // The tip shows only if the pre-filled number equals the phone saved in the
                // platform's login history and the tip has not already been shown.
                if (!sLastLoginTipShowed && !TextUtils.isEmpty(phoneExtra.getPhoneNumber()) && readHistoryUserInfoByPlatform != null && phoneExtra.getPhoneNumber().equals(readHistoryUserInfoByPlatform.getPhone())) {
                    TextView tipView = findViewById(R.id.tv_last_login_tip);
                    tipView.setText(getResources().getString(R.string.accountsdk_last_login_phone));
                    sLastLoginTipShowed = true;
                    tipView.setVisibility(View.VISIBLE);
                    mLastLoginTipView = tipView;
                }
            }
        } else {
            // With no phone extra, the fields fall back to the static area code and number left by
            // an earlier read.
            tvLoginAreaCode.setText("+" + AccountSdkLoginUtil.AREACODE);
            etLoginPhone.setText(AccountSdkLoginUtil.PHONE);

        }
        // Places the cursor after any pre-filled digits.
        etLoginPhone.setSelection(etLoginPhone.getText().length());
        // Clearing the password also triggers its watcher once onClick has attached it; here it
        // only empties the field before the watchers exist.
        etPhonePwd.setText("");
        //登录最大限制16位
        etPhonePwd.setFilters(new InputFilter[]{new AccountSdkMaxTextLengthFilter(this, 16, true)});

        etLoginPhone.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etPhonePwd.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Pressing Next on the phone keyboard moves focus to the password field; Done on the
        // password field only closes the keyboard and never starts a login.
        etLoginPhone.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                etPhonePwd.requestFocus();
                return true;
            }
            return false;
        });

        etPhonePwd.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                AccountSdkKeyboardManager.closeKeyboard(this);
                return true;
            }
            return false;
        });

        etPhonePwd.setTypeface(Typeface.DEFAULT);
        etPhonePwd.setTransformationMethod(new PasswordTransformationMethod());

        // Posted so the focus request runs after layout. Focus goes to the password when a number
        // is already filled, otherwise to the phone field.
        etPhonePwd.post(() -> {
            if (etLoginPhone.getText().length() > 0) {
                etPhonePwd.requestFocus();
            } else {
                etLoginPhone.requestFocus();
            }
        });
        // The value 5 matches the one given to the rule view model and returned by pageTag.
        PlatformExpandableFragment mFragment = PlatformExpandableFragment.newInstance(5, SceneType.FULL_SCREEN, DeviceUtils.dip2px(40.0F));
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // at the cost of it possibly not being restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fly_platform_login, mFragment)
                .commitAllowingStateLoss();

        // The top-bar back button logs its own events and calls finish directly, separately from
        // the hardware back path in onBackPressed.
        accountSdkNewTopBar.setOnBackClickListener(v -> {
            AccountAnalytics.userClickInFullScreen(ScreenName.PASSWORD, "back", accountSdkRuleViewModel.isAgreed());
            AccountStatisApi.requestStatics(
                    SceneType.FULL_SCREEN,
                    "3",
                    "2",
                    "C3A2L1S4");
            finish();
        });

        accountSdkNewTopBar.setOnRightTitleClickListener(v -> {
            AccountAnalytics.userClickInFullScreen(ScreenName.PASSWORD, "help", accountSdkRuleViewModel.isAgreed());
            AccountSdkHelpCenterActivity.start(this, AccountSdkHelpCenterActivity.FROM_PHONE_LOGIN);
        });

        findViewById(R.id.btn_register).setOnClickListener(v -> {
            AccountAnalytics.userClickInFullScreen(ScreenName.PASSWORD, "register", accountSdkRuleViewModel.isAgreed());
            AccountStatisApi.requestStatics(
                    SceneType.FULL_SCREEN,
                    "3",
                    "2",
                    "C3A2L1S5");
            // Registration reuses the same session object that this screen deserialized.
            AccountSdkRegisterPhoneActivity.start(this, session);
        });

        tvLoginAreaCode.setOnClickListener(this);
        ivPwdEyes.setOnCheckedChangeListener((compoundButton, b) ->
                AccountSdkLoginUIUtil.setPwdVisible(this, b, etPhonePwd));

        // setButtonEnable runs once before the watchers are attached, so the initial button state
        // matches the pre-filled values.
        btnLogin.setOnClickListener(this);
        setButtonEnable();
        onClick();
        AccountAnalytics.accessPage(ScreenName.PASSWORD, accountSdkRuleViewModel.isAgreed());

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_agree_rule_content, new AccountAgreeRuleFragment())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Filters are applied on the first resume and again whenever the static area code differs
        // from the one last applied. For example, choosing "1" after "86" reapplies them, while
        // resuming with "86" unchanged does not.
        if (lastAreaCode == null ||
                (AccountSdkLoginUtil.AREACODE != null &&
                        !AccountSdkLoginUtil.AREACODE.equals(lastAreaCode))) {
            lastAreaCode = AccountSdkLoginUtil.AREACODE;

            AccountSdkLoginUIUtil.setPhoneFilters(this, AccountSdkLoginUtil.AREACODE, etLoginPhone);
        }
    }

    /**
     * Attaches the text watchers; it must run only once, because each call adds another pair of
     * listeners.
     */
    public void onClick() {
        etLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mLastLoginTipView != null && mLastLoginTipView.getVisibility() == View.VISIBLE) {
                    mLastLoginTipView.setVisibility(View.GONE);
                }
                // setButtonEnable calls getPhoneNum, so AccountSdkLoginUtil.PHONE already holds
                // the edited number when the check below runs.
                setButtonEnable();
                if (TextUtils.isEmpty(AccountSdkLoginUtil.PHONE)
                        && !TextUtils.isEmpty(mPwd)) {
                    //号码为空时清除掉密码
                    etPhonePwd.setText("");
                }
            }
        });

        etPhonePwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any password edit re-evaluates the button, since an empty password disables it.
                setButtonEnable();
            }
        });
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.tv_login_phone_areacode) {
            AccountAnalytics.userClickInFullScreen(ScreenName.PASSWORD, "area_code", accountSdkRuleViewModel.isAgreed());
            AccountStatisApi.requestStatics(
                    SceneType.FULL_SCREEN,
                    "3",
                    "2",
                    "C3A2L1S2");
            goCountryCode();
        } else if (id == R.id.btn_login) {
            AccountAnalytics.userClickInFullScreen(ScreenName.PASSWORD, "login", accountSdkRuleViewModel.isAgreed());
            // The keyboard is closed before the login starts so it does not cover whatever the
            // login flow shows next.
            forceCloseKeyboard();
            AccountStatisApi.requestStatics(
                    SceneType.FULL_SCREEN,
                    "3",
                    "2",
                    "C3A2L1S1");
            startLogin();
        }
    }

    private void startLogin() {
        // If the rules are not yet agreed, the tip is shown with a callback that calls startLogin
        // again. Agreeing therefore resumes the login and repeats every check below.
        if (!accountSdkRuleViewModel.isAgreed()) {
            accountSdkRuleViewModel.showAgreeTip("password", "", () -> {
                startLogin();
                return Unit.INSTANCE;
            });
            return;
        }
        // The statics are refreshed right before validation so the view model receives exactly
        // what the fields hold now.
        getPhoneNum();
        if (!AccountSdkLoginUIUtil.isPhoneNumLegal
                (this, AccountSdkLoginUtil.AREACODE, AccountSdkLoginUtil.PHONE)) {
            return;
        }
        if (!AccountSdkLoginUIUtil.isPwdLegal(this, mPwd, true)) {
            return;
        }

        // The trailing null is passed as the last login argument; its role is defined by the view
        // model.
        getLoginViewModel().login(this, AccountSdkLoginUtil.AREACODE, AccountSdkLoginUtil.PHONE, mPwd, null);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when the back events are logged.
        super.onBackPressed();
        AccountAnalytics.userClickInFullScreen(ScreenName.PASSWORD, "key_back", accountSdkRuleViewModel.isAgreed());
        AccountStatisApi.requestStatics(
                SceneType.FULL_SCREEN,
                "3",
                "2",
                "C3A2L1S4");
    }

    /**
     * 获取区号、手机号以及密码
     */
    public void getPhoneNum() {
        // Strips every plus sign and trims. For example, "+86 " becomes "86", and " 138 " in the
        // phone field becomes "138". The password is trimmed too, so surrounding spaces are never
        // sent.
        AccountSdkLoginUtil.AREACODE = tvLoginAreaCode.getText().toString().replace("+", "").trim();
        AccountSdkLoginUtil.PHONE = etLoginPhone.getText().toString().trim();
        mPwd = etPhonePwd.getText().toString().trim();
    }

    /**
     * 设置登录按钮是否可以呈现
     */
    public void setButtonEnable() {
        getPhoneNum();
        // Checks only that the fields are non-empty. Format and length are checked later by
        // isPhoneNumLegal and isPwdLegal in startLogin.
        boolean isAllLegal = !TextUtils.isEmpty(AccountSdkLoginUtil.AREACODE) && !TextUtils.isEmpty(AccountSdkLoginUtil.PHONE) && !TextUtils
                .isEmpty(mPwd);
        AccountSdkLoginUIUtil.setButtonState(isAllLegal, btnLogin);
    }

    public void goCountryCode() {
        Intent intent = new Intent(this, AccountSdkMobilePhoneCodeActivity.class);
        // The picker's reply arrives in onActivityResult, which Android calls before onResume, so
        // the area code filter check sees the new code.
        startActivityForResult(intent, REQ_CODE_COUNTRY_CODE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and results without data, leaving the
        // current area code unchanged.
        if (requestCode != REQ_CODE_COUNTRY_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        AccountSdkMobileCodeBean mobileCodeBean = (AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN");
        if (mobileCodeBean != null) {
            // Any exception while applying the picked code is only logged, and the previous area
            // code stays in place.
            try {
                String code = mobileCodeBean.getCode();
                tvLoginAreaCode.setText(String.valueOf("+" + code));
                // Updating the static area code lets the following onResume detect the change and
                // reapply the phone filters.
                AccountSdkLoginUtil.AREACODE = code;
            } catch (Exception e) {
                AccountSdkLog.d(e.toString());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the third-party login popup whenever the screen stops being visible.
        AccountSdkLoginThirdUIUtil.closePopWindow();
    }

    @Override
    public Class<AccountPhoneViewModel> getLoginViewModelClass() {
        return AccountPhoneViewModel.class;
    }

    @Override
    public int pageTag() {
        return 5;
    }

    @Override
    protected int exitPage() {
        return 0;
    }
}
