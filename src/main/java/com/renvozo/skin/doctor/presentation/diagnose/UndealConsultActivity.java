/*
 * Shows pending consultations: the toolbar takes the function's title, and the list itself is
 * UndealConsultFragment. The activity's own presenter is started here, separate from whatever the
 * fragment does.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.model.FunctionFBean;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;

/**
 * Pending consultations ("待办诊断"): hosts UndealConsultFragment under the function's title.
 */
public class UndealConsultActivity extends BaseActivity<UndealConsultContract.Presenter> implements UndealConsultContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undeal_consult);
        FunctionFBean functionFBean = getIntent().getParcelableExtra("bean");
        // Falls back to the literal title when the intent carries no bean.
        new ToolbarHelper(this).title(functionFBean != null ? functionFBean.getTitle() : "待办诊断").canBack(true).build();
        getPresenter().start();
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, UndealConsultFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public UndealConsultContract.Presenter createPresenter() {
        return new UndealConsultPresenter();
    }

    public static Intent newIntent(Context context, FunctionFBean functionFBean) {
        Intent intent = new Intent(context, UndealConsultActivity.class);
        intent.putExtra("bean", functionFBean);
        return intent;
    }
}
