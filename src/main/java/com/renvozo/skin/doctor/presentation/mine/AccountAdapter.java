/*
 * Binds income records to two row layouts. Type 1 rows are month summaries, and type 0 rows are
 * single entries with a time and a signed, coloured amount. Rows come from a flat list in which
 * each month row precedes its own entries.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.IncomeBean;
import com.renvozo.skin.doctor.ui.helper.CommonMultiItemAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.utils.DateUtils;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.util.List;

public class AccountAdapter extends CommonMultiItemAdapter<IncomeBean> {

    public AccountAdapter(List<IncomeBean> data) {
        super(data);

        // Item type 1 maps to the month layout and type 0 to the entry layout; convert fills rows
        // only for these two types.
        addItemType(1, R.layout.item_account_month);
        addItemType(0, R.layout.item_account);
    }

    @Override
    protected void convert(CommonViewHolder helper, IncomeBean item) {
        if(item == null){
            return;
        }
        TextView tvMoney = helper.getView(R.id.tv_money);
        helper.setText(R.id.tv_content,item.getFlowName());
        switch (item.getItemType()) {
            case 1:
                // The flow type string is parsed as a double, so a non-numeric value throws
                // NumberFormatException here.
                helper.setText(R.id.tv_time, StringUtils.joinString("收入 ￥", StringUtils.formatMoney(Double.parseDouble(item.getFlowType()))));
                break;
            case 0:
                helper.setText(R.id.tv_time, DateUtils.formarDataByLong("M月dd日 HH:mm",Long.valueOf(item.getCreateTime())));
                // A type above zero counts as income and shows with a plus sign in the income
                // colour. Zero or a negative type shows a minus sign in black.
                if(item.getType() > 0){
                    tvMoney.setText(StringUtils.joinString("+",StringUtils.formatMoney(item.getFlowAmt())));
                    tvMoney.setTextColor(mContext.getResources().getColor(R.color.account_income_money));
                }else{
                    tvMoney.setText(StringUtils.joinString("-",StringUtils.formatMoney(item.getFlowAmt())));
                    tvMoney.setTextColor(mContext.getResources().getColor(R.color.fontColor_black_3));
                }
                break;
        }
    }
}
