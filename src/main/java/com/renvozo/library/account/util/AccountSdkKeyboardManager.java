/*
 * Opens and closes the soft keyboard through the InputMethodManager service. Closing needs a view
 * whose window token identifies the window. closeKeyboard finds that view as the activity's
 * current focus and then calls forceCloseKeyboard. Throwables are caught and printed, and the
 * close methods report them as false.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘管理
 */

public class AccountSdkKeyboardManager {

    /**
     * 强制关闭键盘
     *
     * @param activity  页面的Activity
     * @param focusView 页面中唯一获取输入焦点的view
     * @return 返回键盘是否强制关闭成功
     */
    public static boolean forceCloseKeyboard(Activity activity, View focusView) {
        // Returns false for null arguments, a missing or inactive input method manager, or any
        // throwable; only the hide calls can produce true.
        boolean result = false;
        if (focusView == null || activity == null) {
            return false;
        }
        try {
            final InputMethodManager input = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (input != null && input.isActive()) {
                result = input.hideSoftInputFromWindow(
                        focusView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // If the HIDE_NOT_ALWAYS request reports no change, a second attempt with
                // HIDE_IMPLICIT_ONLY is made and its result returned.
                if (!result) {
                    result = input.hideSoftInputFromWindow(focusView.getWindowToken(),
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                AccountSdkLog.d("forceCloseKeyboard activity " + activity + ", focusView " + focusView + ", " + result);
                return result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断键盘是否在显示
     *
     * @param activity  页面的Activity
     * @param focusView 页面中唯一获取输入焦点的view
     * @return 返回键盘是否在显示
     */
    public static boolean isKeyboardShowing(Activity activity, View focusView) {
        // activity must be non-null here; the result is true only when the input method is active
        // for focusView.
        final InputMethodManager input = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return input != null && input.isActive(focusView);
    }

    public static void forceOpenKeyboard(final Activity activity, final EditText focusView) {
        if (focusView == null || activity == null || activity.isFinishing()) {
            return;
        }
        try {
            final InputMethodManager input = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The view takes focus first, since showSoftInput acts on the view holding input
            // focus; the show result is only logged, not returned.
            focusView.requestFocus();
            boolean result = input.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
            AccountSdkLog.d("forceOpenKeyboard activity " + activity + ", focusView " + focusView + ", result " + result);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭键盘
     *
     * @param activity 页面的Activity
     * @return 返回键盘是否强制关闭成功
     */
    public static boolean closeKeyboard(final Activity activity) {
        if (activity == null) {
            return false;
        }
        // Without a focused view there is no window token to hide against, so false is returned.
        View focusView = activity.getCurrentFocus();
        if (focusView == null) {
            return false;
        }
        return forceCloseKeyboard(activity, focusView);
    }

}
