/*
 * Row adapter for one nutrition group's components, showing name, unit and quantity, with a
 * divider on every row but the last.
 */
package com.sx.everymeal.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.TrophicAnalysisComponentsVOListModel;
import com.lorbera.framework.utils.CommonUtils;
import com.sx.everymeal.R;

import java.util.List;

public class FoodPackageNutritionItemAdapter extends BaseQuickAdapter<TrophicAnalysisComponentsVOListModel, BaseViewHolder> {
    public FoodPackageNutritionItemAdapter(@Nullable List<TrophicAnalysisComponentsVOListModel> data) {
        super(R.layout.adapter_food_package_nutrition_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TrophicAnalysisComponentsVOListModel item) {
        holder.setText(R.id.name, item.getName());
        holder.setText(R.id.unit, item.getUnit());
        // An exact zero shows "-". Example: 0.0 shows "-", while 12.5 is passed to
        // CommonUtils.formatDouble for display.
        holder.setText(R.id.content, item.getQuantity() == 0d ? "-" : CommonUtils.formatDouble(item.getQuantity()));
        holder.setGone(R.id.line, holder.getBindingAdapterPosition() == getItemCount() - 1 ? false : true);
    }
}
