/*
 * Runs the phone-number registration screen: the user picks an area code, types a phone number and
 * a password, and taps register. setButtonEnable is rerun by the text watchers and reads the three
 * inputs through getPhoneNum into the mAreaCode, mPhoneNum and mPwd fields, which startRegister
 * then validates. On a valid tap, the terms must be agreed, then the password strength check runs,
 * then an SMS code is requested. Success opens the verify-phone screen with a data bean holding
 * the number and password. The area code comes back from a picker activity for result, and
 * onResume reapplies the phone-field filters whenever that code has changed.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment;
import com.renvozo.library.account.activity.screen.fragment.PlatformExpandableFragment;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.activity.viewmodel.PhoneRegisterViewModel;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkWidgetManager;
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
 * Implementing View.OnClickListener lets the area-code label and the register button share one
 * handler, onClick(View), which branches on the view id.
 */
public class AccountSdkRegisterPhoneActivity extends AccountSdkLoginBaseActivity<PhoneRegisterViewModel> implements View.OnClickListener {

    private TextView tvLoginAreaCode;
    private AccountSdkClearEditText etRegisterPhone;
    private AccountSdkClearEditText etPassWord;
    private AccountCustomButton btnRegister;
    /**
     * Static, so one value is shared by every instance of this activity; getPhoneNum overwrites it
     * with the trimmed password text on every input change.
     */
    public static String mPwd;
    /**
     * Stored without the leading "+", for example "86" when the label reads "+86".
     */
    private String mAreaCode;
    private String mPhoneNum;
    /**
     * The area code for which phone filters were last applied in onResume; null until the first
     * resume.
     */
    private String lastAreaCode;
    /**
     * Identifies the country-code picker's reply in onActivityResult.
     */
    public static final int REQ_CODE_COUNTRY_CODE = 17;
    private AccountSdkRuleViewModel accountSdkRuleViewModel;

    /**
     * Changes the passed session itself by setting its UI to full screen before serializing it
     * into the intent. NEW_TASK is added only for a non-Activity context, which Android needs in
     * order to start an activity from outside an activity.
     */
    public static void start(Context context, LoginSession loginSession) {
        Intent intent = new Intent(context, AccountSdkRegisterPhoneActivity.class);
        loginSession.getLoginBuilder().setUi(UI.FULL_SCREEN);
        loginSession.serialize(intent);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screenshots are blocked with FLAG_SECURE only when logging is off (level NONE); with any
        // debug level they stay allowed.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            // 防止截图
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Activity-scoped view model that tracks whether the user has agreed to the rules; it is
        // set up with the full-screen scene and page tag 6.
        accountSdkRuleViewModel = new ViewModelProvider(this).get(AccountSdkRuleViewModel.class);
        accountSdkRuleViewModel.init(SceneType.FULL_SCREEN, pageTag());

        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.accountsdk_register_phone_activity);

        initView();
    }

    public void initView() {
        // Without a session in the intent the screen cannot work, so it closes at once.
        LoginSession loginSession = LoginSession.deSerialize(getIntent());
        if (loginSession == null) {
            finish();
            return;
        }
        loginSession.loadViewModel(this);

        AccountStatisApi.accessPageStatics("1", loginSession.getFromScene(), "C1A1L1");

        AccountSdkNewTopBar accountSdkLoginTopBar = findViewById(R.id.accountsdk_login_top_bar);
        tvLoginAreaCode = findViewById(R.id.tv_register_phone_areacode);
        etRegisterPhone = findViewById(R.id.et_register_phone_num);
        etPassWord = findViewById(R.id.et_register_password);

        CheckBox ivShowPassword = findViewById(R.id.iv_register_password);
        btnRegister = findViewById(R.id.btn_register);
        // Puts the cursor after any text already in the phone field.
        etRegisterPhone.setSelection(etRegisterPhone.getText().length());
        etRegisterPhone.setFocusable(true);
        etRegisterPhone.setFocusableInTouchMode(true);
        etRegisterPhone.requestFocus();
        etPassWord.setText("");
        // The password is capped at 16 characters; legality is checked later in startRegister.
        InputFilter[] filters = {new AccountSdkMaxTextLengthFilter(this, 16, true)};
        etPassWord.setFilters(filters);
        etRegisterPhone.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etPassWord.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etPassWord.setTypeface(Typeface.DEFAULT);
        etPassWord.setTransformationMethod(new PasswordTransformationMethod());
        // The keyboard's Next key moves to the password field and its Done key hides the keyboard;
        // returning true consumes the action.
        etRegisterPhone.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                etPassWord.requestFocus();
                return true;
            }
            return false;
        });
        etPassWord.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                AccountSdkKeyboardManager.closeKeyboard(AccountSdkRegisterPhoneActivity.this);
                return true;
            }
            return false;
        });
        // Posted so it runs after the phone field has taken focus: if a number is already filled
        // in, focus jumps on to the password.
        etPassWord.post(() -> {
            if (etRegisterPhone.getText().length() > 0) {
                etPassWord.requestFocus();
            }
        });

        // commitAllowingStateLoss keeps the commit from throwing if the activity state was already
        // saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_agree_rule_content, new AccountAgreeRuleFragment()).commitAllowingStateLoss();
        //第三方
        PlatformExpandableFragment fragment = PlatformExpandableFragment.newInstance(pageTag(), SceneType.FULL_SCREEN, DeviceUtils.dip2px(40f));
        getSupportFragmentManager().beginTransaction().replace(R.id.fly_platform_login, fragment).commitAllowingStateLoss();

        // The toolbar back button and the system back key (onBackPressed) log the same statistic
        // code, but this one logs before finishing.
        accountSdkLoginTopBar.setOnBackClickListener(v -> {
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "1", "2", "C1A2L1S3");
            finish();
        });

        accountSdkLoginTopBar.setOnRightTitleClickListener(v -> AccountSdkHelpCenterActivity.start(this, AccountSdkHelpCenterActivity.FROM_PHONE_REGISTER));

        // Opens the login screen with the same session; this activity is not finished, so it stays
        // on the back stack.
        findViewById(R.id.btn_login).setOnClickListener(view -> {
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "1", "2", "C1A2L1S4");
            AccountSdkLoginPhoneActivity.start(this, loginSession);
        });

        tvLoginAreaCode.setOnClickListener(this);

        ivShowPassword.setOnCheckedChangeListener((buttonView, isChecked) -> AccountSdkLoginUIUtil.setPwdVisible(this, isChecked, etPassWord));

        btnRegister.setOnClickListener(this);

        // Sets the button's first state before any typing; the no-argument onClick() below then
        // attaches the text watchers that keep it updated.
        setButtonEnable();
        onClick();
        AccountAnalytics.accessPage(ScreenName.PHONE_REGISTER, accountSdkRuleViewModel.isAgreed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "1", "2", "C1A2L1S3");
    }

    @Override
    public int pageTag() {
        // Page tag 6 is passed to the rule view model and to the third-party platform fragment.
        return 6;
    }

    @Override
    protected int exitPage() {
        return 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume lastAreaCode is null, so filters are always applied. Later they are
        // reapplied only when a non-null code differs: after picking "1" in place of "86",
        // mAreaCode is "1", the codes differ, and filters are reset for "1".
        if (lastAreaCode == null || (mAreaCode != null && !mAreaCode.equals(lastAreaCode))) {
            lastAreaCode = mAreaCode;
            AccountSdkLoginUIUtil.setPhoneFilters(this, mAreaCode, etRegisterPhone);
        }
    }

    public void onClick() {
        etRegisterPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setButtonEnable refreshes mPhoneNum and mPwd first, so the check below sees the
                // text just typed.
                setButtonEnable();
                // Emptying the phone field also clears a non-empty password; that setText fires
                // the password watcher, which recomputes the button state again.
                if (TextUtils.isEmpty(mPhoneNum) && !TextUtils.isEmpty(mPwd)) {
                    etPassWord.setText("");
                }
            }
        });
        etPassWord.addTextChangedListener(new TextWatcher() {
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
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_register_phone_areacode) {
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "1", "2", "C1A2L1S2");
            goCountryCode();
        } else if (id == R.id.btn_register) {
            startRegister();
        }
    }

    /**
     * Closes the keyboard and reads the current inputs before validating, so the checks see the
     * final text.
     */
    public void startRegister() {
        forceCloseKeyboard();
        getPhoneNum();

        // The checks short-circuit in order: phone number, then password, then network, so only
        // the first failure is handled.
        if (AccountSdkLoginUIUtil.isPhoneNumLegal(this, mAreaCode, mPhoneNum) &&
                AccountSdkLoginUIUtil.isPwdLegal(this, mPwd, false) &&
                AccountSdkLoginUtil.canNetWording(this, true)) {

            if (!accountSdkRuleViewModel.isAgreed()) {
                // If the terms are not yet agreed, a prompt is shown whose callback reruns this
                // whole method, repeating every check after agreement; the return stops this pass.
                accountSdkRuleViewModel.showAgreeTip("phone_register", "", () -> {
                    startRegister();
                    return Unit.INSTANCE;
                });
                return;
            }

            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "1", "2", "C1A2L1S1");
            // The loading dialog opened here is closed either in the failure branch below or by
            // requestSmsCode's observer.
            AccountSdkWidgetManager.showLoadingDialog(this);
            getLoginViewModel().requestIsPasswordStrong(mPwd).observe(this, result -> {
                if (result.isSuccessful()) {
                    // The first SMS request is sent with no captcha signature and no captcha
                    // image.
                    requestSmsCode(null, null);
                } else {
                    AccountSdkWidgetManager.closeLoadingDialog(this);
                    AccountApiResult.MetaBean meta = result.getMeta();
                    getLoginViewModel().loginErrorAction(this, meta.getMsg());
                }
            });
        }
    }

    /**
     * Retries go back through this same method: on failure, handleLoginFail receives the current
     * captcha view and a callback that calls requestSmsCode again with the signed captcha. Success
     * closes any captcha dialog and opens verification with from set to 1.
     */
    private void requestSmsCode(String captchaSigned, ImageView imageCaptcha) {
        getLoginViewModel().requestSmsCode(mAreaCode, mPhoneNum, captchaSigned).observe(this, result -> {
            AccountSdkWidgetManager.closeLoadingDialog(this);
            if (result.isSuccessful()) {
                dismissCaptchaDialog();
                AccountSdkVerifyPhoneDataBean accountSdkVerifyPhoneDataBean = new AccountSdkVerifyPhoneDataBean();
                accountSdkVerifyPhoneDataBean.setFrom(1);
                accountSdkVerifyPhoneDataBean.setPhoneCC(mAreaCode);
                accountSdkVerifyPhoneDataBean.setPhoneNum(mPhoneNum);
                accountSdkVerifyPhoneDataBean.setPwd(mPwd);
                AccountSdkVerifyPhoneActivity.start(this, accountSdkVerifyPhoneDataBean);
            } else {
                getLoginViewModel().handleLoginFail(this, result.getMeta(), mAreaCode, mPhoneNum, imageCaptcha, (captcha, view) ->
                {
                    requestSmsCode(AccountSdkLoginUtil.getCaptchaSigned(captcha), view);
                    return Unit.INSTANCE;
                });
            }
        });
    }

    /**
     * 获取手机号，国家区号
     */
    public void getPhoneNum() {
        // Turns the label "+86" into "86". Passwords are trimmed too, so leading and trailing
        // spaces are never part of mPwd.
        mAreaCode = tvLoginAreaCode.getText().toString().replace("+", "").trim();
        mPhoneNum = etRegisterPhone.getText().toString().trim();
        mPwd = etPassWord.getText().toString().trim();
    }

    /**
     * 确定button是否是可点击状态
     */
    public void setButtonEnable() {
        getPhoneNum();
        // Only emptiness is checked here; a number like "1" still enables the button and is
        // rejected later by isPhoneNumLegal.
        boolean isEnable = !TextUtils.isEmpty(mAreaCode) && !TextUtils.isEmpty(mPhoneNum)
                && !TextUtils.isEmpty(mPwd);
        AccountSdkLoginUIUtil.setButtonState(isEnable, btnRegister);
    }

    /**
     * 选择国家区号
     */
    public void goCountryCode() {
        Intent intent = new Intent(this, AccountSdkMobilePhoneCodeActivity.class);
        startActivityForResult(intent, REQ_CODE_COUNTRY_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label and mAreaCode change only for this request code, RESULT_OK, non-null data and
        // a non-null bean; any other reply leaves the previous code in place.
        if (requestCode == REQ_CODE_COUNTRY_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    AccountSdkMobileCodeBean mobileCodeBean = (AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN");
                    if (mobileCodeBean != null) {
                        //获取手机国家区号
                        try {
                            String mobileCode = mobileCodeBean.getCode();
                            // The "+" is put back for display; getPhoneNum strips it again when
                            // reading the label.
                            tvLoginAreaCode.setText("+" + mobileCode);
                            mAreaCode = mobileCode;
                        } catch (Exception e) {
                            // Any exception from reading or showing the code is logged and
                            // swallowed, leaving the label as it was.
                            AccountSdkLog.d(e.toString());
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any third-party login popup window when the screen is no longer visible.
        AccountSdkLoginThirdUIUtil.closePopWindow();
    }

    @Override
    public Class<PhoneRegisterViewModel> getLoginViewModelClass() {
        return PhoneRegisterViewModel.class;
    }
}
