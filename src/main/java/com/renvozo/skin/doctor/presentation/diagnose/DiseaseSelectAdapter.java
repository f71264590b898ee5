/*
 * Shows the chosen diseases by sub-name. Each row's delete icon is reported as a child click, with
 * the row position, to the listener set on this adapter.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.DiseaseBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class DiseaseSelectAdapter extends CommonAdapter<DiseaseBean> {


    public DiseaseSelectAdapter(List<DiseaseBean> data){
        super(R.layout.item_disease_select,data);
    }

    @Override
    protected void convert(CommonViewHolder helper, DiseaseBean item) {
        helper.setText(R.id.tv_name,item.getDiseaseSubName());
        helper.addOnClickListener(R.id.iv_delete);
    }
}
