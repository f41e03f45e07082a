/*
 * Shows meal types as tabs, highlighting the one at the stored position, using the same row layout
 * as the day adapters.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.MealTypeListModel;

import java.util.List;

public class StatisticsClassRightMonMealTypeAdapter extends BaseQuickAdapter<MealTypeListModel, BaseViewHolder> {

    /**
     * Starts at 0, so the first tab is highlighted before any selection.
     */
    private int position=0;
    public StatisticsClassRightMonMealTypeAdapter(List<MealTypeListModel> data) {
        super(R.layout.adapter_statistics_class_right_day_meal_type, data);
    }
    /**
     * Re-selecting the current tab skips the redraw; any other value, even one past the end, is
     * stored and every row rebound.
     */
    public void setPosition(int position){
        if (position==this.position){
            return;
        }
        this.position=position;
        notifyDataSetChanged();
    }
    @Override
    protected void convert(BaseViewHolder helper, MealTypeListModel item) {
        helper.setText(R.id.tv_name,item.getMealTypeName());
        // The selected tab gets blue text on a rounded tint; others grey on transparent.
        helper.setTextColor(R.id.tv_name,helper.getBindingAdapterPosition()==position? Color.parseColor("#0074FF"):Color.parseColor("#999999"));
        helper.setBackgroundRes(R.id.tv_name,helper.getBindingAdapterPosition()==position?R.drawable.round_edf8f3_16dp:R.color.transparent);
    }


}
