/*
 * Shows each dish as a cell with only its name; MealSelectionSecondAdapter creates one per group
 * row as that row's two-column grid.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.DishListModel;

import java.util.List;

public class MealSelectionSecondItemAdapter extends BaseQuickAdapter<DishListModel, BaseViewHolder> {
    public MealSelectionSecondItemAdapter(List<DishListModel> data) {
        super(R.layout.adapter_meal_selection_second_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishListModel item) {
        helper.setText(R.id.tv_name,item.getName());
    }
}
