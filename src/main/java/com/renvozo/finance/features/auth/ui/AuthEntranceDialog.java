/*
 * Shows a dialog built from a HalfCoverLayerModel through alertDialog. The confirm button opens
 * the model's target link and dismisses; the close button only dismisses. Every dismissal runs the
 * optional exit callback.
 */
package com.renvozo.finance.features.auth.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.renvozo.finance.R;
import com.renvozo.finance.features.auth.AuthEntrance;
import com.renvozo.finance.features.auth.model.HalfCoverLayerModel;
import com.renvozo.finance.utils.ContextUtils;

/**
 * Half-cover authorisation dialog: title, content and a button that opens the model's target
 * link; closing it, either way, runs the exit callback.
 */
public class AuthEntranceDialog extends Dialog {

    public interface ExitCallBack {
        void onExit();
    }

    private ExitCallBack mExitCallBack;

    private AuthEntranceDialog(Context context, final HalfCoverLayerModel model) {
        super(context);
        setContentView(R.layout.mtf_auth_entrance_dialog);
        TextView title = findViewById(R.id.mtf_tv_auth_title);
        TextView content = findViewById(R.id.mtf_tv_auth_content);
        TextView confirm = findViewById(R.id.mtf_tv_auth_confirm);
        title.setText(model.title);
        content.setText(model.content);
        // An empty button text keeps the label from the layout.
        if (!TextUtils.isEmpty(model.buttonText)) {
            confirm.setText(model.buttonText);
        }
        confirm.setOnClickListener(v -> {
            AuthEntrance.launchByLinkUrl(getContext(), model.targetLink);
            dismiss();
        });
        findViewById(R.id.mtf_tv_auth_close).setOnClickListener(v -> dismiss());
        // Hooked on dismiss, so confirm, close and a back-press cancel all reach the callback
        // once.
        setOnDismissListener(d -> {
            // The field is read at dismiss time, so a callback set after show still takes effect.
            if (mExitCallBack != null) {
                mExitCallBack.onExit();
            }
        });
    }

    /**
     * Shows the dialog for the model; null (nothing shown) without a model or a live activity.
     */
    public static AuthEntranceDialog alertDialog(Context context, HalfCoverLayerModel model) {
        // Needs an Activity context that ContextUtils.isContextValid accepts; otherwise nothing is
        // created and the caller gets null.
        if (model == null || !(context instanceof Activity) || !ContextUtils.isContextValid(context)) {
            return null;
        }
        AuthEntranceDialog dialog = new AuthEntranceDialog(context, model);
        dialog.show();
        return dialog;
    }

    /**
     * Passing null clears the callback.
     */
    public void setExitCallBack(ExitCallBack exitCallBack) {
        mExitCallBack = exitCallBack;
    }
}
