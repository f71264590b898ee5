/*
 * Lets the user pick a department from a list loaded by OfficePresenter. The name passed in the
 * Intent goes to OfficeAdapter, which marks the row with that department name as selected. The
 * list starts empty. setData replaces it when the presenter delivers a DepartmentBean with a
 * non-null list. Tapping a row posts that OfficeBean on Rxbus1 and closes the screen, so the
 * caller receives the choice as a bus event, not as an activity result.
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
import com.renvozo.skin.doctor.data.model.DepartmentBean;
import com.renvozo.skin.doctor.data.model.OfficeBean;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择科室页面
 */

public class OfficeActivity extends BaseActivity<OfficeContract.Presenter>
    implements OfficeContract.View{
    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    /**
     * The empty list handed to the adapter at creation. setData later swaps in the server's list
     * through setNewData.
     */
    List<OfficeBean> hospitalBeans = new ArrayList<>();
    String hospitalName;
    OfficeAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital);
        ButterKnife.bind(this);

        new ToolbarHelper(this)
                .title("选择科室")
                .canBack(true)
                .build();

        // May be null. OfficeAdapter then highlights no row.
        hospitalName = getIntent().getStringExtra("name");
        recycleView.setLayoutManager(new LinearLayoutManager(provideContext(),LinearLayoutManager.VERTICAL,false));
        adapter = new OfficeAdapter(R.layout.item_hospital,hospitalBeans,hospitalName);
        recycleView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the adapter passed to the callback, so the item comes from the list on
                // display at the moment of the tap.
                OfficeBean bean = (OfficeBean) adapter.getItem(position);
                Rxbus1.getInstance().post(bean);
                finish();
            }
        });

        // start runs before loadData, and the view is expected to be attached by then, because
        // loadData shows a dialog on it at once.
        getPresenter().start();
        getPresenter().loadData();
    }

    @Override
    public OfficeContract.Presenter createPresenter() {
        return new OfficePresenter();
    }

    public static Intent newIntent(Context context,String name){
        Intent intent = new Intent(context,OfficeActivity.class);
        intent.putExtra("name",name);
        return intent;
    }


    @Override
    public void setData(DepartmentBean bean) {
        // A null bean or a null list leaves the current rows as they are. An empty list clears
        // them.
        if (bean != null && bean.getList() != null)
            adapter.setNewData(bean.getList());
    }
}
