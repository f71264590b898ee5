/*
 * Binds drug parameters to single-line rows, showing each parameter's value.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.DrugParamBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

/**
 * One row per non-empty drug parameter of the drug detail screen.
 */
public class DrugParamAdapter extends CommonAdapter<DrugParamBean> {

    public DrugParamAdapter(List<DrugParamBean> data) {
        super(R.layout.item_drug_param, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, DrugParamBean item) {
        if (item != null) {
            // Only the value is shown; a null item leaves the recycled row's old text in place.
            helper.setText(R.id.tv_content, item.getValue());
        }
    }
}
