/*
 * Binds each SkillsBean as a draggable row that shows the disease name. Taps on the row's delete
 * icon are registered as a child click, so they reach the adapter's child-click listener instead
 * of the row's item click.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.SkillsBean;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class SkillSelectAdapter extends BaseItemDraggableAdapter<SkillsBean, CommonViewHolder> {


    public SkillSelectAdapter(List<SkillsBean> skillList) {
        super(R.layout.item_skill_select, skillList);
    }

    @Override
    protected void convert(CommonViewHolder helper, final SkillsBean item) {
        helper.setText(R.id.tv_name, item.getDiseaseName());
        helper.addOnClickListener(R.id.iv_delete);
    }
}
