/*
 * Lists food names with a selection icon. When haveCheck is set, isCheck picks the true or false
 * drawable; otherwise the none drawable is shown. The view with id view is hidden on every row
 * except the first.
 */
package com.lorbera.user.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.AllFoodSelectModel;

import java.util.List;

public class OrderRefundCalendarAllFoodAdapter extends BaseQuickAdapter<AllFoodSelectModel, BaseViewHolder> {
    public OrderRefundCalendarAllFoodAdapter(List<AllFoodSelectModel> list) {
        super(R.layout.item_refund_food, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AllFoodSelectModel item) {

        holder
                .setText(R.id.tv_name, item.getName())
                .setGone(R.id.view, holder.getBindingAdapterPosition() != 0)
                .setImageResource(R.id.im_is_select, item.isHaveCheck() ? (item.isCheck() ? R.drawable.ic_refund_true : R.drawable.ic_refund_false) : R.drawable.bg_refund_none);
    }


}
