/*
 * Shows one card per template section, each holding a nested drug list that cannot be scrolled on
 * its own. Each bind builds a new ConsultSubmitDrugItemAdapter over the section's own drug list,
 * so deleting a drug or changing a dosage in the nested list changes the template data directly.
 * When status is 1 the card is read-only. Any other value turns on delete, dosage minus and plus,
 * and tap-to-edit, and reports the add layout as a child click of this outer adapter.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.DrugBean;
import com.renvozo.skin.doctor.data.model.TemplateDetailBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.utils.StringUtils;
import com.renvozo.skin.doctor.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ConsultSubmitDrugAdapter extends CommonAdapter<TemplateDetailBean> {

    /**
     * 1：只读展示，其他：可编辑
     */
    int status;

    public ConsultSubmitDrugAdapter(List<TemplateDetailBean> data, int status) {
        super(R.layout.item_consulttemplate, data);
        this.status = status;
    }

    /**
     * Keeps every section and its title and only empties each drug list in place, so the cards
     * stay on screen with empty nested lists. When there is no data, nothing is cleared and no
     * redraw is requested.
     */
    public void clearData() {
        List<TemplateDetailBean> data = getData();
        if (null != data && data.size() > 0) {
            for (TemplateDetailBean templateDetailBean : data) {
                if (null != templateDetailBean.getList() && templateDetailBean.getList().size() > 0) {
                    templateDetailBean.getList().clear();
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(CommonViewHolder helper, TemplateDetailBean item) {
        TextView name = helper.getView(R.id.tv_name);

        RecyclerView recycleView_drug = helper.getView(R.id.recycleView_drug);
        name.setText(item.getTitle() + "建议用药");
        List<DrugBean> drugBeans = item.getList();
        // A null list is replaced and stored back on the item, so the nested adapter and later
        // edits share this one list instance.
        if(drugBeans==null){
            drugBeans=new ArrayList<>();
            item.setList(drugBeans);
        }
        // A fresh nested adapter is made on every bind, and the listeners below close over this
        // instance.
        ConsultSubmitDrugItemAdapter draftDrugAdapter=new ConsultSubmitDrugItemAdapter(drugBeans,status);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycleView_drug.setLayoutManager(linearLayoutManager);
        // In read-only mode a section with no drugs hides both its title and its separator line,
        // and the add layout is hidden in every case.
        if (1 == status) {
            if(item.getList()==null||item.getList().size()==0){
                name.setVisibility(View.GONE);
                helper.setGone(R.id.line,false);
            }else {
                name.setVisibility(View.VISIBLE);
                helper.setGone(R.id.line,true);
            }
            helper.setGone(R.id.layout_add, false);
        }else{
            // This click goes to whatever child-click listener is set on this outer adapter, not
            // to the nested one.
            helper.addOnClickListener(R.id.layout_add);
            draftDrugAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    DrugBean drugBean = (DrugBean) adapter.getItem(position);
                    if (drugBean != null) {
                        if (R.id.iv_delete == view.getId()) {
                            Teemo.trackEvent("c_diagnose_delete");
                            // Removing through the adapter also removes the drug from the
                            // section's shared list, so the template data loses it.
                            adapter.remove(position);
                        } else if (R.id.tv_minus == view.getId()) {
                            drugBean.setDosage(drugBean.getDosage()-1);
                            draftDrugAdapter.notifyDataSetChanged();
                        } else if (R.id.tv_add == view.getId()) {
                            // Plus is capped at the drug's maximum. For example, with dosage 3 and
                            // maximum 3 the dosage stays 3 and a toast shows the maximum joined
                            // with the unit.
                            if(drugBean.getDosage()<drugBean.getMaximum()){
                                drugBean.setDosage(drugBean.getDosage()+1);
                                draftDrugAdapter.notifyDataSetChanged();
                            }else{
                                ToastUtil.showToast(StringUtils.joinString("此药品最多只能添加",String.valueOf(drugBean.getMaximum()),drugBean.getUnit()));
                            }
                        }
                    }
                }
            });
            draftDrugAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Teemo.trackEvent("c_diagnose_edit");
                    DrugBean object=(DrugBean)adapter.getItem(position);
                    // The drug is flagged as selected and routed together with the outer row's
                    // layout position, which identifies the section it belongs to.
                    object.setSelect(true);
                    AppRouter.toDrugChooseActivity(mContext,object,helper.getLayoutPosition(),"");
                }
            });
        }
        recycleView_drug.setAdapter(draftDrugAdapter);


    }
}
