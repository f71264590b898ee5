/*
 * Base fragment with helpers shared by the account screens: a process-wide time debounce, toasts
 * that can be requested from any thread, and keyboard handling driven by the lifecycle. onPause
 * closes the keyboard on the field from getCurrentFocus and records whether it did, and the next
 * onResume reopens it only when that flag is set. It also supplies an application-scoped
 * view-model factory as the default.
 */
package com.renvozo.library.account.fragment;

import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.application.BaseApplication;

public class AccountSdkBaseFragment extends Fragment implements HasDefaultViewModelProviderFactory {

    /**
     * Time in epoch milliseconds of the last isProcessing call; it is static, so every fragment in
     * the process shares it.
     */
    private static long isProcessing = 0L;
    protected boolean mShowKeyboard = false;

    public OnFragmentTransaction getFragmentTransaction(){
        FragmentActivity activity = getActivity();
        if(activity instanceof OnFragmentTransaction){
            return (OnFragmentTransaction)activity;
        }
        return null;
    }

    /**
     * Returns true when called again less than ms after the previous call, and every call restarts
     * the window. With ms 500, a call at 1300 after one at 1000 returns true, and a next call at
     * 1900 returns false because 600 has passed.
     */
    public static synchronized boolean isProcessing(long ms) {
        boolean result = System.currentTimeMillis() - isProcessing < ms;
        isProcessing = System.currentTimeMillis();
        return result;
    }

    protected void showNoNetwork() {
        toastOnUIThread(R.string.accountsdk_error_network);
    }

    public void toastOnUIThread(@StringRes int stringResId) {
        toastOnUIThread(stringResId, Toast.LENGTH_SHORT);
    }

    public void toastOnUIThread(@NonNull String toast) {
        toastOnUIThread(toast, Toast.LENGTH_SHORT);
    }

    public void toastOnUIThread(@StringRes int stringResId, int duration) {
        String toast = BaseApplication.getApplication().getString(stringResId);
        toastOnUIThread(toast, duration);
    }

    /**
     * Does nothing when the fragment is detached. Off the main thread the toast is posted through
     * runOnUiThread. Any exception from creating or showing it is only printed.
     */
    public void toastOnUIThread(@NonNull String toast, int duration) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                try {
                    Toast toastObject = Toast.makeText(activity, toast, duration);
                    toastObject.setGravity(Gravity.CENTER, 0, 0);
                    toastObject.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                activity.runOnUiThread(() -> {
                    try {
                        Toast toastObject = Toast.makeText(activity, toast, duration);
                        toastObject.setGravity(Gravity.CENTER, 0, 0);
                        toastObject.show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showKeyboard(getCurrentFocus());
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(getCurrentFocus());
    }

    /**
     * 弹出软键盘
     */
    public void showKeyboard(EditText etInputCancelKeyboard) {
        // Reopens the keyboard after 100 ms only when the last hideKeyboard closed it. The flag is
        // cleared even for a null field, so each close leads to at most one reopen.
        if (etInputCancelKeyboard != null) {
            if (mShowKeyboard) {
                etInputCancelKeyboard.postDelayed(() ->
                        AccountSdkKeyboardManager.forceOpenKeyboard(getActivity(), etInputCancelKeyboard), 100);
            }
        }
        mShowKeyboard = false;
    }

    /**
     * 关闭软键盘
     */
    public void hideKeyboard(EditText etInputOpenKeyBoard) {
        // Stores the result of forceCloseKeyboard as the flag that showKeyboard reads. The close
        // is skipped while an earlier one has not yet been consumed by showKeyboard.
        if (etInputOpenKeyBoard != null) {
            FragmentActivity activity = getActivity();
            if (!mShowKeyboard) {
                mShowKeyboard = AccountSdkKeyboardManager.forceCloseKeyboard(activity, etInputOpenKeyBoard);
            }
        }
    }

    /**
     * The default null makes onResume and onPause skip keyboard handling; subclasses return their
     * input field.
     */
    protected EditText getCurrentFocus() {
        return null;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelProvider.AndroidViewModelFactory.getInstance(
                requireActivity().getApplication());
    }

    protected void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 页面标识，默认-1
     */
    public int pageTag() {
        return -1;
    }
}
