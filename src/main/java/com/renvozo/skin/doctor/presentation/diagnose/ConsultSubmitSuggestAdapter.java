/*
 * Binds one text box per template section for the doctor's advice, writing whatever is typed back
 * to that section's doctorProposal. Rows are recycled, so each bind first detaches the watcher
 * kept in the view's tag, then sets the text, then attaches a new watcher and stores it in the
 * tag. Status 1 disables editing and hides the hint. Status 0 and 2 show the hint and keep at
 * least four lines.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.TemplateDetailBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

public class ConsultSubmitSuggestAdapter extends CommonAdapter<TemplateDetailBean> {

    int status;

    public ConsultSubmitSuggestAdapter(List<TemplateDetailBean> data, int status) {
        super(R.layout.item_consulttemplate_suggest, data);
        this.status = status;
    }

    @Override
    protected void convert(CommonViewHolder helper, TemplateDetailBean item) {
        TextView name = helper.getView(R.id.tv_name);
        TextView tv_suggest = helper.getView(R.id.tv_suggest);

        switch (status) {
            case 0:
                //可编辑
                helper.setGone(R.id.tv_hint,true);
                tv_suggest.setMinLines(4);
                break;
            case 1://展示
                tv_suggest.setEnabled(false);
                helper.setGone(R.id.tv_hint,false);
                break;
            case 2:
                tv_suggest.setMinLines(4);
                helper.setGone(R.id.tv_hint,true);
                break;
        }
        name.setText(item.getTitle() + "医生建议");
        // This removal must happen before setText. Otherwise the previous row's watcher would fire
        // on the new text and write it into the previously bound item.
        Object oldWatcher = tv_suggest.getTag(R.id.tv_suggest);
        if (oldWatcher instanceof TextWatcher) {
            tv_suggest.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // A null or empty proposal sets an empty string, so a recycled view does not keep the text
        // of another row.
        if (!TextUtils.isEmpty(item.getDoctorProposal())) {
            helper.setText(R.id.tv_suggest, item.getDoctorProposal());
        }else{
            helper.setText(R.id.tv_suggest,"");
        }



        // The watcher from the previous bind is removed above, so only this row's item is updated
        // with the trimmed text.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //保存医生建议
                item.setDoctorProposal((tv_suggest.getText().toString().trim()));
            }
        };
        tv_suggest.addTextChangedListener(watcher);
        // The watcher is tagged under the view's own id, which is the key the next bind looks up.
        tv_suggest.setTag(R.id.tv_suggest, watcher);
    }
}
