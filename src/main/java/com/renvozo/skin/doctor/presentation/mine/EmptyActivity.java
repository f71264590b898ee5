/*
 * Shows a placeholder screen titled "建设中" (under construction) with a back-enabled toolbar and no
 * presenter. newIntent builds the Intent that opens it from any context.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;

public class EmptyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        new ToolbarHelper(this).title("建设中").canBack(true).build();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, EmptyActivity.class);
    }

    @Override
    public IPresenter createPresenter() {
        // The screen runs without a presenter.
        return null;
    }
}
