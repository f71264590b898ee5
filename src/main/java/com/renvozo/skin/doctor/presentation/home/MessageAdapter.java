/*
 * Binds each stored message item to a row of the message list. A row shows a status label,
 * content, sender name, time, unread count and avatar, plus a close button whose clicks are
 * reported through the adapter.
 */
package com.renvozo.skin.doctor.presentation.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.db.MessageItemBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.utils.DateUtils;
import com.renvozo.skin.doctor.utils.GlideUtils;

import java.util.List;

public class MessageAdapter extends CommonAdapter<MessageItemBean> {
    public MessageAdapter(List<MessageItemBean> dataList) {
        super(R.layout.item_message, dataList);
    }

    @Override
    protected void convert(CommonViewHolder helper, MessageItemBean item) {
        TextView tvStatus = (TextView) helper.getView(R.id.tv_status);

        int type = item.getMsgCloseStatus(); // 1：已结束；
        int status = item.getDiagnosisStatus(); //1:已解决

        // The closed status is checked first, so an item that is both ended and resolved shows
        // 已结束. 待解决 in red appears only when neither flag is 1.
        if (1 == type) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText("已结束");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.fontColor_black_9));
        } else if (1 == status) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText("已解决");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.basics_bright));
        } else {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText("待解决");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.red));
        }


        // A blank name falls back to 用户, and counts over 99 are capped, so 150 shows "99+".
        helper.setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_name, TextUtils.isEmpty(item.getName()) ? "用户" : item.getName())
                .setText(R.id.tv_time, DateUtils.getNewChatTime(item.getTime()))
                .setText(R.id.tv_num, item.getCount() > 99 ? "99+" : String.valueOf(item.getCount()));
        // The count badge is toggled off for a count of 0 and on for any other count.
        if (item.getCount() == 0) {
            helper.setGone(R.id.tv_num, false);
        } else {
            helper.setGone(R.id.tv_num, true);
        }

        GlideUtils.loadImage(mContext, item.getIcon(), (ImageView) helper.getView(R.id.iv_header), R.drawable.mine_header, 200, 0, 0, true);

        // Registers the close button for the adapter's child-click callback rather than handling
        // the click here.
        helper.addOnClickListener(R.id.tv_close);

    }
}
