/*
 * Renders each pending consultation card: patient line, type icon and label, creation time,
 * income, message, and up to three symptom thumbnails in a nested grid. Every bind creates a new
 * ShowImageAdapter for the grid. Tapping a thumbnail fills the shared imageSourceBean with this
 * card's data and opens the image viewer at that index. tv_other is widened to cover the slots
 * left empty by missing thumbnails, using the per-slot width given to the constructor.
 * layout_receive and tv_other are registered as child clicks for the outer list's listener.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.ConsultationBean;
import com.renvozo.skin.doctor.data.model.EnumKeyValue;
import com.renvozo.skin.doctor.data.model.ShowImageSourceBean;
import com.renvozo.skin.doctor.presentation.common.ShowImageAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.ui.widget.WrapContentNocanScroll;
import com.renvozo.skin.doctor.utils.DateUtils;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.util.List;

public class WaitDiagnoseAdapter extends CommonAdapter<ConsultationBean> {

    /**
     * One instance is shared by all cards. Each thumbnail tap overwrites all of its fields before
     * routing, so it always holds the last tapped card's data.
     */
    ShowImageSourceBean imageSourceBean = new ShowImageSourceBean();
    /**
     * Width of one thumbnail slot, used to size tv_other.
     */
    int width;
    public WaitDiagnoseAdapter( List<ConsultationBean> data, int width ) {
        super(R.layout.item_waitdiagnose, data);
        this.width = width;
    }

    @Override
    protected void convert(CommonViewHolder helper, ConsultationBean item) {
        if (item != null) {
            TextView name = helper.getView(R.id.tv_name);
            TextView other = helper.getView(R.id.tv_other);
            TextView time = helper.getView(R.id.tv_time);
            ImageView imageView = helper.getView(R.id.tv_typeIcon);
            String fam = StringUtils.joinUserInfo( item.getFamName(), item.getGender(), item.getYob() ," | " );
            // The setGone flag is true when there is content to show. Empty patient info hides
            // both the name and its divider line.
            if (TextUtils.isEmpty(fam)) {
                helper.setGone(R.id.tv_name, false);
                helper.setGone(R.id.line, false);
                // Cleared so a reused row holder does not keep another card's name, which the
                // thumbnail tap later reads.
                name.setText( "" );
            } else {
                helper.setGone(R.id.tv_name, true);
                helper.setGone(R.id.line, true);
                name.setText( fam );
            }
            // consultAuthNo must not be null, because a switch on a String calls hashCode. Codes
            // other than these three leave the ImageView as it was last bound.
            switch ( item.getConsultAuthNo() ) {
                case "001" : //AI
                    Glide.with(mContext)
                            .load(R.drawable.wait_ai)
                            .into(imageView);
                    break;
                case "002" ://人
                    Glide.with(mContext)
                            .load(R.drawable.wait_doctor)
                            .into(imageView);
                    break;
                case "005" :
                    Glide.with(mContext)
                            .load(R.drawable.wait_science)
                            .into(imageView);
                    break;
            }
            time.setText( DateUtils.getMsgListTime( item.getCreateTime() ) );
            helper.setText(R.id.tv_score, StringUtils.joinString("收入：￥",StringUtils.formatMoney( item.getTotalFee() )))
                  .setText(R.id.tv_type, EnumKeyValue.getValueByKey( item.getConsultAuthNo() ))
                  .setText(R.id.tv_content, item.getMessage());
            helper.setGone( R.id.tv_content, !TextUtils.isEmpty(item.getMessage()) );

            List<String> images = StringUtils.getImages( item.getSymptomImageList() );
            ShowImageAdapter adapter;
            // For example, 5 images show "5 张" in tv_num, hide tv_other, and pass only the first
            // three to the grid.
            if (images != null && images.size() > 3) {//只展示3张
                helper.setText(R.id.tv_num, images.size() + " 张");
                helper.setVisible(R.id.tv_num, true);
                helper.setVisible(R.id.tv_other, false);
                adapter = new ShowImageAdapter(images.subList(0, 3));
            } else {
                helper.setVisible(R.id.tv_num, false);
                helper.setVisible(R.id.tv_other, true);
                adapter = new ShowImageAdapter(images);
                //按缺少的图片数调整tv_other的宽度
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) other.getLayoutParams();
                // For example, 1 image with a slot width of 316 gives (3 - 1) * 316 = 632.
                // tv_other then fills the two empty slots.
                params.width = (3 - adapter.getItemCount()) * width;
                other.setLayoutParams(params);
            }

            RecyclerView recyclerView = helper.getView(R.id.recycleView_image);
            // Three columns, one per thumbnail slot.
            recyclerView.setLayoutManager(new WrapContentNocanScroll(mContext, 3));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    // The name and time are read from the bound TextViews at tap time, not from
                    // the item.
                    imageSourceBean.setContent(name.getText().toString().trim());
                    imageSourceBean.setTimes(time.getText().toString().trim());
                    // The full list is passed even when only three are shown. Grid position p
                    // matches index p of the full list, because the shown three are its first
                    // three.
                    imageSourceBean.setImages(images);
                    imageSourceBean.setFrom(0);
                    imageSourceBean.setConsultationNo( item.getConsultationNo() );
                    imageSourceBean.setName( item.getFamName() );
                    imageSourceBean.setPosition(position);
                    AppRouter.toShowDiagnoseImageActivity(mContext, imageSourceBean);
                }
            });

            // These ids reach the outer list's child click listener, not this adapter.
            helper.addOnClickListener(R.id.layout_receive);
            helper.addOnClickListener(R.id.tv_other);
        }
    }
}
