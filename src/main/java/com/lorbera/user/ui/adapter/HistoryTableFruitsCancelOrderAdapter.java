/*
 * Lists refund requests for an order, one row each. Every row shows the request time, the refund
 * amount in yuan, and a status label whose text, color and right-hand arrow icon depend on the
 * request state.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.OrderTableRefundVOListModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;

import java.util.List;

public class HistoryTableFruitsCancelOrderAdapter extends BaseQuickAdapter<OrderTableRefundVOListModel, BaseViewHolder> {
    public HistoryTableFruitsCancelOrderAdapter(List<OrderTableRefundVOListModel> data) {
        super(R.layout.adapter_history_table_fruits_cancel_order, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, OrderTableRefundVOListModel item) {
        helper.setText(R.id.tv_cancle_time, "申请时间：" + item.getCreatedOn());
        // The amount is formatted by CommonUtils.formatDoubleYuan, and the unit "元" is appended
        // here.
        helper.setText(R.id.tv_cancle_price, "退款金额：" + CommonUtils.formatDoubleYuan(item.getRefundOrderPrice()) + "元");

        TextView tv_cancel_state = helper.getView(R.id.tv_cancel_state);
        Drawable drawable;
        // States 1 to 4 each have their own label, color and icon. Any other value is shown as
        // rejected, in red, with the red icon.
        if (item.getState() == 1) {
            tv_cancel_state.setText("申请中");
            tv_cancel_state.setTextColor(Color.parseColor("#FD9A4C"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_orange);
        } else if (item.getState() == 2) {
            tv_cancel_state.setText("已退款");
            tv_cancel_state.setTextColor(Color.parseColor("#0074FF"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right);
        } else if (item.getState() == 3) {
            tv_cancel_state.setText("退款失败");
            tv_cancel_state.setTextColor(Color.parseColor("#FF3F00"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_red);
        } else if (item.getState() == 4) {
            tv_cancel_state.setText("已取消");
            tv_cancel_state.setTextColor(Color.parseColor("#666666"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_black);
        } else{
            tv_cancel_state.setText("已拒绝");
            tv_cancel_state.setTextColor(Color.parseColor("#FF3F00"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_red);
        }
        // setCompoundDrawables draws a drawable at its current bounds, and a freshly loaded
        // drawable has empty bounds. Without this line the icon would have zero size and not
        // appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_cancel_state.setCompoundDrawables(null, null, drawable, null);
    }
}
