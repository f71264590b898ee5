/*
 * A divider view colored by the UI client, or by a default color resource when none is set, whose
 * height is forced to 0.5dp regardless of what the layout asks for.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.util.device.DeviceUtils;

/**
 * 自定义分割线
 */
public class AccountCustomDividerLine extends View {

    /**
     * Static, so every divider shares it; zero means not yet converted, and the first measure
     * computes it.
     */
    private static int height;

    /**
     * Created from code, the divider gets no background color.
     */
    public AccountCustomDividerLine(Context context) {
        super(context);
    }

    public AccountCustomDividerLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        AccountUIClient uiClient = MTAccount.getAccountUiClient();
        if (uiClient != null && uiClient.getAccountDividerLineColor() != 0) {
            setBackgroundColor(context.getResources().getColor(uiClient.getAccountDividerLineColor()));
        } else {
            setBackgroundColor(context.getResources().getColor(R.color.account_color_cccccc));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (height == 0) {
            height = DeviceUtils.dip2px(0.5f);
        }
        // EXACTLY overrides any layout_height, while the width spec passes through unchanged.
        int newHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }
}
