/*
 * Paged list fragment for consultation history; loading, paging and the adapter come from
 * DiseaseCasesFragmentPresenter through BaseListFragment, and this class adds only the presenter
 * choice and an empty-state view.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.base.BaseListFragment;

/**
 * 历史咨询页面
 */
public class DiseaseCasesFragment extends BaseListFragment<BaseListContract.Presenter> implements BaseListContract.View {

    public static DiseaseCasesFragment newInstance(){
        DiseaseCasesFragment fragment = new DiseaseCasesFragment();
        // An empty Bundle is attached so getArguments returns a bundle rather than null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseListContract.Presenter createPresenter() {
        return new DiseaseCasesFragmentPresenter();
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        super.setRecyclerView(recyclerView);
    }

    @Override
    public void setAdapter(BaseQuickAdapter adapter) {
        super.setAdapter(adapter);
        //设置空布局
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_data, null);
        TextView tipView = view.findViewById(R.id.tv_hint_content);
        tipView.setText("您当前没有历史咨询哦~");
        adapter.setEmptyView(view);
    }

}
