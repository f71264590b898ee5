/*
 * List adapter that binds each URL string to a square RatioImageView and loads the image through
 * GlideUtils.
 */
package com.renvozo.skin.doctor.presentation.common;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.ui.widget.RatioImageView;
import com.renvozo.skin.doctor.utils.GlideUtils;

import java.util.List;

public class ShowImageAdapter extends CommonAdapter<String> {

    public ShowImageAdapter(List<String> data) {
        super(R.layout.item_imageview, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, String s) {
        RatioImageView imageView = helper.getView(R.id.iv_image);
        imageView.setOriginalSize(1, 1);// 1:1
        // The string item is passed directly as the image source.
        GlideUtils.loadImage(mContext, s, imageView, 0, 300, 10);
    }

}
