/*
 * Binds each function card to the item_workroom_function layout and fills three text views from
 * the card bean. Null items are skipped, and a missing button text shows as empty.
 */
package com.renvozo.skin.doctor.presentation.home;

import android.text.TextUtils;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.FunctionFBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

/**
 * The workroom's function cards (question pool, pending diagnoses): title, count and button text.
 */
public class WorkroomFunctionAdapter extends CommonAdapter<FunctionFBean> {

    public WorkroomFunctionAdapter(List<FunctionFBean> data) {
        super(R.layout.item_workroom_function, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, FunctionFBean item) {
        // A null item leaves the recycled row showing its previous text.
        if (item != null) {
            // The count is turned into a string first, e.g. 5 shows as "5"; a null or empty button
            // text is shown as "".
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_num, String.valueOf(item.getNum()))
                    .setText(R.id.tv_btn, TextUtils.isEmpty(item.getBtnText()) ? "" : item.getBtnText());
        }
    }
}
