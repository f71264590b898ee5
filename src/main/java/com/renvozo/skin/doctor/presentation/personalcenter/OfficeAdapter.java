/*
 * Binds OfficeBean rows for the department picker. Only a row whose department name equals the
 * preselected name, exactly and case-sensitively, gets a selected name view and true passed to
 * setGone for its status view. An empty or null preselected name marks no row.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.text.TextUtils;
import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.OfficeBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class OfficeAdapter extends CommonAdapter<OfficeBean> {

    String name;
    public OfficeAdapter(int layoutResId, List<OfficeBean> data, String name) {
        super(layoutResId, data);
        this.name = name;
    }

    @Override
    protected void convert(CommonViewHolder holder, OfficeBean officeBean) {
        TextView textView = holder.getView(R.id.name);
        // For example, with name "Dermatology" only the row named "Dermatology" matches, while
        // "dermatology" does not. The null check on officeBean covers only this test.
        if (!TextUtils.isEmpty(name) && officeBean!= null && name.equals(officeBean.getDepartmentName())){
            textView.setSelected(true);
            holder.setGone(R.id.status, true);
        }else {
            holder.setGone(R.id.status, false);
            textView.setSelected(false);
        }

        holder.setText(R.id.name, officeBean.getDepartmentName());
    }
}
