/*
 * Binds each PhraseBean to an item_phrase row: the content goes into the name text, and the
 * edit/delete area is switched by whether the phrase has a doctor number.
 */
package com.renvozo.skin.doctor.presentation.im.phrase;

import android.text.TextUtils;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.PhraseBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class PhraseAdapter extends CommonAdapter<PhraseBean> {
    public PhraseAdapter(List<PhraseBean> data) {
        super(R.layout.item_phrase, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, PhraseBean item) {
        if(item!=null){
            //设置文字
            helper.setText(R.id.tv_name, item.getPhraseContent());
            if(TextUtils.isEmpty(item.getDoctorNo())){
                helper.setGone(R.id.layout_function, false);
            }
            else {
                helper.setGone(R.id.layout_function, true);
            }
        }
        //增加子view点击事件
        helper.addOnClickListener(R.id.tv_delete);
        helper.addOnClickListener(R.id.tv_edit);

    }
}
