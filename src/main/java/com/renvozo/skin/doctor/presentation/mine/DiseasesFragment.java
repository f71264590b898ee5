/*
 * Lists skin diseases matching a drug name, with a list of names passed in as arguments. When
 * nothing matches, an empty view offers an add-new button that posts ToAddDiseaseEvent on Rxbus1.
 * The presenter is started from onViewCreated, which makes it listen for ChooseDiseaseEvent and
 * reload.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.base.BaseListFragment;
import com.renvozo.skin.doctor.data.event.ToAddDiseaseEvent;
import com.renvozo.skin.doctor.rx.Rxbus1;

import java.util.ArrayList;
import java.util.List;

public class DiseasesFragment extends BaseListFragment<BaseListContract.Presenter> implements BaseListContract.View{

    BaseQuickAdapter adapter;
    List<String> strings;
    String drugName;

    public DiseasesFragment() {
        // Required empty public constructor
    }

    public static DiseasesFragment newInstance(List<String> list,String drugName) {
        DiseasesFragment fragment = new DiseasesFragment();
        Bundle args = new Bundle();
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException.
        args.putStringArrayList("list", (ArrayList<String>)list);
        args.putString("drugName",drugName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay null and the presenter receives nulls.
        if (getArguments() != null) {
            strings = getArguments().getStringArrayList("list");
            drugName = getArguments().getString("drugName");
        }
    }

    @Override
    public BaseListContract.Presenter createPresenter() {
        // Reads the fields set in onCreate, so the presenter must be created after onCreate.
        return new DiseasesFragmentPresenter(strings,drugName);
    }

    @Override
    public void setAdapter(BaseQuickAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        // The inflated layout becomes the adapter's empty view, shown when the list has no rows,
        // with its add button made visible.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_data, null);
        TextView tvAddNew = headerView.findViewById(R.id.tv_addnew);
        tvAddNew.setVisibility(View.VISIBLE);
        tvAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rxbus1.getInstance().post(new ToAddDiseaseEvent());
            }
        });
        TextView tvHintContent = headerView.findViewById(R.id.tv_hint_content);
        tvHintContent.setText("非常抱歉，皮肤问题库暂无您搜索的问题哦~");
        adapter.setEmptyView(headerView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The explicit start subscribes the presenter to disease-choice events; without it, later
        // choices would not reload the list.
        getPresenter().start();
    }

}
