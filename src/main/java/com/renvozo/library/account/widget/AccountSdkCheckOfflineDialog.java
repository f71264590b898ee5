/*
 * Builds a dialog that explains an offline-check response and highlights the parts of the message
 * that refer to the login. getSpan puts a one-character prefix before the response text, then
 * marks each non-empty data field it finds there with a coloured clickable span that has no
 * listener. Most fields are marked only at their last occurrence; the self device name and the
 * space-padded app name are marked at every occurrence. setContent must be called before create,
 * because getSpan reads the bean and its response without null checks. The confirm view only
 * dismisses the dialog.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean;

public class AccountSdkCheckOfflineDialog extends AccountSdkBaseDialog {

    public AccountSdkCheckOfflineDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;

        private AccountSdkCheckOfflineBean checkOfflineBean;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean val) {
            cancelable = val;
            return this;
        }

        public Builder setCancelableOnTouch(boolean val) {
            cancelOnTouch = val;
            return this;
        }

        public Builder setContent(AccountSdkCheckOfflineBean response) {
            checkOfflineBean = response;
            return this;
        }

        /**
         * Each call creates a new dialog and layout from the stored response.
         */
        public AccountSdkCheckOfflineDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountSdkCheckOfflineDialog dialog = new AccountSdkCheckOfflineDialog(context, R.style.AccountMDDialog_Compat_Alert);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            View layout = inflater.inflate(R.layout.accountsdk_dialog_check_offline_layout, null);
            TextView contentView = layout.findViewById(R.id.tv_checkOffline_content);
            TextView checkOfflineConfirm = layout.findViewById(R.id.tv_checkOffline_confirm);
            contentView.setText(getSpan());
            // LinkMovementMethod lets the clickable spans receive taps. The transparent highlight
            // colour hides the tint that is drawn over a span while it is pressed.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            checkOfflineConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses without reporting any result to the caller.
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Returns the full message text with spans applied. A null data object leaves the text
         * unmarked, and fields that aren't found in the text are skipped.
         */
        public SpannableString getSpan() {
            // All span positions are computed on this combined string, so they include the
            // one-character offset and match allSpan exactly.
            String allText = "\u3000" + checkOfflineBean.getResponse().getText();
            final SpannableString allSpan = new SpannableString(allText);
            // Fields are marked in this order, and later spans may overlap earlier ones when two
            // fields share text.
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getLogin_date())) {
                setSpanString(allSpan, allText, checkOfflineBean.getResponse().getData().getLogin_date());
            }
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getLogin_device_name())) {
                setSpanString(allSpan, allText, checkOfflineBean.getResponse().getData().getLogin_device_name());
            }
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getLogin_type())) {
                setSpanString(allSpan, allText, checkOfflineBean.getResponse().getData().getLogin_type());
            }
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getScreen_name())) {
                setSpanString(allSpan, allText, checkOfflineBean.getResponse().getData().getScreen_name());
            }
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getSelf_device_name())) {
                setSpanStringAll(allSpan, allText, checkOfflineBean.getResponse().getData().getSelf_device_name());
            }
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getOpen_single_login_num())) {
                setSpanString(allSpan, allText, checkOfflineBean.getResponse().getData().getOpen_single_login_num());
            }
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getApp())) {
                // The app name is padded with one space on each side, so it matches only where it
                // stands between spaces: "Go" matches " Go " but not "Gold".
                setSpanStringAll(allSpan, allText, " " + checkOfflineBean.getResponse().getData().getApp() + " ");
            }
            return allSpan;
        }

        /**
         * If spanText is absent, start is -1 and nothing is marked.
         */
        public void setSpanString(SpannableString allSpan, String allText, String spanText) {
            // Only the final occurrence is marked. For text "Signed in on Pad" with the prefix
            // (length 17), "Pad" starts at index 14.
            int start = allText.lastIndexOf(spanText);
            if (start < 0) {
                return;
            }
            // In the same example, end = 14 + 3 = 17; SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at
            // either edge outside the span.
            int end = allText.lastIndexOf(spanText) + spanText.length();
            // A null listener means the span only colours the text, and a tap on it does nothing.
            AccountSdkClickableBaseSpan offlineSpan = new AccountSdkClickableBaseSpan(context.getResources().getColor(R.color.account_color_4085fa), null);
            allSpan.setSpan(offlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * Marks every non-overlapping occurrence from left to right, resuming each search at the
         * previous end, so "aa" in "aaaa" gives spans 0–2 and 2–4. spanText must be non-empty, as
         * getSpan ensures, so that the search position advances.
         */
        public void setSpanStringAll(SpannableString allSpan, String allText, String spanText) {
            int start = allText.indexOf(spanText);
            while (start >= 0) {
                int end = start + spanText.length();
                AccountSdkClickableBaseSpan offlineSpan = new AccountSdkClickableBaseSpan(context.getResources().getColor(R.color.account_color_4085fa), null);
                allSpan.setSpan(offlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = allText.indexOf(spanText, end);
            }
        }
    }
}
