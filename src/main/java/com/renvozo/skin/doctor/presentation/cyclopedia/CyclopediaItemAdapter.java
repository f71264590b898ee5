/*
 * Binds each entry of one letter group to a row that shows its title; tapping the row opens that
 * entry's article by number.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import android.view.View;

import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.CyclopediaBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

/**
 * The entries of one letter group; a tap opens the entry's article.
 */
public class CyclopediaItemAdapter extends CommonAdapter<CyclopediaBean> {

    public CyclopediaItemAdapter(List<CyclopediaBean> items) {
        super(R.layout.item_cyclopedia_disease, items);
    }

    @Override
    protected void convert(CommonViewHolder holder, final CyclopediaBean item) {
        // A null entry leaves the recycled row with whatever text and click listener it had
        // before.
        if (item != null) {
            holder.setText(R.id.tv_name, item.getContTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is captured as final, so each row opens the entry it was last bound
                    // to.
                    AppRouter.toCyclopediaDetailActivity(mContext, item.getContNo());
                }
            });
        }
    }
}
