/*
 * Static helpers for the login screens. Two of them set password visibility and phone length
 * limits, running inline on the main thread or posting through the activity from other threads.
 * Three validate phone, password and email input, toasting a message through the SDK activity and
 * returning false at the first problem.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.UpdatableUI;

public class AccountSdkLoginUIUtil {

    /**
     * Switches between the masked and plain transformation, then puts the cursor after the last
     * character and sets the default typeface.
     */
    public static void setPwdVisible(final Activity activity, final boolean visiblePassword, final AccountSdkClearEditText etPwd) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!visiblePassword) {
                    etPwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                } else {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
                etPwd.setSelection(etPwd.getText().length());
                etPwd.setTypeface(Typeface.DEFAULT);
            }
        };
        // Runs inline when already on the main thread; otherwise the change is posted to the UI
        // thread, where views must be changed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            activity.runOnUiThread(runnable);
        }

    }

    /**
     * Area code "86" or "+86" limits input to 11 characters, and any other code to 18. On the main
     * thread an empty area code leaves the filters unchanged; the posted branch has no empty check
     * and applies 18.
     */
    public static void setPhoneFilters(final Activity activity, final String areaCode, final EditText tvPhone) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!TextUtils.isEmpty(areaCode)) {
                if ("86".equals(areaCode) || "+86".equals(areaCode)) {
                    tvPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                } else {
                    tvPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                }
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("86".equals(areaCode) || "+86".equals(areaCode)) {
                        tvPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    } else {
                        tvPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                    }

                }
            });
        }

    }

    /**
     * 验证输入手机号码是否合法
     */
    public static boolean isPhoneNumLegal(BaseAccountSdkActivity activity, String areaCode, String phone) {

        // 判断手机号是否异常
        if (TextUtils.isEmpty(phone)) {
            activity.toastOnUIThreadCenter(activity.getResources().getString(R.string.accountsdk_login_phone_null));
            return false;
        } else if (!TextUtils.isEmpty(areaCode) && ("86".equals(areaCode) || "+86".equals(areaCode))){
            // Applies only to "86" or "+86". The number must start with "1" and be exactly 11
            // characters long, so "1234567890" (10 characters) fails.
            if (!phone.startsWith("1") || phone.length() != 11) {
                activity.toastOnUIThreadCenter(activity.getResources().getString(R.string.accountsdk_login_phone_error));
                return false;
            }
        } else {
            // Any other area code, or an empty one, accepts any non-empty phone.
            return true;
        }
        return true;
    }

    /**
     * 验证输入密码是否合法
     */
    public static boolean isPwdLegal(BaseAccountSdkActivity activity, String pwd, boolean isLogin) {
        // 判断密码是否异常
        if (TextUtils.isEmpty(pwd)) {
            // An empty password shows a different message for login than for registration.
            if (isLogin) {
                activity.toastOnUIThreadCenter(activity.getResources().getString(R.string.accountsdk_login_pwd_null));
            } else {
                activity.toastOnUIThreadCenter(activity.getResources().getString(R.string.accountsdk_register_password_hit));
            }
            return false;
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            // Length must be 6 to 16 inclusive, so 5 or 17 characters fail.
            if (isLogin) {
                activity.toastOnUIThreadCenter(activity.getResources().getString(R.string.accountsdk_login_password_prompt));
            } else {
                activity.toastOnUIThreadCenter(activity.getResources().getString(R.string.accountsdk_register_password_hit));
            }
            return false;
        }
        return true;
    }

    public static boolean isEmailLegal(BaseAccountSdkActivity activity, String email) {
        if (TextUtils.isEmpty(email)) {
            activity.toastOnUIThreadCenter(activity.getString(R.string.accountsdk_login_email));
            return false;
        }
        // The format check is delegated to AccountSdkLoginUtil.isEmail and runs only after the
        // empty check.
        if (!AccountSdkLoginUtil.isEmail(email)) {
            activity.toastOnUIThreadCenter(activity.getString(R.string.accountsdk_login_email_prompt));
            return false;
        }
        return true;
    }

    // 设置按钮状态
    public static void setButtonState(boolean enableState, UpdatableUI updatableUI) {
        // Forwards the enabled state to the widget's updateUI.
        updatableUI.updateUI(enableState);
    }

}
