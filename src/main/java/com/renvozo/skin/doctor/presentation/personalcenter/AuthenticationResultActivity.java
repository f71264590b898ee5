/*
 * Shows whether the certification passed, based on the type extra. The single button leads to the
 * workroom main screen when it passed or to profile editing when it did not, closing this screen
 * either way. The presenter fetches the audit text and service phone for the matching doctor
 * status and hands them to setData.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.model.AuditStatusBean;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;

/**
 * Result of the certification review. type 0: not passed, the doctor can correct the profile;
 * type 1: passed, on to the workroom. The audit text and service contacts come from the server.
 */
public class AuthenticationResultActivity extends BaseActivity<AuthenticationResultContract.Presenter> implements AuthenticationResultContract.View {
    TextView tvStatus;
    TextView tvTips;
    TextView tvPhone;
    TextView tvNext;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_result);
        new ToolbarHelper(this).title("认证结果").canBack(true).build();
        tvStatus = findViewById(R.id.tv_status);
        tvTips = findViewById(R.id.tv_tips);
        tvPhone = findViewById(R.id.tv_phone);
        tvNext = findViewById(R.id.tv_next);
        // A missing extra reads as 0, so the screen then shows the not-passed state; any value
        // other than 1 does the same.
        type = getIntent().getIntExtra("type", 0);
        tvStatus.setText(1 == type ? "认证已通过" : "认证未通过");
        tvNext.setText(1 == type ? "进入工作室" : "修改资料");
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == type) {
                    AppRouter.toMainActivity(provideContext(), null);
                } else {
                    AppRouter.toPersonalInformationActivity(provideContext());
                }
                // finish runs after either route, so this result screen does not stay on the back
                // stack.
                finish();
            }
        });
        getPresenter().start();
        // The audit text is asked for by the doctor status: 1 not passed, 3 passed.
        getPresenter().loadData(1 == type ? 3 : 1);
    }

    @Override
    public AuthenticationResultContract.Presenter createPresenter() {
        return new ConsultDetailPresenter();
    }

    /**
     * type is read back in onCreate, where only 1 counts as passed.
     */
    public static Intent newIntent(Context context, int type) {
        Intent intent = new Intent(context, AuthenticationResultActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public void setData(AuditStatusBean bean) {
        // A null bean keeps the tips and phone as laid out.
        if (bean != null) {
            tvTips.setText(bean.getServiceText());
            tvPhone.setText(bean.getServicePhone());
        }
    }
}
