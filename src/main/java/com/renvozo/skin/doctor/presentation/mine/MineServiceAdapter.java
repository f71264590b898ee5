/*
 * Renders each ServiceInfoBean as an item_service row with a title, content and click message. It
 * registers tv_btn and tv_apply as child click targets so taps reach the adapter's child-click
 * listener. The type given at construction decides which of the two buttons is shown.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.text.TextUtils;
import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.ServiceInfoBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class MineServiceAdapter extends CommonAdapter<ServiceInfoBean> {

  /**
   * With any value other than 2, tv_apply keeps the visibility the layout gives it, and tv_btn is
   * shown only when the click message is non-empty.
   */
  private int type;

  public MineServiceAdapter(List<ServiceInfoBean> data, int type) {
    super(R.layout.item_service, data);
    this.type = type;
  }

  @Override
  protected void convert(CommonViewHolder helper, ServiceInfoBean item) {
    helper.setText(R.id.tv_title, item.getConsultAuthName())
        .setText(R.id.tv_content, item.getServiceContent())
        .setText(R.id.tv_btn, item.getClickMsg())
        .setText(R.id.tv_apply, item.getClickMsg());
    if (TextUtils.isEmpty(item.getClickMsg())) {
      helper.setGone(R.id.tv_btn, false);
    } else {
      helper.setGone(R.id.tv_btn, true);
    }
    // Type 2 overrides the call above by passing false to setGone for tv_btn and true for
    // tv_apply. tv_apply is selected only when the audit status equals "0"; a status of "1" or
    // null leaves it unselected.
    if (2 == type) {
      TextView textView = (TextView) helper.getView(R.id.tv_apply);
      helper.setGone(R.id.tv_btn, false);
      helper.setGone(R.id.tv_apply, true);
      if ("0".equals(item.getAuditStatus())) {
        textView.setSelected(true);
      } else {
        textView.setSelected(false);
      }
    }
    // Both ids are registered on every row whatever its type, so taps on either button reach
    // onItemChildClick.
    helper.addOnClickListener(R.id.tv_btn);
    helper.addOnClickListener(R.id.tv_apply);
  }
}
