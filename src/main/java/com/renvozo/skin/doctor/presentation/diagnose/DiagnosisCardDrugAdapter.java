/*
 * Lists plain strings, putting each one in its row's name view, with no click handling.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class DiagnosisCardDrugAdapter extends CommonAdapter<String> {
    public DiagnosisCardDrugAdapter(List<String> data) {
        super(R.layout.item_diagnosiscard_drug, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, String item) {
        helper.setText(R.id.tv_name,item);
    }
}
