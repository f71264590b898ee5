/*
 * Verifies the email for email registration. It takes the email, password and register token from
 * the intent extras set by start, runs a resend countdown, and creates the account once a
 * six-digit code is entered. createAccount is triggered either as soon as the text reaches six
 * characters or when the login button is tapped, each only after the network check passes.
 * CountDownTimer callbacks are relayed through a main-looper Handler that updates the resend
 * label, which cannot be clicked while counting. Resending, from the label or from the "no email"
 * dialog, goes through sendEmailVerifyAgain, which clears the input and asks the view model for a
 * new code.
 */
package com.renvozo.library.account.activity.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity;
import com.renvozo.library.account.activity.viewmodel.AccountEmailRegisterViewModel;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountSdkDialogContentGravity;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public class AccountSdkVerifyEmailActivity extends
        AccountSdkLoginBaseActivity<AccountEmailRegisterViewModel> implements View.OnClickListener {

    /**
     * Extra keys shared by start, which writes them, and getIntentData, which reads them.
     */
    public static final String EXTRA_NAME_EMAIL = "email";
    public static final String EXTRA_NAME_PWD = "pwd";
    public static final String EXTRA_NAME_TOKEN = "token";

    private TextView tvLoginTime;
    /**
     * Created and started by startTime; cancelCountDownTimer stops it.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Handler message codes: WHAT_TICKING carries the remaining milliseconds in obj,
     * WHAT_TICK_DONE carries nothing.
     */
    private static final int WHAT_TICKING = 0;
    private static final int WHAT_TICK_DONE = 1;
    private EditText accountSdkVerifyCode;
    /**
     * Read once in onCreate; the token goes to createAccount, and the email and password go to the
     * resend request.
     */
    private String mEmail, mPwd, mRegisterToken;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The layout is set before initView looks up its views, and the extras are read before any
        // listener can use them.
        super.onCreate(savedInstanceState);

        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "8", "1", "C8A1L2");

        setContentView(R.layout.accountsdk_login_verify_email_activity);

        getIntentData();

        initView();

        AccountAnalytics.accessPage(ScreenName.EMAIL_VERIFY);
    }

    public static void start(final Activity activity, final String email, final String pwd, final String token) {
        final Intent intent = new Intent(activity, AccountSdkVerifyEmailActivity.class);
        intent.putExtra(EXTRA_NAME_EMAIL, email);
        intent.putExtra(EXTRA_NAME_PWD, pwd);
        intent.putExtra(EXTRA_NAME_TOKEN, token);

        activity.startActivity(intent);
    }

    /**
     * Each field is null if its extra is absent.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        mEmail = intent.getStringExtra(EXTRA_NAME_EMAIL);
        mPwd = intent.getStringExtra(EXTRA_NAME_PWD);
        mRegisterToken = intent.getStringExtra(EXTRA_NAME_TOKEN);
    }

    public void initView() {

        AccountSdkNewTopBar topBar = findViewById(R.id.accountsdk_login_top_bar);
        tvLoginTime = findViewById(R.id.tv_login_email_verify_time);
        AccountHighLightTextView tvResend = findViewById(R.id.tv_email_error);
        AccountCustomButton btLogin = findViewById(R.id.btn_login_get_sms);
        accountSdkVerifyCode = findViewById(R.id.et_input_code);
        // Starts a 60-second countdown with one-second ticks as soon as the screen opens, so
        // resend is disabled at first.
        startTime(60);

        topBar.setOnBackClickListener(v -> {
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_VERIFY, "back");
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "8", "2", "C8A2L2S4");
            finish();
        });

        tvLoginTime.setOnClickListener(this);
        tvResend.setOnClickListener(this);
        btLogin.setOnClickListener(this);

        accountSdkVerifyCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                String sCode = s.toString();
                btLogin.setEnabled(sCode.length() == 6);

                if (sCode.length() == 6) {
                    AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "8", "2", "C8A2L2S3");
                    AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_VERIFY, "auto_login");

                    if (AccountSdkLoginUtil.canNetWording(AccountSdkVerifyEmailActivity.this, true)) {
                        AccountSdkKeyboardManager.closeKeyboard(AccountSdkVerifyEmailActivity.this);

                        final AccountEmailRegisterViewModel loginViewModel = getLoginViewModel();
                        loginViewModel.createAccount(AccountSdkVerifyEmailActivity.this, mRegisterToken, sCode);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_VERIFY, "key_back");
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "8", "2", "C8A2L2S4");
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.tv_login_email_verify_time) {
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_VERIFY, "reget");

            if (AccountSdkLoginUtil.canNetWording(this, true)) {
                sendEmailVerifyAgain();
            }

        } else if (id == R.id.tv_email_error) {
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_VERIFY, "no_email");
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "8", "2", "C8A2L2S5");

            // Stopping the countdown also puts the label into its clickable request-again state
            // before the dialog appears.
            cancelCountDownTimer();

            showLoginBaseDialog(this);

        } else if (id == R.id.btn_login_get_sms) {
            String sCode = accountSdkVerifyCode.getText().toString();
            // Fewer or more than six characters makes the tap do nothing.
            if (sCode.length() == 6) {
                AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_VERIFY, "login");
                if (AccountSdkLoginUtil.canNetWording(this, true)) {
                    AccountSdkKeyboardManager.closeKeyboard(AccountSdkVerifyEmailActivity.this);

                    final AccountEmailRegisterViewModel loginViewModel = getLoginViewModel();
                    loginViewModel.createAccount(AccountSdkVerifyEmailActivity.this, mRegisterToken, sCode);
                }
            }
        }
    }

    /**
     * Timer callbacks are posted here so label updates run on the main thread; msg.obj is unboxed
     * back to a long.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_TICKING) {
                setOnTick((Long) msg.obj);
            } else if (msg.what == WHAT_TICK_DONE) {
                setOnFinish();
            }
        }
    };

    public void startTime(long secondReal) {
        // Seconds become milliseconds, e.g. 60 gives a 60000 ms total with a tick every 1000 ms.
        mCountDownTimer = new CountDownTimer(secondReal * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                Message message = mainThread.obtainMessage(WHAT_TICKING);
                message.obj = millisUntilFinished;
                message.sendToTarget();
            }

            public void onFinish() {
                mainThread.obtainMessage(WHAT_TICK_DONE).sendToTarget();
            }
        };

        mCountDownTimer.start();
    }

    public void setOnTick(long millisUntilFinished) {
        // Integer division drops the remainder, e.g. 59400 ms shows as "59" followed by the
        // seconds suffix; the label is greyed and unclickable.
        tvLoginTime.setText(String.format("%d%s", millisUntilFinished / 1000,
                getResources().getString(R.string.accountsdk_count_down_seconds)));
        tvLoginTime.setTextColor(
                getResources().getColor(R.color.account_color_999999));
        tvLoginTime.setClickable(false);
    }

    /**
     * Restores the request-again text and clickability; the grey text color set on each tick is
     * left as it is.
     */
    public void setOnFinish() {
        tvLoginTime.setText(
                getResources().getString(R.string.accountsdk_login_request_again));
        tvLoginTime.setClickable(true);
    }

    public void cancelCountDownTimer() {
        // The null check covers a call before startTime has ever run.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            setOnFinish();
        }
    }

    public void showLoginBaseDialog(final Activity activity) {
        // A dialog that outside touches do not dismiss: sure resends after the network check,
        // other sets result code 19 and finishes, and cancel only closes it.
        AccountSdkLoginBaseDialog dialog =
                new AccountSdkLoginBaseDialog.Builder(activity,
                        AccountSdkDialogContentGravity.LEFT)
                        .setCancelableOnTouch(false)
                        .setTitle(activity.getResources()
                                .getString(R.string.accountsdk_login_email_not_get))
                        .setContent(activity.getResources()
                                .getString(R.string.accountsdk_login_email_not_get_content))
                        .setOther(activity.getResources()
                                .getString(R.string.accountsdk_login_email_not_get_cancel))
                        .setSure(activity.getResources()
                                .getString(R.string.accountsdk_login_request_again))
                        .setCancel(activity.getResources().getString(R.string.accountsdk_cancel))
                        .setHorizontalButtonLayout(true)
                        .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onSureClick() {

                                if (AccountSdkLoginUtil.canNetWording(AccountSdkVerifyEmailActivity.this, true)) {
                                    sendEmailVerifyAgain();
                                }
                            }

                            @Override
                            public void onOtherClick() {
                                setResult(19, new Intent());
                                finish();
                            }
                        }).create();
        dialog.show();
    }

    public void sendEmailVerifyAgain() {
        // Clearing the input runs afterTextChanged with an empty string, which disables the login
        // button before the new code is requested.
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "8", "2", "C8A2L2S2");
        // 重发邮箱验证
        accountSdkVerifyCode.setText("");
        getLoginViewModel().requestEmailVerifyCode(this, mEmail, mPwd, null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Class<AccountEmailRegisterViewModel> getLoginViewModelClass() {
        return AccountEmailRegisterViewModel.class;
    }
}
