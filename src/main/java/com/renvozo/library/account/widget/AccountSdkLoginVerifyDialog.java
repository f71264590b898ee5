/*
 * Shows a picture-captcha dialog during login. create() inflates the layout and loads the captcha
 * image. It wires tap-to-reload on the image and the error text, the confirm and cancel buttons,
 * and the keyboard, which opens after the dialog shows and closes on dismiss. loadVerifyImage
 * builds a signed captcha URL and loads it through Glide with an unlogin-token header. clearSpace
 * strips spaces and newlines from the typed code before it reaches onSureClick.
 */
package com.renvozo.library.account.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.renvozo.library.account.R;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class AccountSdkLoginVerifyDialog extends AccountSdkBaseDialog {

    public AccountSdkLoginVerifyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * onSureClick gets the cleaned code and the captcha ImageView. That view can be passed back to
     * loadVerifyImage to fetch a new picture.
     */
    public interface OnDialogItemClick {
        void onSureClick(String verifyText, ImageView iv_capture);

        void onCancelClick();
    }

    /**
     * Both the confirm and the cancel button call confirmClick directly, so it has to be set
     * before the dialog is used.
     */
    public static class Builder {
        private OnDialogItemClick confirmClick;
        private final Context context;
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;
        private String title;
        private DialogInterface.OnDismissListener mDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancel) {
            this.cancelable = cancel;
            return Builder.this;
        }

        public Builder setCancelableOnTouch(boolean cancel) {
            this.cancelOnTouch = cancel;
            return Builder.this;
        }

        /**
         * The title is set as given; null leaves the title view empty.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return Builder.this;
        }

        public Builder setConfirmOnClick(OnDialogItemClick confirmClick) {
            this.confirmClick = confirmClick;
            return Builder.this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.mDismissListener = dismissListener;
            return Builder.this;
        }

        public AccountSdkLoginVerifyDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.accountsdk_dialog_verify_layout, null);
            TextView loginVerifyTitleTV = layout.findViewById(R.id.tv_login_verify_title);
            loginVerifyTitleTV.setText(title);

            // The image is fetched once here. It is fetched again on every tap of the image or the
            // error text, since both share the listener l.
            ImageView iv_capture = layout.findViewById(R.id.iv_capture);
            loadVerifyImage(iv_capture);
            View.OnClickListener l = v -> {
                loadVerifyImage(iv_capture);
            };

            iv_capture.setOnClickListener(l);
            TextView tv_login_error = layout.findViewById(R.id.tv_login_error);
            tv_login_error.setOnClickListener(l);

            EditText et_login_verify_code = layout.findViewById(R.id.et_login_verify_code);
            et_login_verify_code.setImeOptions(EditorInfo.IME_ACTION_GO);
            View tv_dialog_sure = layout.findViewById(R.id.tv_dialog_sure);
            // The confirm button does not dismiss the dialog; closing it is left to onSureClick.
            tv_dialog_sure.setOnClickListener(v -> confirmClick.onSureClick(clearSpace(et_login_verify_code.getText().toString()), iv_capture));

            View tv_dialog_cancel = layout.findViewById(R.id.tv_dialog_cancel);
            // Overriding dismiss hides the keyboard for the code field first. This covers cancel,
            // the back key and outside taps, because cancelling also goes through dismiss.
            AccountSdkLoginVerifyDialog dialog = new AccountSdkLoginVerifyDialog(
                    context, R.style.AccountMDDialog_Compat_Alert
            ) {
                @Override
                public void dismiss() {
                    AccountSdkKeyboardManager.forceCloseKeyboard((Activity) Builder.this.context, et_login_verify_code);
                    super.dismiss();
                }
            };
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            tv_dialog_cancel.setOnClickListener(v -> {
                dialog.dismiss();
                // The dialog is dismissed before the callback, so onCancelClick runs with the
                // keyboard already closed.
                confirmClick.onCancelClick();
            });

            // The Go key, set on the field above, takes the same path as tapping confirm. It is
            // wired only for an Activity context.
            if (context instanceof Activity) {
                et_login_verify_code.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        tv_dialog_sure.performClick();
                        return true;
                    }
                    return false;
                });
            }

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setOnDismissListener(mDismissListener);
            // Opening the keyboard waits for the field's message queue and then another 100 ms
            // after the dialog shows. It happens only for an Activity context.
            dialog.setOnShowListener(dialog1 -> {
                et_login_verify_code.post(() -> {
                    if (context instanceof Activity) {
                        et_login_verify_code.postDelayed(() -> {
                            AccountSdkKeyboardManager.forceOpenKeyboard((Activity) context, et_login_verify_code);
                        }, 100);
                    }
                });
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }


    /**
     * Joins the current API host with the captcha path and takes the common parameters. It passes
     * them with the URL to addParamsSignHashMap, then copies each entry with a non-empty value
     * into the query string. Entries with empty values are dropped.
     */
    public static void loadVerifyImage(ImageView iv_capture) {
        String url = MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_CAPTCHA_SHOW;
        HashMap<String, String> headers = AccountSdkHttpUtils.getCommonHttpParams();
        AccountSdkHttpUtils.addParamsSignHashMap(url, "", headers, false);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> itemEntry : headers.entrySet()) {
            if (!TextUtils.isEmpty(itemEntry.getValue())) {
                builder.appendQueryParameter(itemEntry.getKey(), itemEntry.getValue());
            }
        }
        // The header lambda reads the unlogin token when Glide asks for headers, not when the URL
        // is built. Unlogin-Token is sent only when the stored token is non-empty.
        GlideUrl glideUrl = new GlideUrl(builder.build().toString(), () -> {
            Map<String, String> headerMap = new HashMap<>();
            String unloginToken = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication
                    .getApplication());
            if (!TextUtils.isEmpty(unloginToken)) {
                headerMap.put("Unlogin-Token", unloginToken);
            }
            return headerMap;
        });
        Glide.with(iv_capture).load(glideUrl).into(iv_capture);
    }

    /**
     * Removes only ' ' and '\n'; tabs and other whitespace stay. For " 12 3\n" the result is
     * "123". Null or empty input is returned unchanged.
     */
    private static String clearSpace(String text) {
        if (!TextUtils.isEmpty(text)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                if (ch == ' ' || ch == '\n') {
                    continue;
                }
                builder.append(ch);
            }
            text = builder.toString();
        }
        return text;
    }
}
