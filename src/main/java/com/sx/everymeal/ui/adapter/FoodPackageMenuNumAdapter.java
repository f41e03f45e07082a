/*
 * Dish list adapter where each row shows a dish name over a nested, non-scrolling list of
 * ingredients. convert flattens the ingredient lists of every type-1 BoomListModel on the dish
 * into one list and hands it to FoodPackageMenuNumItemAdapter. It also hides the divider on the
 * last row.
 */
package com.sx.everymeal.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.BoomListModel;
import com.lorbera.framework.model.DishIngredientsListModel;
import com.lorbera.framework.model.DishListModel;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.ui.adapter.FoodPackageMenuNumItemAdapter;
import com.sx.everymeal.R;

import java.util.ArrayList;
import java.util.List;

public class FoodPackageMenuNumAdapter extends BaseQuickAdapter<DishListModel, BaseViewHolder> {
    public FoodPackageMenuNumAdapter(@Nullable List<DishListModel> data) {
        super(R.layout.adapter_fragment_food_package_menu_num, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DishListModel item) {
        holder.setText(R.id.tv_name, item.getName());
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        // The inner list gets a new layout manager and a new adapter on every bind.
        recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
        // Built fresh on each bind, so ingredients from a recycled row never carry over. It stays
        // empty when the dish has no BoomList entries, which gives an empty inner list.
        List<DishIngredientsListModel> result = new ArrayList<>();
        if (!ArrayUtil.isEmpty(item.getBoomList())) {
            for (BoomListModel model : item.getBoomList()) {
                // Entries of other types are skipped. Two type-1 entries with 2 and 3 ingredients
                // yield 5 items, in list order.
                if (model.getType() == 1) {
                    result.addAll(model.getDishIngredientsList());
                }
            }
        }
        recyclerView.setAdapter(new FoodPackageMenuNumItemAdapter(result));
        // Shows the divider line on every row except the one at position getItemCount() - 1.
        holder.setGone(R.id.line, holder.getBindingAdapterPosition() == getItemCount() - 1 ? false : true);
    }

    /**
     * Reports no vertical scrolling, so the inner list does not scroll by itself inside the outer
     * row.
     */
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
