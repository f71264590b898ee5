/*
 * Binds each section to an item_cyclopedia_detail row: the title as given and the content turned
 * from HTML into plain text; a null item is skipped.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import android.text.Html;
import android.text.TextUtils;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

/**
 * One row per article section: the section title above its content, the HTML rendered as text.
 */
public class CyclopediaDetailAdapter extends CommonAdapter<CyclopediaDetailItemBean> {

    public CyclopediaDetailAdapter(List<CyclopediaDetailItemBean> items) {
        super(R.layout.item_cyclopedia_detail, items);
    }

    @Override
    protected void convert(CommonViewHolder holder, CyclopediaDetailItemBean item) {
        if (item != null) {
            // Null or empty content becomes an empty text; otherwise toString drops the HTML
            // styling and trim strips the blank lines fromHtml leaves at the end, so "<p>Care</p>"
            // shows as "Care".
            holder.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_content, TextUtils.isEmpty(item.getContent()) ? "" : Html.fromHtml(item.getContent()).toString().trim());
        }
    }
}
