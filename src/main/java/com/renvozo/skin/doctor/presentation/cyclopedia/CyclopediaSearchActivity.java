/*
 * Searches encyclopedia titles as the user types. Every edit trims the text and hands it to the
 * adapter. A non-empty keyword asks the presenter for page 1 with 20 rows, and setDisease later
 * replaces the whole list with the reply. Clearing the field empties the list at once without a
 * request. Tapping a hit opens its article by contNo.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;

import java.util.List;

/**
 * Encyclopedia search: each change of the keyword asks for the first page of titles containing it;
 * a tap opens the article.
 */
public class CyclopediaSearchActivity extends BaseActivity<CyclopediaSearchContract.Presenter> implements CyclopediaSearchContract.View {
    EditText etContent;
    RecyclerView recyclerView;
    CyclopediaSearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclopedia_search);
        new ToolbarHelper(this).title(R.string.activity_title_cyclopedia).canBack(true).build();
        etContent = findViewById(R.id.et_content);
        recyclerView = findViewById(R.id.recycler_view);
        // Starts with no data and an empty keyword until the first edit.
        adapter = new CyclopediaSearchAdapter(null, "");
        recyclerView.setLayoutManager(new LinearLayoutManager(provideContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // The position comes from the adapter that fired, so it indexes the list currently
                // shown.
                CyclopediaDiseaseBean bean = adapter.getItem(position);
                if (bean != null) {
                    AppRouter.toCyclopediaDetailActivity(provideContext(), bean.getContNo());
                }
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes input of only spaces count as empty, so "  " clears the list
                // instead of sending a request.
                String keyWord = s.toString().trim();
                // The adapter gets the keyword before any request is made, so rows bound later
                // already see the current keyword.
                adapter.setKeyWords(keyWord);
                if (TextUtils.isEmpty(keyWord)) {
                    adapter.setNewData(null);
                } else {
                    // Each keystroke sends its own request; typing "abc" produces three requests,
                    // and each reply replaces the list whenever it arrives.
                    getPresenter().getDiseaseByName(keyWord, 1, 20);
                }
            }
        });
    }

    @Override
    public CyclopediaSearchContract.Presenter createPresenter() {
        return new CyclopediaSearchPresenter();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, CyclopediaSearchActivity.class);
    }

    @Override
    public void setDisease(List<CyclopediaDiseaseBean> list) {
        // Replaces rather than appends, so only the first page is ever shown.
        adapter.setNewData(list);
    }
}
