/*
 * Renders drug rows and marks those already in the selection. The mark is computed on every bind
 * by comparing drug numbers, and it is written back onto the item. The selection can be swapped
 * with setSelectDrugs.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.widget.ImageView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.DrugBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.utils.GlideUtils;

import java.util.List;

/**
 * Drug rows of the drug list; a drug already in the prescription is marked selected and shows
 * "已添加".
 */
public class DrugsAdapter extends CommonAdapter<DrugBean> {
    /**
     * May be null, in which case no row is marked.
     */
    List<DrugBean> selectDrugs;

    public DrugsAdapter(List<DrugBean> data, List<DrugBean> selectDrugs) {
        super(R.layout.item_drug, data);
        this.selectDrugs = selectDrugs;
    }

    /**
     * Only swaps the reference; rows show the new marks the next time they are bound, so callers
     * must trigger a refresh.
     */
    public void setSelectDrugs(List<DrugBean> selectDrugs) {
        this.selectDrugs = selectDrugs;
    }

    @Override
    protected void convert(CommonViewHolder helper, DrugBean item) {
        if (item != null) {
            boolean select = false;
            // A drug with a null number is never marked, even if an entry with a null number is
            // selected.
            if (selectDrugs != null && item.getDrugNo() != null) {
                for (DrugBean drug : selectDrugs) {
                    if (item.getDrugNo().equals(drug.getDrugNo())) {
                        select = true;
                        break;
                    }
                }
            }
            // Written on every bind, so a drug dropped from the selection loses its flag the next
            // time it is drawn; with selection {A01}, the row for A01 reads "已添加" and B02 reads
            // "添加".
            item.setSelect(select);
            helper.setText(R.id.tv_name, item.getDrugName())
                    .setText(R.id.tv_specifications, item.getSpecification())
                    .setText(R.id.tv_add, select ? "已添加" : "添加");
            GlideUtils.loadImage(mContext, item.getDrugPicture(), (ImageView) helper.getView(R.id.iv_image));
        }
    }
}
