/*
 * Lets an activity draw under the status bar with the approach chosen by API level, then hides any
 * action bar. It also adds top padding equal to the status bar height to the first content child
 * so the layout stays below it. On API 21–22 a light status bar is imitated by placing a dimming
 * view behind the bar.
 */
package com.renvozo.finance.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class StatusUtils {
    /**
     * Tag used to find and replace the dimming view added to the decor view.
     */
    public static String STATUS_BAR_TAG = "status_bar_tag";
    public static String TAG_MARGIN_ADDED = "status_bar_margin_tag";

    public static void setTranslucentStatusBar(Activity activity, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            if (Build.VERSION.SDK_INT >= 23) {
                window.setStatusBarColor(Color.TRANSPARENT);
                // These flags let content extend under the status bar, which is why addPadding
                // shifts it back down.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                if (lightStatusBar) {
                    // The light-status flag is OR-ed into the flags already set so the layout
                    // flags remain.
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } else if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(Color.TRANSPARENT);
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                if (lightStatusBar) {
                    // API 21–22 lack the light-status flag, so a dark translucent view behind the
                    // bar keeps light icons readable.
                    addStatusView(activity);
                }
            } else {
                // API 19–20 fall back to the translucent status flag.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            if (activity.getActionBar() != null) {
                activity.getActionBar().hide();
            }

            if (activity instanceof AppCompatActivity) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                if (appCompatActivity.getSupportActionBar() != null) {
                    appCompatActivity.getSupportActionBar().hide();
                }
            }

            // Padding is applied on every supported API level, after the bar handling.
            addPadding(activity);

        }
    }

    private static void addPadding(Activity activity) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);

        View contentChild = contentView.getChildAt(0);

        if (contentChild == null) {
            return;
        }
        // The tag marks a child already padded, so repeated calls do not stack extra padding.
        if (TAG_MARGIN_ADDED.equals(contentChild.getTag())) {
            return;
        }

        contentChild.setTag(TAG_MARGIN_ADDED);
        contentChild.setPadding(contentChild.getPaddingLeft(), contentChild.getPaddingTop() + DeviceUtil.getStatusBarHeight(), contentChild.getPaddingRight(), contentChild.getPaddingBottom());
    }

    private static void addStatusView(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // An earlier dimming view is removed first, so repeated calls leave only one.
        View statusBarView = decorView.findViewWithTag(STATUS_BAR_TAG);
        if (statusBarView != null) {
            decorView.removeView(statusBarView);
        }
        statusBarView = new View(activity);
        statusBarView.setTag(STATUS_BAR_TAG);
        // Sized to full screen width and status bar height, placed at the decor view's top.
        statusBarView.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtil.getScreenWidth(), DeviceUtil.getStatusBarHeight()));
        // Semi-transparent black in ARGB form.
        statusBarView.setBackgroundColor(Color.parseColor("#4D000000"));
        decorView.addView(statusBarView);
    }
}
