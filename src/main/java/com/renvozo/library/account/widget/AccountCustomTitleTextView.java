/*
 * Title text built on the auto-sizing text view that, when inflated from XML, keeps font padding
 * on and takes the UI client's page title color if set.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountUIClient;

/**
 * 自定义标题文本
 */
public class AccountCustomTitleTextView extends AutoSizeTextView {

    public AccountCustomTitleTextView(Context context) {
        super(context);
    }

    public AccountCustomTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(true);
        AccountUIClient uiClient = MTAccount.getAccountUiClient();
        if (uiClient != null) {
            // A zero resource id leaves the color from XML or theme in place.
            if (uiClient.getAccountPageTitleTextColor() != 0) {
                setTextColor(context.getResources().getColor(uiClient.getAccountPageTitleTextColor()));
            }
        }
    }
}
