/*
 * Binds each SkillsBean to a grid cell showing the disease name, and sets the text view's selected
 * state from the bean's flag, so a tap only shows up after the adapter is refreshed. It can also
 * count the selected entries.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.SkillsBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class SkillsAdapter extends CommonAdapter<SkillsBean> {

    /**
     * Holds the list passed to the constructor, which is the list getSelectSize counts.
     */
    List<SkillsBean> data;

    public SkillsAdapter(List<SkillsBean> skillList) {
        super(R.layout.item_skill, skillList);
        this.data = skillList;
    }

    private int selectSize = 0;

    public int getSelectSize() {
        // The count is rebuilt from zero on each call; a null list counts as 0.
        selectSize = 0;
        if (data != null) {
            for (SkillsBean datum : data) {
                if (datum.isSelected()) {
                    selectSize++;
                }
            }
        }
        return selectSize;
    }

    @Override
    protected void convert(CommonViewHolder helper, SkillsBean item) {
        TextView textView = helper.getView(R.id.tv_name);
        textView.setText(item.getDiseaseName());
        // The text view's selected state is set in both branches, so a recycled view never keeps
        // an earlier item's state.
        if (item.isSelected()) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }
    }
}
