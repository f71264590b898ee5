/*
 * Runs a two-step phone check. The send button asks FinanceApi for a captcha and, on success,
 * starts a 60-second countdown that disables the button. The confirm button submits the typed code
 * and, on success, opens mTargetLink through AuthEntrance and closes the page. Both server calls
 * share onFailure, which shows the server's message. The activity registers itself with its
 * CountDownTimer in onCreate and unregisters in onDestroy.
 */
package com.renvozo.finance.features.auth.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.finance.R;
import com.renvozo.finance.common.view.LimitEditText;
import com.renvozo.finance.data.http.ResponseCode;
import com.renvozo.finance.data.http.api.FinanceApi;
import com.renvozo.finance.data.http.model.BaseModel;
import com.renvozo.finance.features.auth.AuthCheckListener;
import com.renvozo.finance.features.auth.AuthEntrance;
import com.renvozo.finance.utils.CheckUtil;
import com.renvozo.finance.utils.CountDownTimer;
import com.renvozo.finance.utils.ToastUtil;

/**
 * Phone check page: sends a captcha to the phone number, checks the code the user types and then
 * opens the target link. Extras: key_parameter (passed to the server), key_target_link.
 */
public class AuthCheckActivity extends Activity implements AuthCheckListener, CountDownTimer.CountDownListener {

    public static final String KEY_PARAMETER = "key_parameter";
    public static final String KEY_TARGET_LINK = "key_target_link";
    /**
     * Also the captcha field's length limit, set in onCreate.
     */
    private static final int CAPTCHA_LENGTH = 6;
    private static final int COUNT_DOWN_SECONDS = 60;

    private EditText mPhoneView;
    private LimitEditText mCodeView;
    private TextView mSendView;
    private final CountDownTimer mCountDownTimer = new CountDownTimer();
    private String mParameter;
    private String mTargetLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mtf_auth_check_activity);
        mParameter = getIntent().getStringExtra(KEY_PARAMETER);
        mTargetLink = getIntent().getStringExtra(KEY_TARGET_LINK);
        mPhoneView = findViewById(R.id.mtf_et_phone);
        mCodeView = findViewById(R.id.mtf_et_captcha);
        mSendView = findViewById(R.id.mtf_tv_send_captcha);
        mCodeView.setMaxTextCount(CAPTCHA_LENGTH);
        // Registering here is what routes the timer's ticks to countDown.
        mCountDownTimer.register(this);
        findViewById(R.id.mtf_tv_back).setOnClickListener(v -> finish());
        mSendView.setOnClickListener(v -> sendCaptcha());
        findViewById(R.id.mtf_tv_confirm).setOnClickListener(v -> checkCaptcha());
    }

    private boolean checkPhone() {
        if (!CheckUtil.checkPhoneNum(getPhoneNumber())) {
            ToastUtil.show(R.string.mtf_phone_number_error);
            return false;
        }
        return true;
    }

    private void sendCaptcha() {
        // A tap while the countdown runs, or with an invalid phone number, sends nothing.
        if (mCountDownTimer.isCounting || !checkPhone()) {
            return;
        }
        // The countdown starts only in the success callback, so a failed send leaves the button
        // enabled.
        FinanceApi.getCaptcha(getSchemeParameter(), getPhoneNumber(),
                model -> startCountDown(), this::onFailure);
    }

    private void checkCaptcha() {
        // The number is checked again because the field can be edited after the captcha was sent.
        if (!checkPhone()) {
            return;
        }
        // Null text counts as empty, and surrounding spaces are trimmed before the emptiness
        // check.
        String code = mCodeView.getText() == null ? "" : mCodeView.getText().toString().trim();
        if (code.isEmpty()) {
            ToastUtil.show(R.string.mtf_captcha_empty);
            return;
        }
        FinanceApi.checkCaptcha(getSchemeParameter(), getPhoneNumber(), code, model -> {
            // Only a successful check opens the link; finishing removes this page from the back
            // stack.
            AuthEntrance.launchByLinkUrl(this, mTargetLink);
            finish();
        }, this::onFailure);
    }

    private void onFailure(ResponseCode code, String errorMsg, BaseModel model) {
        // The code and model are ignored; a failure shows only its message.
        ToastUtil.show(errorMsg);
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        mPhoneView.setText(phoneNumber);
    }

    @Override
    public void startCountDown() {
        mCountDownTimer.start(COUNT_DOWN_SECONDS);
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneView.getText() == null ? "" : mPhoneView.getText().toString().trim();
    }

    @Override
    public String getSchemeParameter() {
        // The raw key_parameter extra; null when the launching intent did not carry it.
        return mParameter;
    }

    @Override
    public void setMode(boolean isDark) {
        // Dark mode gives white text on a black window; light mode gives the reverse.
        int text = isDark ? Color.WHITE : Color.BLACK;
        mPhoneView.setTextColor(text);
        mCodeView.setTextColor(text);
        getWindow().getDecorView().setBackgroundColor(isDark ? Color.BLACK : Color.WHITE);
    }

    @Override
    public void countDown(int count) {
        // Example: count 42 shows the countdown text with 42 and keeps the button disabled; count
        // 0 re-enables it with the send text.
        mSendView.setEnabled(count <= 0);
        mSendView.setText(count > 0 ? getString(R.string.mtf_captcha_count_down, count)
                : getString(R.string.mtf_send_captcha));
    }

    @Override
    protected void onDestroy() {
        // Stopping and unregistering before super.onDestroy keeps ticks from reaching the views of
        // a finished activity.
        mCountDownTimer.stop(false);
        mCountDownTimer.unRegister(this);
        super.onDestroy();
    }
}
