/*
 * A notice title text view that, when inflated from XML, takes the UI client's notice title color
 * if one is configured.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountUIClient;

public class AccountNoticeTitleTextView extends AppCompatTextView {
    public AccountNoticeTitleTextView(Context context) {
        super(context);
    }

    public AccountNoticeTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        AccountUIClient uiClient = MTAccount.getAccountUiClient();
        if (uiClient != null) {
            if (uiClient.getAccountNoticeTypeTitleTextColor() != 0) {
                // Runs only for a non-zero resource id, so an unset color keeps the XML or theme
                // value.
                setTextColor(context.getResources().getColor(uiClient.getAccountNoticeTypeTitleTextColor()));
            }
        }
    }
}
