/*
 * Binds each SystemInfoBean into an item_systeminfo row. Each row shows the formatted push time,
 * the title, the content and a picture loaded through GlideUtils.
 */
package com.renvozo.skin.doctor.presentation.im;

import android.widget.ImageView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.ShowImageSourceBean;
import com.renvozo.skin.doctor.data.model.SystemInfoBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.utils.DateUtils;
import com.renvozo.skin.doctor.utils.GlideUtils;
import com.renvozo.skin.doctor.utils.ScreenUtil;

import java.util.List;

public class SystemInfoAdapter extends CommonAdapter<SystemInfoBean> {

    ShowImageSourceBean imageSourceBean;
    public SystemInfoAdapter(List<SystemInfoBean> datas) {
        super(R.layout.item_systeminfo, datas);
    }


    /**
     * Called by CommonAdapter for each visible row with that row's bean.
     */
    @Override
    protected void convert(CommonViewHolder holder, SystemInfoBean data) {

        // Long.valueOf turns pushTime into the Long that formarDataByLong formats, with the
        // pattern giving minutes precision such as year-month-day then hour:minute.
        holder.setText(R.id.tv_time, DateUtils.formarDataByLong("yyyy-MM-dd HH:mm", Long.valueOf(data.getPushTime())))
                .setText(R.id.tv_title,data.getMessageTitle())
                .setText(R.id.tv_content,data.getMessageContent());
        ImageView imageView=(ImageView)holder.getView(R.id.iv_image);
        // default_image is passed for the picture, and the 3 is a dp value that dip2px turns into
        // pixels for the device's screen density before GlideUtils gets it.
        GlideUtils.loadImage(mContext, data.getPicturePath(), imageView,R.drawable.default_image, 0, ScreenUtil.dip2px(mContext, 3));
    }

}
