/*
 * Binds the meal types of one leave-date row, showing a selection icon and allowing interaction
 * only where a refund can be applied.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.MealTypesModel;
import com.lorbera.user.R;

import java.util.List;

/**
 * 请假日期行里的餐别：可退的餐可选，占位的餐置灰
 */
public class AskForLeaveCalendarItemAdapter extends BaseQuickAdapter<MealTypesModel, BaseViewHolder> {

    public AskForLeaveCalendarItemAdapter(List<MealTypesModel> data) {
        super(R.layout.item_leave_meal, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MealTypesModel item) {
        // A meal that cannot be refunded always shows bg_refund_none. Otherwise isSelect picks the
        // ic_refund_true or ic_refund_false icon.
        holder.setText(R.id.tv_name, item.getName())
                .setImageResource(R.id.im_is_select, item.getCanRefundApply() ? (item.isSelect() ? R.drawable.ic_refund_true : R.drawable.ic_refund_false) : R.drawable.bg_refund_none);
        // A disabled row blocks its enabled-state styling and click response, while setSelected
        // below still mirrors isSelect.
        holder.itemView.setEnabled(item.getCanRefundApply());
        holder.itemView.setSelected(item.isSelect());
    }
}
