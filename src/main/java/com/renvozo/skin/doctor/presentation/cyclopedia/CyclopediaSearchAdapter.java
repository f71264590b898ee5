/*
 * Shows encyclopedia disease search results as rows, one title per row. Each title is passed, with
 * the current keyword and the primary colour, to a formatting helper that works on the same
 * TextView. The keyword sits in a mutable field, so a new search can change it without building a
 * new adapter.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.util.List;

public class CyclopediaSearchAdapter extends CommonAdapter<CyclopediaDiseaseBean> {

    /**
     * Only stores the keyword. Rows already on screen keep the old formatting until they are bound
     * again, because convert reads this field at bind time.
     */
    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    private String keyWords;

    public CyclopediaSearchAdapter(List<CyclopediaDiseaseBean> list, String keyWords) {
        super(R.layout.item_cyclopedia_disease, list);
        this.keyWords = keyWords;
    }

    @Override
    protected void convert(CommonViewHolder holder, CyclopediaDiseaseBean item) {
        if (item != null) {
            holder.setText(R.id.tv_name, item.getContTitle());

            TextView textView = holder.getView(R.id.tv_name);
            // The plain title is set first. This call then gets the TextView itself together with
            // the title, keyword and colour.
            StringUtils.formatString(textView, item.getContTitle(), keyWords, mContext.getResources().getColor(R.color.colorPrimary));
        }
    }
}
