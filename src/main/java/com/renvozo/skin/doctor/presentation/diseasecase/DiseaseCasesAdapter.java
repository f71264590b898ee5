/*
 * Fills one row of the consultation-history list from a HistoryConsultBean: patient summary,
 * disease names, consultation type, avatar and a purchase marker.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.text.TextUtils;
import android.widget.ImageView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.EnumKeyValue;
import com.renvozo.skin.doctor.data.model.HistoryConsultBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.utils.GlideUtils;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.util.List;

public class DiseaseCasesAdapter extends CommonAdapter<HistoryConsultBean> {
    public DiseaseCasesAdapter(List<HistoryConsultBean> data){
        super(R.layout.item_diseasecase,data);
    }

    @Override
    protected void convert(CommonViewHolder helper, HistoryConsultBean item) {
        // Name, gender and age are joined with " | "; when the result is empty the name view gets
        // the other flag and its text is cleared, so a recycled row keeps no previous patient's
        // name.
        String nameAge = StringUtils.joinUserInfo(item.getFamName(), item.getGender(), item.getUserAge(), " | ");
        if (TextUtils.isEmpty(nameAge)) {
            helper.setGone(R.id.tv_name,false).setText(R.id.tv_name,"");
        } else {
            helper.setGone(R.id.tv_name,true).setText(R.id.tv_name,nameAge);
        }
        // Sub-disease names are joined with "/", and the type label is looked up from the consult
        // auth number.
        helper.setText(R.id.tv_disease,StringUtils.getStrings("/", item.getDiseaseSubNames()))
                .setText(R.id.tv_type, EnumKeyValue.getValueByKey(item.getConsultAuthNo()));
        GlideUtils.loadImage(mContext,item.getAvatarUrl(), (ImageView) helper.getView(R.id.iv_header),R.drawable.ic_patient_header, 200,0,0,true);
        // Both branches set the status view, so a recycled row is reset; only buyStatus 1 makes it
        // visible.
        if (1==item.getBuyStatus()){
            helper.setVisible(R.id.tv_status,true);
        }else{
            helper.setVisible(R.id.tv_status,false);
        }
    }
}
