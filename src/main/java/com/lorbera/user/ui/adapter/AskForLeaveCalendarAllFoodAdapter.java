/*
 * Binds each meal-type filter entry to a name and a three-state icon, reusing the leave-meal row
 * layout.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.AllFoodSelectModel;

import java.util.List;

/**
 * 餐别筛选：所选日期里没有可退的这一餐时置灰
 */
public class AskForLeaveCalendarAllFoodAdapter extends BaseQuickAdapter<AllFoodSelectModel, BaseViewHolder> {

    public AskForLeaveCalendarAllFoodAdapter(List<AllFoodSelectModel> data) {
        super(R.layout.item_leave_meal, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AllFoodSelectModel item) {
        // When isHaveCheck is false the entry always shows bg_refund_none, whatever isCheck says.
        // When it is true, isCheck picks the true or false icon.
        holder.setText(R.id.tv_name, item.getName())
                .setImageResource(R.id.im_is_select, item.isHaveCheck() ? (item.isCheck() ? R.drawable.ic_refund_true : R.drawable.ic_refund_false) : R.drawable.bg_refund_none);
        // The selected state follows isCheck even for entries without a check, so the icon and the
        // selection can disagree.
        holder.itemView.setSelected(item.isCheck());
    }
}
