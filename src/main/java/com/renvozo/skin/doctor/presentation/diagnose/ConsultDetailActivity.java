/*
 * Shows one consultation's details by hosting an ADetailFragment built from the ConsultFromBean in
 * the intent. The toolbar title defaults to "consultation details" and becomes "user information"
 * when the bean's source event reports a from value of 2. The bean's status is set to 0 before it
 * goes into the fragment, and the screen has no presenter.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.presentation.diseasecase.ADetailFragment;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;

public class ConsultDetailActivity extends BaseActivity {
    ConsultFromBean fromBean;
    ADetailFragment fragment;
    ToolbarHelper.ToolbarHolder toolbarHolder;
    String title = "咨询详情";
    /**
     * The bean travels as an extra under "fromBean", the key onCreate reads back.
     */
    public static Intent newIntent(Context context, ConsultFromBean fromBean) {
        Intent intent = new Intent(context, ConsultDetailActivity.class);
        intent.putExtra("fromBean", fromBean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_detail);
        ButterKnife.bind(this);

        fromBean = getIntent().getParcelableExtra("fromBean");
        // Both the bean and its source event must be non-null; if either is null, the default
        // title stays.
        if (fromBean != null && fromBean.getFromEvent() != null) {
            if (2 == fromBean.getFromEvent().getFrom()) {
                title = "用户信息";
            }
        }
        // The title must be settled before this point, because it is passed in when the toolbar is
        // built.
        toolbarHolder = new ToolbarHelper(this)
                .title(title)
                .build();
        if (fromBean != null && savedInstanceState == null) {
            fromBean.setStatus(0);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = ADetailFragment.newInstance(fromBean);
            // The fragment is added only on first creation; on recreation the restored
            // instance is already present in the container.
            transaction.add(R.id.fl_container, fragment);
            transaction.commit();
        }
    }

    @Override
    public IPresenter createPresenter() {
        // Returning null means this screen runs without a presenter.
        return null;
    }
}
