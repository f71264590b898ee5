/*
 * Builds and shows a login confirmation dialog with a title, a message and up to three buttons.
 * The Builder collects texts, flags and an OnDialogItemClick callback. create() inflates one of
 * two layouts, fills or hides each view, and wires every button to dismiss the dialog before
 * calling the callback. show() and dismiss() act only when the dialog is in the opposite state.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvozo.library.account.R;

public class AccountSdkLoginBaseDialog extends AccountSdkBaseDialog {

    public AccountSdkLoginBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * A call while already showing does nothing. Any Throwable from the window is printed and not
     * rethrown, so callers never see it.
     */
    @Override
    public void show() {
        try {
            if (!this.isShowing()) {
                super.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes only while showing, so the button listeners' dismiss calls do nothing once the dialog
     * is gone. Throwables are printed, not rethrown.
     */
    @Override
    public void dismiss() {
        try {
            if (this.isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each method runs after the clicked button has already dismissed the dialog.
     */
    public interface OnDialogItemClick {
        void onSureClick();

        void onOtherClick();

        void onCancelClick();

    }

    /**
     * An empty string means the layout's default. An empty title or content hides that view, and
     * an empty cancel or sure leaves the button's preset text. An empty other leaves the third
     * button and its divider as the layout sets them.
     */
    public static class Builder {
        private final Context context;
        private String title = "";
        private String content = "";
        private String cancel = "";
        private String sure = "";
        private String other = "";
        private OnDialogItemClick itemClick;
        private boolean cancelOnTouch = false;
        private boolean cancelable = true;
        private boolean showCancelBtn = true;
        private boolean horizontalButtonLayout = false;

        /**
         * Only CENTER centres the content text; any other value makes it left-aligned.
         */
        private AccountSdkDialogContentGravity gravity = AccountSdkDialogContentGravity.CENTER;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * A null gravity keeps the CENTER default.
         */
        public Builder(Context context, AccountSdkDialogContentGravity gravity) {
            this.context = context;
            if (gravity != null) {
                this.gravity = gravity;
            }
        }

        public Builder setTitle(String str) {
            this.title = str;
            return this;
        }

        public Builder setContent(String str) {
            this.content = str;
            return this;
        }

        public Builder setCancel(String str) {
            this.cancel = str;
            return this;
        }

        public Builder setSure(String str) {
            this.sure = str;
            return this;
        }

        public Builder setOther(String str) {
            this.other = str;
            return this;
        }

        public Builder setItemClick(OnDialogItemClick itemClick) {
            this.itemClick = itemClick;
            return this;
        }

        public Builder setCancelableOnTouch(boolean isCancel) {
            this.cancelOnTouch = isCancel;
            return this;
        }

        public Builder setCancelable(boolean isCancel) {
            this.cancelable = isCancel;
            return this;
        }

        public Builder showCancelButton(boolean show) {
            this.showCancelBtn = show;
            return this;
        }

        public Builder setHorizontalButtonLayout(boolean horizontalButtonLayout) {
            this.horizontalButtonLayout = horizontalButtonLayout;
            return this;
        }

        public AccountSdkLoginBaseDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final AccountSdkLoginBaseDialog dialog = new AccountSdkLoginBaseDialog(context, R.style.AccountMDDialog_Compat_Alert);
            if (dialog.getWindow() != null) {
                // The transparent window background leaves only the inflated layout's own
                // background visible.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            View layout;
            // The side-by-side layout is used only when all three hold: horizontal is requested,
            // cancel is shown and there is no other text. For example,
            // setHorizontalButtonLayout(true) together with setOther("Later") still uses the
            // stacked layout.
            if (horizontalButtonLayout && showCancelBtn && TextUtils.isEmpty(other)) {
                layout = inflater.inflate(R.layout.accountsdk_dialog_login_horizontal_button, null);
            } else {
                layout = inflater.inflate(R.layout.accountsdk_dialog_login, null);
            }
            dialog.setContentView(layout);
            TextView titleTV = layout.findViewById(R.id.tv_title);
            TextView contentTV = layout.findViewById(R.id.tv_content);
            Button tvCancel = layout.findViewById(R.id.tv_cancel);
            Button tvOther = layout.findViewById(R.id.tv_other);
            TextView btnSure = layout.findViewById(R.id.btn_sure);
            View viewOther = layout.findViewById(R.id.view_other);
            contentTV.setGravity(gravity == AccountSdkDialogContentGravity.CENTER ? Gravity.CENTER : Gravity.LEFT);
            if (TextUtils.isEmpty(title)) {
                titleTV.setVisibility(View.GONE);
            } else {
                titleTV.setText(title);
            }

            if (TextUtils.isEmpty(content)) {
                contentTV.setVisibility(View.GONE);
            } else {
                contentTV.setText(content);
            }

            if (!TextUtils.isEmpty(cancel)) {
                tvCancel.setText(cancel);
            }

            if (!TextUtils.isEmpty(sure)) {
                btnSure.setText(sure);
            }

            // The other button and its divider are switched on together, and only when other text
            // exists. Without that text the button gets no click listener.
            if (!TextUtils.isEmpty(other)) {
                tvOther.setVisibility(View.VISIBLE);
                viewOther.setVisibility(View.VISIBLE);
                tvOther.setText(other);
                tvOther.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (itemClick != null) {
                        itemClick.onOtherClick();
                    }
                });
            }

            // All three listeners dismiss first and then notify. A null itemClick just closes the
            // dialog.
            btnSure.setOnClickListener(v -> {
                dialog.dismiss();
                if (itemClick != null) {
                    itemClick.onSureClick();
                }
            });
            tvCancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (itemClick != null) {
                    itemClick.onCancelClick();
                }
            });
            // The cancel button is hidden after its listener is set, so turning it off changes
            // only its visibility.
            if (!showCancelBtn) {
                tvCancel.setVisibility(View.GONE);
            }
            // By default a tap outside does not cancel, while the back key does.
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
