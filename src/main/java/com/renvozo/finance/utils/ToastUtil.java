/*
 * Shows short toasts using the application context from MTFSDK, so no activity is needed for the
 * text. String overloads ignore null or empty text. toastOnUIThread moves the call to the main
 * thread when needed.
 */
package com.renvozo.finance.utils;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.renvozo.finance.MTFSDK;

public class ToastUtil {
    public static void show(int resId) {
        Toast.makeText(MTFSDK.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(MTFSDK.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(final String text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Only 0 and 1 are kept (Toast.LENGTH_SHORT and Toast.LENGTH_LONG); for example 5 or -1
        // become 0, a short toast.
        if (duration < 0 || duration > 1) {
            duration = 0;
        }
        Toast toast = Toast.makeText(MTFSDK.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setDuration(duration);
        toast.show();
    }

    public static void showInCenter(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            Toast toast = Toast.makeText(MTFSDK.getApplicationContext(), content, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void toastOnUIThread(Activity activity, final String msg, final int duration) {
        // Checks whether the caller is already on the main thread by comparing it with the main
        // looper's thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            show(msg, duration);
        } else {
            // Off the main thread with a null activity, the message is dropped.
            if (activity != null) {
                activity.runOnUiThread(() -> show(msg, duration));
            }
        }
    }
}
