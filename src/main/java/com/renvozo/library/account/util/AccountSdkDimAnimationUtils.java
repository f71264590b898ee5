/*
 * Dims the screen behind a PopupWindow, and fades an Activity's whole decor view to half opacity
 * and back. setPopupWindowDimAmount edits the popup window's own layout params. fadeIn and fadeOut
 * animate the activity's decor alpha and return the running Animator so a caller can cancel it.
 * fadeIn leaves the decor at 0.5 alpha until fadeOut brings it back to 1.
 */
package com.renvozo.library.account.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.renvozo.library.account.R;
import com.renvozo.library.application.BaseApplication;

public class AccountSdkDimAnimationUtils {
    /**
     * Sets the dim amount behind the popup window.
     * @param popupWindow The Popup window; null is ignored.
     * @param dimAmount Represents the dim percently, and the range is 0-1. Values outside the range are clamped.
     */
    public static void setPopupWindowDimAmount(PopupWindow popupWindow, float dimAmount) {
        if (popupWindow == null) {
            return;
        }
        // Clamps to [0, 1]: 1.4 becomes 1.0 and -0.2 becomes 0.0.
        float radio = dimAmount < 0.0f ? 0.0f : (dimAmount > 1.0f) ? 1.0f : dimAmount;

        try {
            final View popupRootView;

            // The window root is found by walking up from the content view: one parent on API 23
            // and later, none before, plus one more level when the popup has a background
            // drawable.
            if (popupWindow.getBackground() == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    popupRootView = (View) popupWindow.getContentView().getParent();
                } else {
                    popupRootView = popupWindow.getContentView();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    popupRootView = (View) popupWindow.getContentView().getParent().getParent();
                } else {
                    popupRootView = (View) popupWindow.getContentView().getParent();
                }
            }

            WindowManager windowManager = (WindowManager) popupWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
            // Only the window root carries WindowManager.LayoutParams. If the popup is not
            // attached (a null parent) or the walk lands on another view, the exception is
            // swallowed and no dim is applied.
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) popupRootView.getLayoutParams();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = radio;
            if (windowManager != null) {
                windowManager.updateViewLayout(popupRootView, layoutParams);
            }
        } catch (Throwable ignore) {
        }
    }

    public static Animator fadeIn(Activity activity) {
        // Returns null without animating for a missing or finishing activity, or before its decor
        // view exists.
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        final View decorView = activity.getWindow().peekDecorView();
        if (decorView == null) {
            return null;
        }

        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                decorView.setAlpha(value);
            }
        };

        long animationDuration = BaseApplication.getApplication().getResources().getInteger(R.integer.popup_window_anim_duration);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0.5f);
        valueAnimator.addUpdateListener(listener);
        // Dimming from 1 to 0.5 runs for twice the popup animation duration; a resource value of
        // 200 gives a 400 ms fade.
        valueAnimator.setDuration(animationDuration * 2);
        valueAnimator.start();
        return valueAnimator;
    }

    public static Animator fadeOut(Activity activity) {
        // Unlike fadeIn, this does not check isFinishing, so it still restores alpha on a
        // finishing activity.
        if (activity == null) {
            return null;
        }

        final View decorView = activity.getWindow().peekDecorView();
        if (decorView == null) {
            return null;
        }

        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                decorView.setAlpha(value);
            }
        };

        long animationDuration = BaseApplication.getApplication().getResources().getInteger(R.integer.popup_window_anim_duration);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.5f, 1f);
        valueAnimator.addUpdateListener(listener);
        // Restoring from 0.5 to 1 uses the plain duration, half as long as fadeIn.
        valueAnimator.setDuration(animationDuration);
        valueAnimator.start();
        return valueAnimator;
    }
}
