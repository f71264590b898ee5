/*
 * Shows phrases in a RecyclerView with an empty-state hint and loads them through its presenter
 * once the view exists. Edit opens the edit screen with the phrase's content and number; delete
 * asks for confirmation and then has the presenter delete by number and row position. After each
 * load or delete it reports the row count to the host through CallBackValue.
 */
package com.renvozo.skin.doctor.presentation.im.phrase;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.skin.doctor.AppManager;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseFragment;
import com.renvozo.skin.doctor.data.event.InfoEditEvent;
import com.renvozo.skin.doctor.data.model.InfoEditBean;
import com.renvozo.skin.doctor.data.model.PhraseBean;
import com.renvozo.skin.doctor.rx.Rxbus1;

import java.util.List;

/**
 * 常用语fragment
 */
public class PhraseFragment extends BaseFragment<PhraseContract.Presenter> implements PhraseContract.View, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    Unbinder unbinder;

    PhraseAdapter adapter;

    /**
     * Empty-state layout handed to the adapter; it is inflated without a parent in onCreateView,
     * and its hint text is set in onViewCreated.
     */
    View empty;
    TextView hint;
    /**
     * Read from the arguments in onCreate; it falls back to 0 when no arguments are present.
     */
    int type;
    CallBackValue callBackValue;

    public PhraseFragment() {
    }

    public static PhraseFragment newInstance(int type) {
        PhraseFragment fragment = new PhraseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public PhraseContract.Presenter createPresenter() {
        return new PhraseFragmentPresenter();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement CallBackValue.
        callBackValue=(CallBackValue)getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
        }

        // Created before any view exists and with no data; rows arrive later through seContent.
        adapter = new PhraseAdapter(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phrase, container, false);
        unbinder = ButterKnife.bind(this, view);
        empty = inflater.inflate(R.layout.layout_empty_data, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hint = (TextView) empty.findViewById(R.id.tv_hint_content);
        hint.setText("您还没有常用语");

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.setEmptyView(empty);

        //初始化presenter
        getPresenter().start();
        //查询常用语信息
        getPresenter().queryPhraseList();
    }

    @Override
    public void seContent(List<PhraseBean> list) {
        // When the list has no rows, the adapter falls back to the empty view set in
        // onViewCreated.
        adapter.setNewData(list);
        updateItemCount();
    }


    @Override
    public void deletePhraseOk(String phraseNo,int postion) {
        // Guards against a stale position: with 3 rows, a delete reported for position 3 removes
        // nothing but still posts the event and updates the count.
        if (adapter.getData().size() > postion) {
            adapter.remove(postion);
        }
        // Type 5 carries the deleted phrase number to other subscribers; this fragment's presenter
        // reacts only to types 3 and 4, so it does not reload itself.
        Rxbus1.getInstance().post(new InfoEditEvent(5, "",phraseNo));
        updateItemCount();
    }

    //更新当前item数量
    public void updateItemCount() {
        callBackValue.SendMessageValue(adapter.getData().size());
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final PhraseBean bean = (PhraseBean) adapter.getItem(position);
        if (bean != null) {
            switch (view.getId()) {
                case R.id.tv_delete:
                    Teemo.trackEvent(0, 0, "c_common_phrase_delete", new EventParam.Param[0]);
                    // The dialog is built on the activity the app manager reports as current, and
                    // setCancelable(false) keeps the back key from dismissing it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(AppManager.getInstance().currentActivity());
                    builder.setTitle("温馨提示");
                    builder.setCancelable(false);

                    builder.setMessage("您确定要删除此常用语吗？");
                    builder.setPositiveButton("确定", (dialog, which) -> {
                        // position is captured at tap time and passed on, so the row can be
                        // removed after the server confirms.
                        getPresenter().delPhrase(bean.getPhraseNo(), position);
                    });
                    builder.setNegativeButton("取消", (dialog, which) -> {
                    });
                    builder.create().show();
                    break;
                case R.id.tv_edit:
                    Teemo.trackEvent(0, 0, "c_common_phrase_compile", new EventParam.Param[0]);
                    // Type 4 with the phrase number marks editing, unlike the add path in
                    // PhraseActivity, which passes 3 and no number.
                    AppRouter.toInfoEditActivity(provideContext(),
                            new InfoEditBean("添加常用语", "输入您的常用回复",bean.getPhraseContent(), 100,
                                    4,bean.getPhraseNo()));
                    break;
                default:
                    break;
            }
        }
    }

    //监听item长度 接口
    public interface CallBackValue {
        public void SendMessageValue(int itemCount);
    }


}
