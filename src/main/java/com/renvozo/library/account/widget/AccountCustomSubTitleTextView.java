/*
 * A subtitle text view that, when inflated from XML, takes the UI client's page subtitle color if
 * one is set.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountUIClient;

public class AccountCustomSubTitleTextView extends TextView {
    public AccountCustomSubTitleTextView(Context context) {
        super(context);
    }

    public AccountCustomSubTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        AccountUIClient uiClient = MTAccount.getAccountUiClient();
        if (uiClient != null) {
            // A zero resource id means unset, so the XML or theme color is kept.
            if (uiClient.getAccountPageSubTitleTextColor() != 0) {
                setTextColor(context.getResources().getColor(uiClient.getAccountPageSubTitleTextColor()));
            }
        }
    }
}
