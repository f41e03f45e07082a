/*
 * Feeds a withdrawal-history list that mixes month header rows with individual withdrawal rows,
 * and picks a layout for each item type. Header rows show the month and the total withdrawn in it.
 * Content rows show the time and description, the amount as a negative yuan figure, and a colored
 * status label.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.BalanceWithdrawVOListModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.WithdrawRecordModel;
import com.lorbera.user.ui.activity.balance.WithdrawRecordActivity;

import java.util.List;

public class WithdrawRecordAdapter extends BaseMultiItemQuickAdapter<WithdrawRecordModel,BaseViewHolder> {
    public WithdrawRecordAdapter(List<WithdrawRecordModel> data) {
        super(data);
        // The item type constants come from WithdrawRecordActivity. Each WithdrawRecordModel must
        // report one of these two types to get a layout.
        addItemType(WithdrawRecordActivity.ITEM_TYPE_HEADER, R.layout.item_sticky_head_withdraw_record);
        addItemType(WithdrawRecordActivity.ITEM_TYPE_CONTENT, R.layout.adapter_withdraw_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawRecordModel item) {
        // Any view type other than the header is bound as content, which reads the nested
        // withdrawal model from the item.
        if (helper.getItemViewType() == WithdrawRecordActivity.ITEM_TYPE_HEADER) {
            helper.setText(R.id.time,item.getMonth());
            helper.setText(R.id.amount,"提现¥"+ CommonUtils.formatDoubleYuan(item.getBalanceTotal()));
        } else {
            BalanceWithdrawVOListModel listModel = item.getListModel();
            helper.setText(R.id.tv_time, listModel.getCreateTime());
            helper.setText(R.id.name, listModel.getIntroduce());
            helper.setText(R.id.price, "-¥" + CommonUtils.formatDoubleYuan(listModel.getBalance()));
            // States 4 and 5 share the 未到账 (not received) label. A state outside 1 to 5 matches no
            // case, and this bind then leaves the state view's text and color as they were.
            switch (listModel.getState()) {
                case 1:
                    helper.setText(R.id.state, "处理中");
                    helper.setTextColor(R.id.state, Color.parseColor("#FF9600"));
                    break;
                //到账
                case 2:
                    helper.setText(R.id.state, "已到账");
                    helper.setTextColor(R.id.state, Color.parseColor("#0074FF"));
                    break;
                //部分到账
                case 3:
                    helper.setText(R.id.state, "部分到账");
                    helper.setTextColor(R.id.state, Color.parseColor("#FF0000"));
                    break;
                //未到账
                case 4:
                case 5:
                    helper.setText(R.id.state, "未到账");
                    helper.setTextColor(R.id.state, Color.parseColor("#FF0000"));
                    break;
            }

        }
    }
}
