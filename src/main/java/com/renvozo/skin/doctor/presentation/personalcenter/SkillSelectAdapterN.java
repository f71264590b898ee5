/*
 * Binds each SkillsBean as a draggable row that shows the disease name. The delete icon is
 * registered as a child click, so it reports to the adapter's child-click listener and not to the
 * row's item click.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.SkillsBean;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class SkillSelectAdapterN extends BaseItemDraggableAdapter<SkillsBean, CommonViewHolder> {


    public SkillSelectAdapterN(List<SkillsBean> skillList) {
        super(R.layout.item_skill_select, skillList);
    }

    @Override
    protected void convert(CommonViewHolder helper, final SkillsBean item) {
        helper.setText(R.id.tv_name, item.getDiseaseName());
        helper.addOnClickListener(R.id.iv_delete);
    }


}
