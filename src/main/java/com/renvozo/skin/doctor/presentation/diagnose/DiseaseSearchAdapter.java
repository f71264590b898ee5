/*
 * Lists disease search results and marks each one whose sub-name appears in the list of chosen
 * names. Matching is by name string, not by bean identity. The result is written back to each
 * bean's select flag, so that flag reflects the list as it was at the row's last bind.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.DiseaseBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class DiseaseSearchAdapter extends CommonAdapter<DiseaseBean> {


    public List<String> getList() {
        return list;
    }

    /**
     * A new list takes effect only when rows are next bound, because nothing here requests a
     * redraw.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    /**
     * 已经选择了的疾病
     */
    List<String>list;

    public DiseaseSearchAdapter(List<DiseaseBean> data,List<String> list) {
        super(R.layout.item_disease_search, data);
        this.list=list;
    }

    @Override
    protected void convert(CommonViewHolder helper, DiseaseBean item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.getDiseaseSubName());
        // The list must be non-null when binding. contains compares names with equals, so a name
        // differing only in case or spacing counts as not chosen.
        if(list.contains(item.getDiseaseSubName())){
            tv_name.setSelected(true);
            item.setSelect(true);
            helper.setVisible(R.id.tv_status,true);
        }else{
            tv_name.setSelected(false);
            item.setSelect(false);
            helper.setVisible(R.id.tv_status,false);
        }

    }

}
