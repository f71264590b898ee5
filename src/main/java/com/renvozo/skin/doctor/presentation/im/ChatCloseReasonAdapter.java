/*
 * Lists close-reason strings in item_close_reason rows and selects the row whose text equals the
 * chosen value, clearing the selection on every other row.
 */
package com.renvozo.skin.doctor.presentation.im;

import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class ChatCloseReasonAdapter extends CommonAdapter<String> {

    /**
     * Only updates the field; rows show the new choice once they are rebound.
     */
    public void setSelectItem(String selectItem) {
        this.selectItem = selectItem;
    }

    private String selectItem;

    public ChatCloseReasonAdapter(List<String> data, String item) {
        super(R.layout.item_close_reason, data);
        selectItem=item;
    }

    @Override
    protected void convert(CommonViewHolder holder, String item) {
        if (item == null) {
            return;
        }
        TextView textView= (TextView) holder.getView(R.id.tv_name);
        textView.setText(item);
        if (item.equals(selectItem)){
            textView.setSelected(true);
        }else {
            textView.setSelected(false);
        }

    }
}
