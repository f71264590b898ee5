/*
 * Lists hospitals by name and highlights the row whose name equals the chosen hospital passed in
 * at construction. The matching row's name view is set selected and setGone is called on its
 * status view with true.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.text.TextUtils;
import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.HospitalBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class HospitalAdapter extends CommonAdapter<HospitalBean> {
    public HospitalAdapter(int layoutResId, List<HospitalBean> data,String hospitalName) {
        super(layoutResId, data);
        this.hospitalName = hospitalName;
    }
    String hospitalName;
    @Override
    protected void convert(CommonViewHolder helper, HospitalBean item) {
        TextView textView = helper.getView(R.id.name);
        // Exact string equality decides the match. An empty or null chosen name matches no row, so
        // every row takes the else branch. Both branches set the selected and status state,
        // because rows are recycled.
        if(!TextUtils.isEmpty(hospitalName) && item != null && hospitalName.equals(item.getHospitalName())){
            textView.setSelected(true);
            helper.setGone(R.id.status,true);
        }else{
            helper.setGone(R.id.status,false);
            textView.setSelected(false);
        }
        helper.setText(R.id.name,item.getHospitalName());

    }
}
