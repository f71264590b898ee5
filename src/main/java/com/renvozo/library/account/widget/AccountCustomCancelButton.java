/*
 * A cancel-style button that, when inflated from XML, turns off all-caps and font padding and
 * applies the UI client's cancel text color and background if they are configured. It rounds the
 * background's corners the same way the confirm button does.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.renvozo.library.account.R;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountUIClient;

public class AccountCustomCancelButton extends AppCompatButton {
    /**
     * Built from code, the button keeps its default styling because only the XML constructor reads
     * the UI client.
     */
    public AccountCustomCancelButton(Context context) {
        super(context);
    }

    public AccountCustomCancelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
        setIncludeFontPadding(false);

        AccountUIClient uiClient = MTAccount.getAccountUiClient();
        if (uiClient != null) {
            if (uiClient.getAccountCancelButtonTextColor() != 0) {
                setTextColor(context.getResources().getColor(uiClient.getAccountCancelButtonTextColor()));
            }
            Drawable background = uiClient.getAccountCancelButtonBackground();
            if (background != null) {
                // Reads the confirm button's styleable, so one accountRadius attribute serves both
                // buttons; a radius is applied only when positive and only to a GradientDrawable.
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccountCustomButton);
                float radius = a.getDimensionPixelSize(R.styleable.AccountCustomButton_accountRadius, -1);
                if (radius > 0.0f) {
                    if (background instanceof GradientDrawable) {
                        ((GradientDrawable) background).setCornerRadius(radius);
                    }
                }
                a.recycle();
                setBackground(background);
            }
        }
    }
}
