/*
 * Lists disease sub-names and marks a row as selected when its bean's select flag is set. The
 * adapter only reads the flag, so a change made to a bean shows after the next redraw.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.DiseaseBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class DiseaseAdapter extends CommonAdapter<DiseaseBean> {


    List<DiseaseBean> select;

    public DiseaseAdapter(List<DiseaseBean> data) {
        super(R.layout.item_disease_show, data);

    }

    @Override
    protected void convert(CommonViewHolder helper, DiseaseBean item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.getDiseaseSubName());
        // Both branches set the state explicitly because a recycled view would otherwise keep the
        // previous row's selection.
        if(item.isSelect()){
            tv_name.setSelected(true);
        }else{
            tv_name.setSelected(false);
        }

    }

}
