/*
 * When inflated from XML, sets the text color only if a UI client exists and returns a non-zero
 * color resource.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountUIClient;

/**
 * 通知类内容文本，颜色可由AccountUIClient设置
 */
public class AccountNoticeContentTextView extends AppCompatTextView {
    public AccountNoticeContentTextView(Context context) {
        super(context);
    }

    public AccountNoticeContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        AccountUIClient uiClient = MTAccount.getAccountUiClient();
        if (uiClient != null) {
            // A zero resource id leaves the XML or theme color; the one-argument constructor skips
            // this check entirely.
            if (uiClient.getAccountNoticeTypeContentTextColor() != 0) {
                setTextColor(context.getResources().getColor(uiClient.getAccountNoticeTypeContentTextColor()));
            }
        }
    }
}
