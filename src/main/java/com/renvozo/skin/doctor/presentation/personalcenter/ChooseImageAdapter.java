/*
 * Shows each UpPictureItemBean in a list row as an image and registers the row's delete icon, so
 * the adapter's child-click listener gets taps on it. Remote URLs load through GlideUtils and
 * local paths load as files through GlideApp.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.widget.ImageView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.UpPictureItemBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.utils.GlideApp;
import com.renvozo.skin.doctor.utils.GlideUtils;

import java.io.File;
import java.util.List;

public class ChooseImageAdapter extends CommonAdapter<UpPictureItemBean> {

    public ChooseImageAdapter(List<UpPictureItemBean> data) {
        super(R.layout.item_imageview_cancel, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, UpPictureItemBean item) {
        ImageView img = helper.getView(R.id.pic_iv);
        // A null item returns before anything is loaded, so no image is set and no delete click is
        // registered for that row.
        if (item == null) {
            return;
        }
        String url = item.getPictureUrl();
        // Any string starting with "http", which includes "https", is loaded from the network; any
        // other string is read as a local file path.
        if (url.startsWith("http")) {
            GlideUtils.loadImage(mContext, url, img, 0, 200);
        } else {
            GlideApp.with(mContext).load(new File(url)).into(img);
        }
        helper.addOnClickListener(R.id.iv_delete);
    }
}
