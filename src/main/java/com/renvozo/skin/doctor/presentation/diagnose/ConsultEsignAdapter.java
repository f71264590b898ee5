/*
 * Shows e-sign items as rows, each with its text and an image loaded from the item's URL into a
 * RatioImageView given an original size of 2 by 1.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.EsignBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.ui.widget.RatioImageView;
import com.renvozo.skin.doctor.utils.GlideUtils;

import java.util.List;

public class ConsultEsignAdapter extends CommonAdapter<EsignBean> {

    public ConsultEsignAdapter(List<EsignBean> dataList) {
        super(R.layout.item_consultesign, dataList);
    }

    @Override
    protected void convert(CommonViewHolder holder, EsignBean item) {
        if (item != null) {
            holder.setText(R.id.tv_name, item.getText());

            RatioImageView headerImg = holder.getView(R.id.iv_header);
            // The size is set before loading starts, so it applies to the view before the image
            // arrives.
            headerImg.setOriginalSize(2, 1);
            GlideUtils.loadImage(mContext, item.getImgUrl(), headerImg);
        }
    }
}
