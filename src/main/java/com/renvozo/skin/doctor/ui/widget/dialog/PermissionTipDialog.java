/*
 * Builds a borderless dialog in code, pinned to the top of the screen at full width, with a larger
 * title line above a description line. The constructor lays out the views once. setData fills them
 * from string resources, sets cancelability and shows the dialog, so each call both updates and
 * shows it.
 */
package com.renvozo.skin.doctor.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * Explains, at the top of the screen, why the permission being asked for is needed, while the
 * system's permission prompt is up; the screen dismisses it when the answer comes.
 */
public class PermissionTipDialog extends Dialog {
    private final TextView titleView;
    private final TextView descView;

    public PermissionTipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, truncated; at density 2.625 this is 42.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        descView = new TextView(context);
        root.addView(titleView);
        root.addView(descView);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.TOP);
            // Full width with wrapped height turns the window into a strip across the top instead
            // of a centred box.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Sets the texts and shows the tip; cancelable lets a tap outside close it. */
    public void setData(@StringRes int title, @StringRes int desc, boolean cancelable) {
        titleView.setText(title);
        descView.setText(desc);
        setCancelable(cancelable);
        show();
    }
}
