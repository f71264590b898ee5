/*
 * Fills each item_template row from a TemplateBean and registers three child views as click
 * targets for the template list screen.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.text.TextUtils;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.ShowImageSourceBean;
import com.renvozo.skin.doctor.data.model.TemplateBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.util.List;

public class TemplateAdapter extends CommonAdapter<TemplateBean>
{

    ShowImageSourceBean imageSourceBean = new ShowImageSourceBean();

    /**
     * Column width in pixels, computed by TemplatePresenter.createAdapter from the screen width.
     */
    int width;

    public TemplateAdapter(List<TemplateBean> data, int width)
    {
        super(R.layout.item_template, data);
        this.width = width;
    }

    @Override
    protected void convert(CommonViewHolder helper, TemplateBean item)
    {
        // The heading joins title and suffix through StringUtils.joinString. The drugstore falls
        // back to "暂无" when the name is null or empty, since TextUtils.isEmpty treats both alike.
        helper.setText(R.id.tv_disease_template, StringUtils.joinString(item.getTitle(), item.getSuffix()))
            .setText(R.id.tv_disease, item.getTitle())
            .setText(R.id.tv_drugstore, TextUtils.isEmpty(item.getDrugstoreName()) ?
                "暂无" :
                item.getDrugstoreName());
        // These are the ids TemplateFragment.onItemChildClick switches on: tv_to opens the
        // template, tv_edit opens it with edit status, and tv_delete asks before deleting.
        helper.addOnClickListener(R.id.tv_to);
        helper.addOnClickListener(R.id.tv_delete);
        helper.addOnClickListener(R.id.tv_edit);
    }
}
