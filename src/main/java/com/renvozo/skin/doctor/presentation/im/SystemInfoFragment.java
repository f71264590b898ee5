/*
 * List fragment for system messages, built on BaseListFragment and fed by
 * SystemInfoFragmentPresenter. When the base hands over the adapter, it adds an empty-state view
 * with a hint text and registers itself as the item click listener. A tap on a message opens its
 * URL in the web view screen, with the message title as the page title.
 */
package com.renvozo.skin.doctor.presentation.im;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.base.BaseListFragment;
import com.renvozo.skin.doctor.data.model.SystemInfoBean;
import com.renvozo.skin.doctor.data.model.WebViewBean;

public class SystemInfoFragment extends BaseListFragment<BaseListContract.Presenter> implements BaseListContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * Takes no arguments, so the fragment needs no bundle.
     */
    public static SystemInfoFragment newInstance(){
        return new SystemInfoFragment();
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        super.setRecyclerView(recyclerView);
    }

    /**
     * Called by the base list machinery with the presenter's adapter. The empty view and click
     * listener are attached here because this is where the fragment first gets the adapter.
     */
    @Override
    public void setAdapter(BaseQuickAdapter baseQuickAdapter) {
        super.setAdapter(baseQuickAdapter);
        View view=null;
        // Inflated with a null parent because the adapter places the empty view itself.
        view= LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_data,null);
        TextView tvHintContent=view.findViewById(R.id.tv_hint_content);
        tvHintContent.setText("暂无系统消息~");
        baseQuickAdapter.setEmptyView(view);
        baseQuickAdapter.setOnItemClickListener(this);
    }

    @Override
    public BaseListContract.Presenter createPresenter() {
        return new SystemInfoFragmentPresenter();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item comes from the adapter passed in, at the tapped position.
        SystemInfoBean data=(SystemInfoBean) adapter.getItem(position);
        // When the adapter returns no item for the position, the tap is ignored.
        if(null!=data){
            // The title and messageUrl go to the web view screen as one WebViewBean.
            WebViewBean webViewBean=new WebViewBean(data.getMessageTitle(),data.getMessageUrl());
            AppRouter.toWebViewActivity(getActivity(), webViewBean);
        }
    }
}
