/*
 * Binds pending consultation cards. Patient line, service type, time and message come from the
 * item, and up to three symptom thumbnails go in a grid that does not scroll. Tapping a thumbnail
 * opens ShowDiagnoseImageActivity with the full image list at that index. The detail, diagnose and
 * ask buttons are registered as child clicks for the owner of the adapter to handle.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.EnumKeyValue;
import com.renvozo.skin.doctor.data.model.ShowImageSourceBean;
import com.renvozo.skin.doctor.data.model.UndealConsultBean;
import com.renvozo.skin.doctor.presentation.common.ShowImageAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.ui.widget.WrapContentNocanScroll;
import com.renvozo.skin.doctor.utils.DateUtils;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.util.List;

/**
 * Cards for pending consultations: patient, service type, time, symptom text and at most three
 * thumbnails, with the detail, diagnose and ask buttons as child clicks.
 */
public class UndealConsultAdapter extends CommonAdapter<UndealConsultBean> {
    int width;

    public UndealConsultAdapter(List<UndealConsultBean> data, int itemWidth) {
        super(R.layout.item_undeal_consult, data);
        this.width = itemWidth;
    }

    @Override
    protected void convert(CommonViewHolder helper, final UndealConsultBean item) {
        if (item != null) {
            // Built once per bind and captured, so the thumbnail click passes the same patient
            // line and time that the card shows.
            final String fam = StringUtils.joinUserInfo(item.getFamName(), item.getGender(), item.getYob(), " | ");
            final String time = DateUtils.getMsgListTime(item.getCreateTime());
            helper.setText(R.id.tv_name, TextUtils.isEmpty(fam) ? "" : fam)
                    .setText(R.id.tv_type, EnumKeyValue.getValueByKey(item.getConsultAuthNo()))
                    .setText(R.id.tv_time, time)
                    .setText(R.id.tv_content, item.getMessage());
            // With no message text, the content view is gone.
            helper.setGone(R.id.tv_content, !TextUtils.isEmpty(item.getMessage()));
            final List<String> images = StringUtils.getImages(item.getSymptomImageList());
            // A new grid adapter is built on every bind, holding at most the first three images;
            // with five images the grid shows 0 to 2.
            ShowImageAdapter adapter = new ShowImageAdapter(images != null && images.size() > 3 ? images.subList(0, 3) : images);
            RecyclerView recyclerView = helper.getView(R.id.recycleView_image);
            recyclerView.setLayoutManager(new WrapContentNocanScroll(mContext, 3));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter a, View view, int position) {
                    ShowImageSourceBean imageSourceBean = new ShowImageSourceBean();
                    imageSourceBean.setContent(fam);
                    imageSourceBean.setTimes(time);
                    // The full list goes to the viewer, not the three shown, and the tapped index
                    // is valid in both lists because the sublist starts at 0; tapping the third
                    // thumbnail of five opens "3/5".
                    imageSourceBean.setImages(images);
                    imageSourceBean.setFrom(0);
                    imageSourceBean.setConsultationNo(item.getConsultationNo());
                    imageSourceBean.setName(item.getFamName());
                    imageSourceBean.setPosition(position);
                    AppRouter.toShowDiagnoseImageActivity(mContext, imageSourceBean);
                }
            });
            // These three child clicks reach the item-child-click listener of whoever owns the
            // adapter; nothing here handles them.
            helper.addOnClickListener(R.id.tv_other);
            helper.addOnClickListener(R.id.tv_toDeal);
            helper.addOnClickListener(R.id.tv_toAsk);
        }
    }
}
