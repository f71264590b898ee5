/*
 * Binds each SkillsBean to a grid cell showing the disease name, and sets the text view's selected
 * state from the bean's flag. It has no counting helper and keeps no copy of the list.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.SkillsBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class SkillsAdapterN extends CommonAdapter<SkillsBean> {


    public SkillsAdapterN(List<SkillsBean> skillList) {
        super(R.layout.item_skill, skillList);
    }


    @Override
    protected void convert(CommonViewHolder helper, SkillsBean item) {
        TextView textView = helper.getView(R.id.tv_name);
        textView.setText(item.getDiseaseName());
        // Both branches set the selected state, so a recycled cell cannot keep the state of an
        // earlier item.
        if (item.isSelected()) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }
    }
}
