/*
 * Shows phrases in two row layouts, collapsed for view type 0 and expanded for type 1, each with a
 * status toggle labelled to expand or collapse. In collapsed rows the toggle is shown only when
 * the rendered text is at least widthPhrase wide.
 */
package com.renvozo.skin.doctor.presentation.im.phrase;

import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.PhraseBean;
import com.renvozo.skin.doctor.ui.helper.CommonMultiItemAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class PhraseChatAdapter extends CommonMultiItemAdapter<PhraseBean> {
    /**
     * Width threshold in pixels, compared with the name view's measured width.
     */
    int widthPhrase;
    public PhraseChatAdapter(List<PhraseBean> data,int widthPhrase) {
        super(data);
        this.widthPhrase=widthPhrase;
        addItemType(0, R.layout.item_phrase_close);
        addItemType(1, R.layout.item_phrase_open);
    }

    @Override
    protected void convert(final CommonViewHolder helper,PhraseBean item) {
        //设置文字
        final TextView textView=(TextView)helper.getView(R.id.tv_name);
        if(item!=null){
            textView.setText(item.getPhraseContent());
        }
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_status,"展开");
                // 文字宽度达到阈值时才显示展开按钮
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(textView.getMeasuredWidth()>=widthPhrase){
                            helper.setVisible(R.id.tv_status,true);
                        }
                        else {
                            helper.setVisible(R.id.tv_status,false);
                        }
                    }
                });
                break;
            case 1:
                helper.setText(R.id.tv_status,"收起");
                break;
            default:
                break;
        }
        helper.addOnClickListener(R.id.tv_status);
        helper.addOnClickListener(R.id.layout_name);


    }
}
