/*
 * List adapter for diagnosis items that binds each item's title to a text view and loads its logo
 * with Glide. It uses the item_workroom_warehouse row layout.
 */
package com.renvozo.skin.doctor.presentation.home;

import android.widget.ImageView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.DiagnosisInfoBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.utils.GlideApp;

import java.util.List;

public class WorkroomDiagnosisInfoAdapter extends CommonAdapter<DiagnosisInfoBean> {


    public WorkroomDiagnosisInfoAdapter(List<DiagnosisInfoBean> data) {
        super(R.layout.item_workroom_warehouse, data);
    }

    @Override
    protected void convert(CommonViewHolder holder, DiagnosisInfoBean item) {
        // Null items are skipped, so the recycled row keeps whatever text and image it showed
        // before.
        if(item != null) {
            holder.setText(R.id.tv_name, item.getTitle());
            ImageView imageView = holder.getView(R.id.iv_diaimage);
            GlideApp.with(mContext).load(item.getLogo()).into(imageView);
        }
    }
}
