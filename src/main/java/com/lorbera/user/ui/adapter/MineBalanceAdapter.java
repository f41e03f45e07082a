/*
 * Binds balance transactions: state 1 is a credit with the orange icon, a "+¥" prefix and a blue
 * amount, and any other state is a debit with the green icon, "-¥" and dark text. Balance and
 * price arrive in cents and are shown in yuan.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.KmoneyModel;

import java.util.List;

public class MineBalanceAdapter extends BaseQuickAdapter<KmoneyModel, BaseViewHolder> {
    public MineBalanceAdapter(List<KmoneyModel> data) {
        super(R.layout.adapter_mine_balance, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, KmoneyModel item) {

        helper.setImageResource(R.id.imageView,item.getState()==1? R.drawable.mine_balance_amount_orange :R.drawable.mine_balance_amount_green);
        // setGone's flag means visible here, so the divider shows on every row except the last of
        // the current data.
        helper.setGone(R.id.line,helper.getLayoutPosition()!=getData().size()-1);
        helper.setText(R.id.name,item.getProductType());
        // Cents are divided by 100.0 before formatting; 1250 becomes 12.5 ahead of formatDouble1.
        helper.setText(R.id.balance,"余额"+CommonUtils.formatDouble1(item.getBalance()/100.0));
        helper.setText(R.id.time,item.getTime());
        helper.setText(R.id.price,(item.getState()==1?"+¥":"-¥")+ CommonUtils.formatDouble1(item.getPrice()/100.0));
        helper.setTextColor(R.id.price, Color.parseColor(item.getState()==1?"#0074FF":"#333333"));
    }
}
