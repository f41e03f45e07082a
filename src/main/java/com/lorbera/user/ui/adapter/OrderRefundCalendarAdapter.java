/*
 * Shows refundable meals grouped by day: each row prints the dine time and hosts a horizontal
 * OrderRefundCalendarItemAdapter over that day's items. Tapping a meal toggles its select flag
 * only when canRefundApply is true. With fullDayPay set to 1, the toggle spreads to every
 * refundable item of that day. Each changed item is reported to the OnChildItemClickListener with
 * its meal type.
 */
package com.lorbera.user.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.CanRefundListItemsModel;
import com.lorbera.user.model.CanRefundListModel;

import java.util.List;

public class OrderRefundCalendarAdapter extends BaseQuickAdapter<CanRefundListModel, BaseViewHolder> {
    /**
     * A value of 1 selects and clears a day's refundable meals together; any other value,
     * including the default 0, toggles meals one at a time.
     */
    private int fullDayPay = 0;

    public OrderRefundCalendarAdapter(List<CanRefundListModel> list) {
        super(R.layout.item_part_refund, list);
    }

    public void setFullDayPay(int fullDayPay) {
        this.fullDayPay = fullDayPay;
    }

    private OnChildItemClickListener clickListener;

    public void setClickListener(OnChildItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CanRefundListModel item) {
        holder.setText(R.id.tvDate, item.getDineTime());

        RecyclerView ryFood = holder.getView(R.id.ry_food);
        ryFood.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // The nested adapter is given the day's own item list, so setting select below changes the
        // same objects it draws.
        OrderRefundCalendarItemAdapter refundFoodAdapter = new OrderRefundCalendarItemAdapter(item.getItems());
        ryFood.setAdapter(refundFoodAdapter);

        refundFoodAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (item.getItems().get(position).getCanRefundApply() != null && item.getItems().get(position).getCanRefundApply()) {
                    // The new state is the inverse of the tapped item's flag, and in full-day mode
                    // every refundable item gets it. For example, tapping an unselected meal in a
                    // day with two refundable meals sets both to true and calls onClick twice with
                    // true.
                    boolean select = !item.getItems().get(position).isSelect();
                    if (fullDayPay == 1) {
                        for (CanRefundListItemsModel items : item.getItems()) {
                            if (items.getCanRefundApply() != null && items.getCanRefundApply()) {
                                items.setSelect(select);
                                if (clickListener != null) {
                                    clickListener.onClick(select, items.getMealType());
                                }
                            }
                        }
                    } else {
                        item.getItems().get(position).setSelect(select);
                        if (clickListener != null) {
                            clickListener.onClick(select, item.getItems().get(position).getMealType());
                        }
                    }
                    // The whole nested list is redrawn because full-day mode can change several
                    // entries at once.
                    refundFoodAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public interface OnChildItemClickListener {
        void onClick(boolean select, int mealType);
    }
}
