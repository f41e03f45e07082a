/*
 * Binds the meal-type cells of a refund-date row, showing a selection icon and enabling only cells
 * that can be refunded.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.CanRefundListItemsModel;

import java.util.List;

/**
 * 退款日期行里的餐别：可退的餐可选，其余置灰
 */
public class OrderRefundCalendarItemAdapter extends BaseQuickAdapter<CanRefundListItemsModel, BaseViewHolder> {

    public OrderRefundCalendarItemAdapter(List<CanRefundListItemsModel> data) {
        super(R.layout.item_leave_meal, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CanRefundListItemsModel item) {
        // A null getCanRefundApply is treated as false, which avoids an unboxing failure and greys
        // out the cell.
        boolean canRefund = item.getCanRefundApply() != null && item.getCanRefundApply();
        // Non-refundable cells always show bg_refund_none, whatever isSelect is.
        holder.setText(R.id.tv_name, item.getMealTypeName())
                .setImageResource(R.id.im_is_select, canRefund ? (item.isSelect() ? R.drawable.ic_refund_true : R.drawable.ic_refund_false) : R.drawable.bg_refund_none);
        // Unlike the leave adapter, this sets no selected state. Only the enabled flag and the
        // icon reflect the model.
        holder.itemView.setEnabled(canRefund);
    }
}
