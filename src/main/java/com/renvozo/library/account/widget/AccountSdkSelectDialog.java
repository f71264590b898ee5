/*
 * A dialog that offers up to three option buttons and a cancel text, built by the nested Builder.
 * create inflates the layout, hides each title or button whose text is empty, and sends option
 * clicks to OnDialogItemClick as indices 0, 1 and 2. Cancel calls onCancelClick and then
 * dismisses; option clicks leave dismissing to the listener. show and dismiss act only when the
 * showing state differs, and they print and swallow any Throwable, so callers never see a failure
 * from either call.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvozo.library.account.R;

public class AccountSdkSelectDialog extends AccountSdkBaseDialog {
    public AccountSdkSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        try {
            // Showing an already visible dialog does nothing, and errors from super.show() never
            // reach the caller.
            if(!isShowing()){
                super.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void dismiss() {
        try{
            // Only a showing dialog is dismissed, so the cancel button and callers can both call
            // this without a second dismiss.
            if(isShowing()){
                super.dismiss();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    public static interface OnDialogItemClick {
        /**
         * index is 0, 1 or 2 for the first, second and third button, in layout order.
         */
        public void onItemClick(int index);

        public void onCancelClick();
    }

    public static class Builder {
        private Context context;
        /**
         * The defaults are no title, no outside-touch cancel and back-key cancel allowed. Unset
         * button texts stay null and their buttons are hidden.
         */
        private String title = "";
        private String buttonOne;
        private String buttonTwo;
        private String buttonThree;
        private String buttonCancel;
        private OnDialogItemClick itemClick;
        private boolean cancelOnTouch = false;
        private boolean cancelable = true;
        private AccountSdkDialogContentGravity gravity = AccountSdkDialogContentGravity.CENTER;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, AccountSdkDialogContentGravity gravity) {
            this.context = context;
            if(gravity!=null){
                this.gravity = gravity;
            }
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setButtonTextOne(String content) {
            this.buttonOne= content;
            return this;
        }

        public Builder setButtonTextTwo(String content) {
            this.buttonTwo= content;
            return this;
        }

        public Builder setButtonTextThree(String content) {
            this.buttonThree= content;
            return this;
        }

        public Builder setCancelText(String cancel) {
            this.buttonCancel = cancel;
            return this;
        }

        public Builder setItemClick(OnDialogItemClick itemClick) {
            this.itemClick = itemClick;
            return this;
        }

        public Builder setCancelableOnTouch(boolean cancel) {
            this.cancelOnTouch = cancel;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.cancelable = isCancelable;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public AccountSdkSelectDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Every create call builds a new dialog and inflates a new layout, so one Builder can
            // produce several independent dialogs.
            final AccountSdkSelectDialog dialog = new AccountSdkSelectDialog(context, R.style.AccountMDDialog_Compat_Alert);
            if (dialog.getWindow() != null) {
                // The theme's window background is replaced with transparent, so only what the
                // inflated layout draws is visible.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            View layout;

            layout = inflater.inflate(R.layout.accountsdk_dialog_select, null);

            dialog.setContentView(layout);
            TextView tvTitle = (TextView)layout.findViewById(R.id.tv_title);

            Button btnOne = (Button)layout.findViewById(R.id.btn_one);
            Button btnTwo = (Button)layout.findViewById(R.id.btn_two);
            Button btnThree = (Button)layout.findViewById(R.id.btn_three);
            TextView btnCancel = (TextView)layout.findViewById(R.id.btn_cancel);


            // The empty check covers both null and "", so setTitle(null) hides the title just as
            // the default does.
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }


            if (TextUtils.isEmpty(buttonOne)) {
                btnOne.setVisibility(View.GONE);
            } else {
                btnOne.setText(buttonOne);
            }

            if (TextUtils.isEmpty(buttonTwo)) {
                btnTwo.setVisibility(View.GONE);
            } else {
                btnTwo.setText(buttonTwo);
            }

            if (TextUtils.isEmpty(buttonThree)) {
                btnThree.setVisibility(View.GONE);
            } else {
                btnThree.setText(buttonThree);
            }

            if (TextUtils.isEmpty(buttonCancel)) {
                btnCancel.setVisibility(View.GONE);
            } else {
                btnCancel.setText(buttonCancel);
            }


            // Each listener reads the Builder's itemClick when clicked, not when created, so a
            // later setItemClick on the same Builder also affects dialogs already created.
            btnOne.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (itemClick != null) {
                        itemClick.onItemClick(0);
                    }
                }
            });

            btnTwo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (itemClick != null) {
                        itemClick.onItemClick(1);
                    }
                }
            });

            btnThree.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (itemClick != null) {
                        itemClick.onItemClick(2);
                    }
                }
            });

            // set the cancel button
            btnCancel.setOnClickListener(new View.OnClickListener() {
                // onCancelClick runs before dismiss, so the listener sees the dialog still
                // showing.
                public void onClick(View v) {
                    if (itemClick != null) {
                        itemClick.onCancelClick();
                    }
                    dialog.dismiss();
                }
            });

            // An outside touch cancels only when setCancelableOnTouch(true) was called, and
            // setCancelable(false) also blocks the back key.
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
