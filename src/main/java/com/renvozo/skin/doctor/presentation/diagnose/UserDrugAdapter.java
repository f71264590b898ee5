/*
 * Binds each drug-usage entry to one item_consult_use_drug row, filling tv_name with the drug and
 * its usage time joined by the " ·" separator through StringUtils.joinString.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.DrugUsingListBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.util.List;

public class UserDrugAdapter extends CommonAdapter<DrugUsingListBean> {

    public UserDrugAdapter(List<DrugUsingListBean> datas) {
        super(R.layout.item_consult_use_drug, datas);
    }

    @Override
    protected void convert( CommonViewHolder helper, DrugUsingListBean item ) {
        helper.setText(R.id.tv_name, StringUtils.joinString(item.getDrug(), " ·", item.getUseTimeStr()));
    }
}
