/*
 * Binds one drug row. It shows the name joined with the specification, a frequency line built by
 * StringUtils from the drug, the dosage, an optional advice line and the drug picture. Status 0
 * and 2 show the minus/plus counter and hide the plain count. Status 1 shows the count with its
 * unit and hides the delete icon and the counter. The delete, minus and plus views are registered
 * as child clicks, so the parent's listener decides what they do.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.text.TextUtils;
import android.widget.ImageView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.DrugBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.utils.GlideUtils;
import com.renvozo.skin.doctor.utils.SDLogUtil;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.util.List;

public class ConsultSubmitDrugItemAdapter extends CommonAdapter<DrugBean> {
    int status;

    public ConsultSubmitDrugItemAdapter(List<DrugBean> data, int status) {
        super(R.layout.item_consulttemplate_drug, data);
        this.status = status;
    }

    @Override
    protected void convert(CommonViewHolder helper, DrugBean item) {
        ImageView tv_icon = helper.getView(R.id.tv_icon);
        int dosage=item.getDosage();
        String frequencyDosage="";
        String frequency="";
        // Any status other than 0, 1 or 2 leaves both frequency strings empty and leaves
        // visibility as the layout or a recycled row set it.
        switch (status) {
            case 0:
                frequencyDosage=item.getFrequencyDosage();
                frequency=item.getFrequency();
                helper.setGone(R.id.tv_num,false);
                helper.setGone(R.id.layout_num,true);

                break;
            case 1://展示
                item.setDrugName(item.getDrugName());
                frequencyDosage=item.getFrequencyDosage();
                frequency=item.getFrequency();

                helper.setGone(R.id.iv_delete,false);
                helper.setGone(R.id.tv_num,true);
                helper.setGone(R.id.layout_num,false);
                break;
            case 2:
                frequencyDosage=item.getFrequencyDosage();
                frequency=item.getFrequency();
                helper.setGone(R.id.tv_num,false);
                helper.setGone(R.id.layout_num,true);

                break;
        }
        SDLogUtil.i("durg------------------------"+item.toString());
        SDLogUtil.i(frequencyDosage+"durg------------------------a"+frequency+"---"+item.getFrequency());
        helper.setText(R.id.tv_frequency, StringUtils.getDrugInfofrequency(item,frequency,frequencyDosage));
        // A zero dosage is saved back to the model as 1. The texts below use the local copy and
        // also show 1: dosage 0 gives a count of "1" followed by the unit.
        if(dosage==0){
            item.setDosage(1);
        }
        helper.setText(R.id.tv_name, StringUtils.joinString(item.getDrugName()," ",item.getSpecification()))
                .setText(R.id.tv_num, StringUtils.joinString(String.valueOf(dosage==0?1:dosage),TextUtils.isEmpty(item.getUnit())?"份":item.getUnit()))
                .setText(R.id.tv_nums, String.valueOf(dosage==0?1:dosage));
        // The advice line is shown only when advice is non-empty, and is prefixed with "医嘱：".
        if(!TextUtils.isEmpty(item.getAdvice())){
            helper.setGone(R.id.tv_content,true);
            helper.setText(R.id.tv_content, StringUtils.joinString("医嘱：",item.getAdvice()));
        }else{
            helper.setGone(R.id.tv_content,false);
        }
        GlideUtils.loadImage(mContext, item.getDrugPicture(), tv_icon, R.drawable.placeholder, 200);
        // These clicks are registered in every status, including read-only, where the delete icon
        // is hidden.
        helper.addOnClickListener(R.id.iv_delete);
        helper.addOnClickListener(R.id.tv_minus);
        helper.addOnClickListener(R.id.tv_add);
    }
}
