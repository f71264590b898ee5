/*
 * Lists disease categories. Each bean's select flag drives both the selected state of the name and
 * a tip icon, so only selected rows show the icon.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.DiseaseClassesBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class DiseaseClassesAdapter extends CommonAdapter<DiseaseClassesBean> {




    public DiseaseClassesAdapter(List<DiseaseClassesBean> data) {
        super(R.layout.item_disease_classes, data);

    }

    @Override
    protected void convert(CommonViewHolder helper, DiseaseClassesBean item) {
        helper.setText(R.id.tv_name,item.getDiseaseName());
        TextView tv_name = helper.getView(R.id.tv_name);
        ImageView iv_tips = helper.getView(R.id.iv_tips);
        // Both states are set on every bind so recycled rows do not carry over the icon. GONE also
        // removes the icon's space from the row.
        if(item.isSelect()){
            iv_tips.setVisibility(View.VISIBLE);
            tv_name.setSelected(true);
        }else{
            iv_tips.setVisibility(View.GONE);
            tv_name.setSelected(false);
        }

    }

}
