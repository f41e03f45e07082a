/*
 * Nutrition analysis list where each row shows a group name over a nested list of that group's
 * components, bound through FoodPackageNutritionItemAdapter. The inner list's layout manager
 * refuses vertical scrolling and its nested scrolling is off. The divider is hidden on the last
 * group.
 */
package com.sx.everymeal.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.TrophicAnalysisListModel;
import com.sx.everymeal.R;

import java.util.List;

public class FoodPackageNutritionAdapter extends BaseQuickAdapter<TrophicAnalysisListModel, BaseViewHolder> {
    public FoodPackageNutritionAdapter(@Nullable List<TrophicAnalysisListModel> data) {
        super(R.layout.adapter_food_package_nutrition, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TrophicAnalysisListModel item) {
        holder.setText(R.id.tv_name, item.getGroupName());
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        // The layout manager and adapter are replaced on each bind, so a recycled row shows the
        // current group's components.
        recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
        recyclerView.setAdapter(new FoodPackageNutritionItemAdapter(item.getTrophicAnalysisComponentsVOList()));
        // With nested scrolling off, the inner list sends no nested-scroll events to its parent.
        recyclerView.setNestedScrollingEnabled(false);
        // The divider stays visible on every group except the one at the last adapter position.
        holder.setGone(R.id.line, holder.getBindingAdapterPosition() == getItemCount() - 1 ? false : true);
    }

    class MyLinearLayoutManager extends LinearLayoutManager {
        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}
