/*
 * An InputFilter that caps the text length at a fixed maximum, trimming or rejecting inserted
 * text. It also shows a centred password-length toast whenever an edit would go over the limit.
 */
package com.renvozo.library.account.widget;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import com.renvozo.library.account.R;
import com.renvozo.library.util.ui.widgets.MTToast;

public class AccountSdkMaxTextLengthFilter implements InputFilter {

    private int mMaxLength;
    private boolean isCenter;
    private Activity activity;


    /**
     * 构造
     */
    public AccountSdkMaxTextLengthFilter(Activity activity, int max, boolean center) {
        mMaxLength = max;
        isCenter = center;
        this.activity = activity;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend) {

        // keep is the room left after removing the replaced range. For example, with max 16, a
        // dest of 14 chars, nothing replaced and 5 chars typed, keep is 2, so the toast shows and
        // only the first 2 chars are inserted.
        int keep = mMaxLength - (dest.length() - (dend - dstart));

        if (keep < (end - start)) {
            if (isCenter) {
                MTToast.showInCenter(activity.getApplicationContext(), activity.getResources().getString(R.string.accountsdk_login_password_maxlength_error));
            } else {
                MTToast.showInCenter(activity.getApplicationContext(), activity.getResources().getString(R.string.accountsdk_login_password_maxlength_error));
            }
        }

        // Per the InputFilter contract, "" drops the whole insertion and null accepts the source
        // unchanged.
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            return source.subSequence(start, start + keep);
        }
    }

}
