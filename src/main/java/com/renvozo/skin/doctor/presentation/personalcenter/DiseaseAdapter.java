/*
 * Shows each SkillsBean as a row with its disease name. The text view's selected state follows the
 * bean's selected flag, so chosen items can be styled differently from the rest.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.SkillsBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class DiseaseAdapter extends CommonAdapter<SkillsBean> {

    public DiseaseAdapter(List<SkillsBean> list) {
        super(R.layout.item_skill, list);
    }

    @Override
    protected void convert(CommonViewHolder helper, SkillsBean item) {
        TextView typeName = (TextView) helper.getView(R.id.tv_name);
        typeName.setText(item.getDiseaseName());
        // Both branches set the state because a recycled row would otherwise keep the previous
        // item's selection.
        if (item.isSelected()) {
            typeName.setSelected(true);
        } else {
            typeName.setSelected(false);
        }
    }
}
