/*
 * Adapter for a list of image sources, where each entry is either a web address or a local file
 * path. Each entry is loaded into pic_iv with Glide, and every item exposes a delete icon.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.widget.ImageView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.utils.GlideApp;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.io.File;
import java.util.List;

public class ShowImageAdapter extends CommonAdapter<String> {

    public ShowImageAdapter(List<String> data) {
        super(R.layout.item_imageview_cancel, data);
    }

    @Override
    protected void convert(CommonViewHolder holder, String url) {
        ImageView imageView = (ImageView) holder.getView(R.id.pic_iv);
        // The "http" prefix also matches "https". Any other string is treated as a file path. A
        // null entry throws here.
        if (url.startsWith("http")) {
            // Web images are requested with the URL, the fixed "?imageView2/0/w/" fragment and
            // "200" passed to joinString. Local files are loaded at full size.
            GlideApp.with(mContext).load(StringUtils.joinString(url, "?imageView2/0/w/", String.valueOf(200))).into(imageView);
        } else {
            GlideApp.with(mContext).load(new File(url)).into(imageView);
        }
        // Registers the delete icon for click handling through the holder. The item itself is not
        // removed here.
        holder.addOnClickListener(R.id.iv_delete);
    }
}
