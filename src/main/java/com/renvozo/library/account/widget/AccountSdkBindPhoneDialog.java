/*
 * A dialog built by a builder that shows a title, content text, an optional user row with name and
 * avatar, and cancel and confirm buttons whose texts and listeners come from the caller. The
 * builder only stores values, and create() reads them all at once, so setters called later do not
 * affect a dialog already built. The buttons do not dismiss the dialog themselves; clicks do only
 * what the supplied listeners do.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountSdkImageLoadUtils;

public class AccountSdkBindPhoneDialog extends AccountSdkBaseDialog {
    public AccountSdkBindPhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;

        private String title;
        private String avatar;
        /**
         * Decides whether the user row appears; the avatar is loaded only when this is non-empty.
         */
        private String name;

        private String content;
        private String cancel;
        private String confirm;

        /**
         * Passed straight to the buttons; if none is set, a click has no handler.
         */
        private View.OnClickListener cancelClick;
        private View.OnClickListener confirmClick;

        public Builder(Context context) {
            this.context = context;
        }

        public AccountSdkBindPhoneDialog.Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AccountSdkBindPhoneDialog.Builder setCancelableOnTouch(boolean cancelOnTouch) {
            this.cancelOnTouch = cancelOnTouch;
            return this;
        }

        public Builder setTitleText(String value) {
            this.title = value;
            return this;
        }

        public Builder setAvatar(String value) {
            this.avatar = value;
            return this;
        }

        public Builder setName(String text) {
            this.name = text;
            return this;
        }

        public Builder setContentText(String text) {
            this.content = text;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancel = text;
            return this;
        }

        public Builder setConfirmText(String text) {
            this.confirm = text;
            return this;
        }

        public Builder setCancelOnClick(View.OnClickListener listener) {
            this.cancelClick = listener;
            return this;
        }

        public Builder setConfirmOnClick(View.OnClickListener listener) {
            this.confirmClick = listener;
            return this;
        }

        public AccountSdkBindPhoneDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountSdkBindPhoneDialog dialog = new AccountSdkBindPhoneDialog(context, R.style.AccountMDDialog_Compat_Alert);
            View layout;
            layout = inflater.inflate(R.layout.accountsdk_lanscape_bindphone_dialog_layout, null);
            dialog.setContentView(layout);
            // The window can be null, so it is checked first; a transparent window background
            // leaves only the layout's own background visible.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            //初始化界面的值
            ((TextView) layout.findViewById(R.id.tv_dialog_title)).setText(title);
            ((TextView) layout.findViewById(R.id.tv_dialog_content)).setText(content);
            // Null texts for title, content or buttons show as empty text.
            TextView cancelView = (TextView) layout.findViewById(R.id.tv_dialog_cancel);
            cancelView.setText(cancel);
            cancelView.setOnClickListener(cancelClick);
            TextView confirmView = (TextView) layout.findViewById(R.id.tv_dialog_confirm);
            confirmView.setText(confirm);
            confirmView.setOnClickListener(confirmClick);
            LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.iv_dialog_user);
            // TextUtils.isEmpty treats both null and "" as empty, so setting only an avatar
            // without a name hides the whole row and loads nothing.
            if (TextUtils.isEmpty(name)) {
                linearLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.tv_dialog_name)).setText(name);
                // The avatar string is passed to the loader without any check, so it may be null
                // or empty.
                AccountSdkImageLoadUtils.loadAvatar((ImageView) layout.findViewById(R.id.iv_dialog_avatar), avatar);
            }
            // The cancel flags are applied on every create, defaulting to true when the builder
            // setters were not called.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
