/*
 * Shows a vertical list of hospitals loaded by HospitalPresenter and highlights the one whose name
 * came in the launching intent. Tapping a hospital posts its HospitalBean on Rxbus1 and closes the
 * screen. The adapter is created over an empty list, and setData replaces its rows when the
 * presenter delivers.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.model.HospitalBean;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;

public class HospitalActivity extends BaseActivity<HospitalContract.Presenter> implements HospitalContract.View{
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * Starts empty and is given to the adapter, so the list shows no rows until setData arrives.
     */
    List<HospitalBean> hospitalBeans = new ArrayList<>();
    HospitalAdapter adapter;
    String hospitalName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital);
        ButterKnife.bind(this);
        new ToolbarHelper(this).title("选择医院").canBack(true).build();
        // Null when the intent has no such extra; the adapter then highlights no row.
        hospitalName = getIntent().getStringExtra("hospitalName");
        recycleView.setLayoutManager(new LinearLayoutManager(provideContext(), LinearLayoutManager.VERTICAL,false));
        adapter = new HospitalAdapter(R.layout.item_hospital,hospitalBeans,hospitalName);
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bean itself is posted, not wrapped in an event, and the screen closes at
                // once.
                HospitalBean bean = (HospitalBean) adapter.getItem(position);
                Rxbus1.getInstance().post(bean);
                finish();
            }
        });
        getPresenter().start();
        getPresenter().loadData();
    }

    @Override
    public HospitalContract.Presenter createPresenter() {
        return new HospitalPresenter();
    }

    public static Intent newIntent(Context context,String hospitalName){
        Intent intent = new Intent(context,HospitalActivity.class);
        intent.putExtra("hospitalName",hospitalName);
        return intent;
    }

    @Override
    public void setData(List<HospitalBean> list) {
        // A null list keeps the current rows instead of clearing them.
        if(list!=null){
            adapter.setNewData(list);
        }
    }
}
