/*
 * A base dialog that gives its content a width of 288dp and wrap-content height, swallows errors
 * from dismiss, and can set the platform Dialog's mShowing field by reflection so the dialog
 * reports itself as showing or not.
 */
package com.renvozo.library.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renvozo.library.util.device.DeviceUtils;

import java.lang.reflect.Field;

/**
 * 各种Dialog的基类
 *
 */
public class AccountSdkBaseDialog extends Dialog {

    private static final float DIALOG_WIDTH_DIP = 288f;
    /**
     * 为true时，dismiss后通过反射恢复mShowing标记
     */
    private boolean mRevokeDismissed;

    public AccountSdkBaseDialog(@NonNull Context context) {
        this(context, 0);
    }

    public AccountSdkBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(View view) {
        // Only the one-argument overload is overridden, so other setContentView overloads keep the
        // caller's params.
        super.setContentView(view,
                new ViewGroup.LayoutParams(DeviceUtils.dip2px(DIALOG_WIDTH_DIP), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void revokeDismiss(boolean dismissed) {
        mRevokeDismissed = dismissed;
        try {
            // If the field lookup or write fails, the stack trace is printed and mShowing is left
            // as it was.
            Field dismissField = this.getClass().getClassLoader().loadClass(Dialog.class.getName()).getDeclaredField("mShowing");
            dismissField.setAccessible(true);
            // Passing true writes false, so the dialog reports itself as not showing.
            dismissField.set(this, !dismissed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Any Throwable from the platform dismiss is ignored, so the restore step below still
            // runs.
            super.dismiss();
        } catch (Throwable ignore) {
        }
        // revokeDismiss(false) writes mShowing back to true and clears the flag, so the restore
        // happens once per revokeDismiss(true).
        if (mRevokeDismissed) {
            revokeDismiss(false);
        }
    }
}
