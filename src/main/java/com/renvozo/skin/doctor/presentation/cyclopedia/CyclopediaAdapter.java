/*
 * Adapter for the encyclopedia index in which each row is one letter group: an uppercase letter
 * label above a nested list of that group's entries.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class CyclopediaAdapter extends CommonAdapter<CyclopediaDiseaseBean> {

    public CyclopediaAdapter(List<CyclopediaDiseaseBean> items) {
        super(R.layout.item_cyclopedia_disease_letter, items);
    }

    @Override
    protected void convert(CommonViewHolder holder, CyclopediaDiseaseBean item) {
        if (item != null) {
            // A missing first pinyin shows an empty label, matching the letter list built by the
            // activity.
            holder.setText(R.id.tv_name, TextUtils.isEmpty(item.getFirstPinyin())?"":item.getFirstPinyin().toUpperCase());
            RecyclerView recyclerView = holder.getView(R.id.recycler_view);
            // A new layout manager and CyclopediaItemAdapter are created on every bind; vertical
            // scrolling is turned off so the outer list handles it.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recyclerView.setAdapter(new CyclopediaItemAdapter(item.getEncyclopediasList()));
        }
    }
}
