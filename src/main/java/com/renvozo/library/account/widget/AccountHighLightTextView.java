/*
 * A clickable text view that drops its inherited background unless XML sets one, applies the UI
 * client's highlight color if configured, and remembers a default color that reset() restores.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountUIClient;

public class AccountHighLightTextView extends AccountSdkClickableTextView {

    /**
     * Set from the client color, from the color in effect after inflation, or through
     * setDefaultTextColor; it stays 0 with the one-argument constructor.
     */
    private int mDefaultTextColor;

    public AccountHighLightTextView(Context context) {
        super(context);
    }

    public AccountHighLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, STYLE_BACKGROUND);
        // Index 0 is android:background, the only entry in STYLE_BACKGROUND.
        if (!a.hasValue(0)) {
            setBackground(null);
        }
        a.recycle();
        AccountUIClient uiClient = MTAccount.getAccountUiClient();
        if (uiClient != null && uiClient.getAccountHighLightTextColor() != 0) {
            mDefaultTextColor = context.getResources().getColor(uiClient.getAccountHighLightTextColor());
            setTextColor(mDefaultTextColor);
        } else {
            // Takes the color the text's color list uses in its default state.
            mDefaultTextColor = getTextColors().getDefaultColor();
        }
    }

    private static final int[] STYLE_BACKGROUND = new int[]{
            android.R.attr.background
    };

    /**
     * The current color does not change until reset is called.
     */
    public void setDefaultTextColor(int defaultTextColor) {
        mDefaultTextColor = defaultTextColor;
    }

    public void reset() {
        setTextColor(mDefaultTextColor);
    }

}
