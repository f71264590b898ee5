/*
 * Hosts the consultation-history screen: it sets the toolbar title, places a DiseaseCasesFragment
 * that loads and lists the records, and shows their total. The total arrives indirectly: the
 * fragment's presenter posts a DiseaseCaseEvent on Rxbus1 after a refresh load, and
 * DiseaseCasesPresenter, started here, forwards it to setNum.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;

public class DiseaseCasesActivity extends BaseActivity<DiseaseCasesContract.Presenter> implements DiseaseCasesContract.View{

    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.layout_num)
    LinearLayout layoutNum;
    DiseaseCasesFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_case);
        // Binding must follow setContentView, since the views it looks up exist only once the
        // layout is inflated.
        ButterKnife.bind(this);
        new ToolbarHelper(this).title("历史咨询").build();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = DiseaseCasesFragment.newInstance();
        ft.add(R.id.fl_container, fragment);
        // commit only schedules the transaction, so the start call below subscribes to count
        // events before the fragment runs its own lifecycle.
        ft.commit();
        getPresenter().start();
    }

    @Override
    public DiseaseCasesContract.Presenter createPresenter() {
        return new DiseaseCasesPresenter();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, DiseaseCasesActivity.class);
    }

    @Override
    public void setNum(int num) {
        // A total of 0 hides the whole count area and any other value shows it, so 7 shows "7"
        // while 0 hides the area with "0" still set as its text.
        if (num==0){
            layoutNum.setVisibility(View.GONE);
        }else{
            layoutNum.setVisibility(View.VISIBLE);
        }
        tvNum.setText(String.valueOf(num));
    }
}
