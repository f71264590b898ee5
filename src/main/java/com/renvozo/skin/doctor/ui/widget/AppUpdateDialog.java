/*
 * Builds an update prompt in code: a centred title, the release text, a row of two equal-width
 * buttons and a hidden progress row below them. The screen wires the buttons through
 * setLeftListener and setRightListener. Once its download begins, it calls setButtonGone to swap
 * the button row for the progress row, then feeds setProgressbarValue with percentages. The dialog
 * starts and tracks nothing itself; it only shows the state it is given.
 */
package com.renvozo.skin.doctor.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Update offer: title, release notes, "later" (left) and "update" (right) buttons. When the
 * download starts, setButtonGone swaps the buttons for a progress bar with a cancel button.
 */
public class AppUpdateDialog extends Dialog {
    private final Button leftButton;
    private final Button rightButton;
    private final LinearLayout buttonRow;
    private final LinearLayout progressRow;
    private final ProgressBar progressBar;
    private final Button cancelButton;

    public AppUpdateDialog(Context context, String title, String content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels: at a density of 3 this is 48 px. It is used for the outer padding and
        // for the space above and below the release text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setPadding(0, pad, 0, pad);
        root.addView(contentView);

        buttonRow = new LinearLayout(context);
        leftButton = new Button(context);
        leftButton.setText("以后再说");
        rightButton = new Button(context);
        rightButton.setText("立即更新");
        // Width 0 with weight 1 splits the row evenly, so if one button is hidden the other takes
        // the full width.
        buttonRow.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttonRow.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttonRow);

        progressRow = new LinearLayout(context);
        progressRow.setOrientation(LinearLayout.VERTICAL);
        // Hidden until setButtonGone, so only the buttons show at first.
        progressRow.setVisibility(View.GONE);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a max of 100, setProgressbarValue takes a percentage: 45 fills the bar to 45
        // percent.
        progressBar.setMax(100);
        progressRow.addView(progressBar);
        cancelButton = new Button(context);
        cancelButton.setText("取消");
        progressRow.addView(cancelButton);
        root.addView(progressRow);

        setContentView(root);
        // By default the left button closes the dialog. setLeftListener replaces this listener
        // rather than adding to it, so a caller that installs its own must dismiss the dialog
        // itself.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** A forced update: no "later" button. */
    public void setCancelGone() {
        // Because of the equal weights, the right button then fills the row alone.
        leftButton.setVisibility(View.GONE);
    }

    public void setLeftListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    /** The cancel button shown while downloading. */
    public void setCancleListener(View.OnClickListener listener) {
        // The cancel button has no listener until this is called, so tapping it does nothing by
        // default.
        cancelButton.setOnClickListener(listener);
    }

    /** The download started: buttons out, progress in. */
    public void setButtonGone() {
        // Both rows sit in the same vertical root, so hiding one and showing the other swaps them
        // in place.
        buttonRow.setVisibility(View.GONE);
        progressRow.setVisibility(View.VISIBLE);
    }

    public void setProgressbarValue(int progress) {
        progressBar.setProgress(progress);
    }
}
