/*
 * Binds JobBean rows into the shared hospital item layout. A row's selected flag sets the name
 * view's selected state and the argument given to setGone for the status view, and the row's title
 * name fills the name text.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.JobBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class JobsAdapter extends CommonAdapter<JobBean> {

    public JobsAdapter(List<JobBean> data) {
        // Reuses the hospital row layout, so R.id.name and R.id.status must exist in
        // item_hospital.
        super(R.layout.item_hospital, data);
    }

    @Override
    protected void convert(CommonViewHolder holder, JobBean jobBean) {
        TextView textView = holder.getView(R.id.name);

        // Both branches set both the text state and the status view. Recycled rows could otherwise
        // keep the previous item's selection.
        if (jobBean.isSelected()){
            textView.setSelected(true);
            holder.setGone(R.id.status, true);
        }else{
            textView.setSelected(false);
            holder.setGone(R.id.status, false);
        }

        holder.setText(R.id.name, jobBean.getTitleName());
    }
}
