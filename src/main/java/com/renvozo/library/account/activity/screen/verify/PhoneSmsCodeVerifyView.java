/*
 * Drives the SMS-code verification screen for a phone number: it inflates or adopts a layout,
 * binds the code input, resend label and title bar, and forwards user events to a
 * PhoneSmsCodeVerifyAction owned by the caller. A 60-second CountDownTimer posts ticks to a
 * main-thread Handler, which writes the remaining seconds into the resend label; when the
 * countdown ends, the label becomes a clickable resend prompt. The mTimeTicking flag, shared by
 * the handler, the resend click and isTimeTicking, gates resending. Lifecycle hooks open and close
 * the keyboard, and onDestroy dismisses the confirmation dialog and stops the timer.
 */
package com.renvozo.library.account.activity.screen.verify;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;
import com.renvozo.library.account.widget.AccountSdkVerifyCode;

/**
 * 功能描述: 手机验证界面UI
 */

public class PhoneSmsCodeVerifyView {

    /**
     * Passed to CountDownTimer as milliseconds, so the countdown lasts 60000 ms, that is 60
     * seconds, with a tick every 1000 ms.
     */
    private static final int WAIT_TIME_SEC = 60000;

    /**
     * Message codes for mainThread: a tick carrying millisUntilFinished as a Long, and the end of
     * the countdown.
     */
    private static final int WHAT_TICKING = 0;
    private static final int WHAT_TICK_DONE = 1;

    private final BaseAccountSdkActivity mActivity;
    private final PhoneSmsCodeVerifyAction mAction;

    private CountDownTimer mCountDownTimer;

    private String mSecondLabel;

    private AccountSdkLoginBaseDialog mAccountSdkLoginVerifyDialog;

    private AccountHalfScreenTitleView titleBar;

    private View mContentView;
    private AccountSdkVerifyCode mAccountSdkVerifyCode;
    private AccountHighLightTextView mRemainTime;

    /**
     * Starts true so the resend label ignores taps before the first tick; only onTimerFinished
     * clears it, and each tick sets it again. Declared volatile so a read on any thread sees the
     * latest write.
     */
    private volatile boolean mTimeTicking = true;

    private final Handler mainThread = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_TICKING) {
                // Integer division gives whole seconds: with 59400 ms left the label shows 59
                // followed by the localized seconds text, and it stays unclickable while counting.
                String mStrOutput = String.valueOf(((Long) msg.obj) / 1000) + mSecondLabel;
                mRemainTime.setText(mStrOutput);
                mRemainTime.setClickable(false);
                mTimeTicking = true;
            } else if (msg.what == WHAT_TICK_DONE) {
                onTimerFinished();
            }
        }
    };

    /**
     * initIntentArgs runs before any inflation so the phone number and area code are ready when
     * initViews reads them. With needInflate false the view inflates its own layout and installs
     * it as the activity content; otherwise the caller must pass a view to setContentView(View)
     * before using anything that touches the code input.
     */
    public PhoneSmsCodeVerifyView(BaseAccountSdkActivity activity, PhoneSmsCodeVerifyAction action, boolean needInflate) {
        this.mActivity = activity;
        this.mAction = action;
        this.mAction.initIntentArgs();
        if (!needInflate) {
            setContentView(R.layout.accountsdk_login_verify_phone_half_activity);
        }
    }


    public void setContentView(int layoutResID) {
        // Both setContentView variants run initViews and then initData, so the countdown starts as
        // soon as the views are bound.
        mContentView = LayoutInflater.from(mActivity).inflate(layoutResID, null);
        mActivity.setContentView(mContentView);
        initViews();
        initData();
    }


    public void setContentView(View view) {
        mContentView = view;
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = mContentView.findViewById(R.id.title_bar);
        titleBar.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAction.goBack();
            }
        });
        // The hint is filled only when both the number and the area code are non-empty, formatted
        // as a plus sign, area code, space and number; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(mAction.getPhoneNumber()) && !TextUtils.isEmpty(mAction.getPhoneAreaCode())) {
            TextView phoneTip = mContentView.findViewById(R.id.tv_login_sms_phone_msg);
            phoneTip.setText(mActivity.getResources().getString(R.string.accountsdk_verify_msg, "+" + mAction.getPhoneAreaCode() + " " + mAction.getPhoneNumber()));
        }
        mRemainTime = mContentView.findViewById(R.id.tv_remain_time);
        mRemainTime.setClickable(false);
        mRemainTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend is ignored while counting down, and also when
                // BaseAccountSdkActivity.isProcessing(1000) reports a recent action.
                if (mTimeTicking) {
                    return;
                }

                if (BaseAccountSdkActivity.isProcessing(1000)) {
                    return;
                }

                // The entered code is cleared and onTimeRestarted fires before validation, so both
                // happen even when the number check or the network check then stops the request.
                mAccountSdkVerifyCode.clear();
                mAction.onTimeRestarted();

                if (AccountSdkLoginUIUtil.isPhoneNumLegal(mActivity, mAction.getPhoneAreaCode(), mAction.getPhoneNumber())) {
                    if (AccountSdkLoginUtil.canNetWording(mActivity, true)) {
                        mAction.onSmsCodeReGet();
                    }
                }
            }
        });
        mAccountSdkVerifyCode = mContentView.findViewById(R.id.pc_login_verify_code);
        // Completion passes the full entered code to the action; invalid content only notifies it.
        mAccountSdkVerifyCode.setInputCompleteListener(new AccountSdkVerifyCode.InputCompleteListener() {
            @Override
            public void inputComplete() {
                mAction.onInputCompleted(mAccountSdkVerifyCode.getInputCode());
            }

            @Override
            public void invalidContent() {
                mAction.onInputInValid();
            }
        });
        // The shadow view is optional in a layout; when present, tapping it closes the keyboard.
        View vrGravity = mContentView.findViewById(R.id.v_shadow);
        if (vrGravity != null) {
            vrGravity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.forceCloseKeyboard();
                }
            });
        }
    }

    public void setBackImageResource(int resId) {
        if (titleBar != null) {
            titleBar.setBackImageResource(resId);
        }
    }

    public void verifySmsCodeError(final int errorCode) {
        // The activity state is checked before posting and again on the UI thread, because it may
        // start finishing in between. Error code 20162 also stops the countdown and shows the
        // resend prompt at once.
        if (mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity.isFinishing()) {
                    return;
                }
                AccountSdkKeyboardManager.forceOpenKeyboard(mActivity, mAccountSdkVerifyCode.getEditText());
                if (errorCode == 20162) {
                    cancelTimer(true);
                }
            }
        });
    }

    public boolean isTimeTicking() {
        return mTimeTicking;
    }

    public void onStart() {
        // Focus is forced onto the code field before the keyboard opens, so typing goes straight
        // into it.
        if (mAccountSdkVerifyCode.getEditText() != null) {
            mAccountSdkVerifyCode.getEditText().setFocusable(true);
            mAccountSdkVerifyCode.getEditText().requestFocus();
            AccountSdkKeyboardManager.forceOpenKeyboard(mActivity, mAccountSdkVerifyCode.getEditText());
        }
    }

    public void finish() {
        if (mAccountSdkVerifyCode.getEditText() != null) {
            // finish also makes the field unfocusable, whereas onStop only clears focus, so a
            // later onStart can restore it.
            mAccountSdkVerifyCode.getEditText().setFocusable(false);
            mAccountSdkVerifyCode.getEditText().clearFocus();
            AccountSdkKeyboardManager.forceCloseKeyboard(mActivity, mAccountSdkVerifyCode.getEditText());
        }
    }

    public void onStop() {
        if (mAccountSdkVerifyCode.getEditText() != null) {
            mAccountSdkVerifyCode.getEditText().clearFocus();
            AccountSdkKeyboardManager.forceCloseKeyboard(mActivity, mAccountSdkVerifyCode.getEditText());
        }
    }

    public void onDestroy() {
        // The dialog exists only after showLoginBaseDialog; the timer is cancelled without the
        // finish handling, so no label update follows.
        if (mAccountSdkLoginVerifyDialog != null) {
            mAccountSdkLoginVerifyDialog.dismiss();
        }
        cancelTimer(false);
    }

    public void showLoginBaseDialog() {
        // Focus is cleared before the dialog appears; onSureClick reopens the keyboard on the
        // field, onCancelClick reports a statistics event and defers to onCancelButtonClicked, and
        // the other-button callback does nothing.
        mAccountSdkVerifyCode.getEditText().clearFocus();
        mAccountSdkLoginVerifyDialog = new AccountSdkLoginBaseDialog.Builder(mActivity).
                setCancelableOnTouch(false)
                .setTitle(mActivity.getResources().getString(R.string.accountsdk_login_dialog_title))
                .setContent(mActivity.getResources().getString(R.string.accountsdk_login_verify_dialog_content))
                .setCancel(mActivity.getResources().getString(R.string.accountsdk_back))
                .setSure(mActivity.getResources().getString(R.string.accountsdk_login_verify_dialog_cancel))
                .setHorizontalButtonLayout(true)
                .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                    @Override
                    public void onCancelClick() {
                        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "4", "2", "C4A2L2S4");
                        mAction.onCancelButtonClicked();
                    }

                    @Override
                    public void onSureClick() {
                        AccountSdkKeyboardManager.forceOpenKeyboard(mActivity, mAccountSdkVerifyCode.getEditText());
                    }

                    @Override
                    public void onOtherClick() {

                    }
                })
                .create();
        mAccountSdkLoginVerifyDialog.show();
    }

    ///////////////////////////////////////////////////////////////
    ///////////////////////////   TIMER   /////////////////////////
    ///////////////////////////////////////////////////////////////

    private void initData() {
        // The seconds label is loaded before the timer starts, since every tick message appends
        // it.
        mSecondLabel = mActivity.getResources().getString(R.string.accountsdk_count_down_seconds);
        startRemainTimer();
    }

    public void startRemainTimer() {
        // The timer is created once and reused: a later call cancels the running countdown and
        // starts again from the full 60 seconds, leaving mTimeTicking unchanged until the next
        // tick.
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(WAIT_TIME_SEC, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Message message = mainThread.obtainMessage(WHAT_TICKING);
                    message.obj = millisUntilFinished;
                    message.sendToTarget();
                }

                @Override
                public void onFinish() {
                    mainThread.obtainMessage(WHAT_TICK_DONE).sendToTarget();
                }
            };
        } else {
            cancelTimer(false);
        }
        mCountDownTimer.start();
    }

    private void onTimerFinished() {
        // The label is changed only on the main thread; from another thread this posts
        // WHAT_TICK_DONE, and the handler calls back here on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            mRemainTime.setText(mActivity.getResources().getString(R.string.accountsdk_login_request_again));
            mRemainTime.setClickable(true);
            mTimeTicking = false;
        } else {
            mainThread.obtainMessage(WHAT_TICK_DONE).sendToTarget();
        }
    }

    /**
     * CountDownTimer.cancel suppresses onFinish, so passing true is the way to show the resend
     * prompt immediately.
     */
    public void cancelTimer(boolean doAfterFinish) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (doAfterFinish) {
            onTimerFinished();
        }
    }

    /**
     * Only reopens the keyboard; the countdown keeps running.
     */
    public void onSmsCodeGetFail() {
        if (mActivity.isFinishing()) {
            return;
        }
        AccountSdkKeyboardManager.forceOpenKeyboard(mActivity, mAccountSdkVerifyCode.getEditText());
    }

    public String getInputCode() {
        return mAccountSdkVerifyCode.getInputCode();
    }

    public EditText getEditText() {
        return mAccountSdkVerifyCode.getEditText();
    }

    /**
     * Implemented by the screen that owns this view; initIntentArgs is called once from the
     * constructor, and the other methods in response to clicks, code input and the dialog.
     */
    public interface PhoneSmsCodeVerifyAction {
        void initIntentArgs();

        void goBack();

        void onTimeRestarted();

        void onCancelButtonClicked();

        void onInputCompleted(String codeStr);

        void onInputInValid();

        String getPhoneAreaCode();

        String getPhoneNumber();

        void onSmsCodeReGet();
    }
}
