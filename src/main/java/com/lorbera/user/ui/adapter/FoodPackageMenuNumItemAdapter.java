/*
 * Lists dish ingredient names from a list fixed at construction, one text row per entry.
 */
package com.lorbera.user.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.model.DishIngredientsListModel;
import com.lorbera.user.R;

import java.util.List;

/**
 * 菜品主料列表
 */
public class FoodPackageMenuNumItemAdapter extends RecyclerView.Adapter<FoodPackageMenuNumItemAdapter.ItemHolder> {

    /**
     * Final, so the adapter always shows this same list object. A caller that mutates it must
     * notify the adapter itself.
     */
    private final List<DishIngredientsListModel> list;

    public FoodPackageMenuNumItemAdapter(List<DishIngredientsListModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_food_package_menu_num_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // Only getName is shown, so other ingredient fields are not displayed.
        holder.tv_name.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list given to the constructor shows zero rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the name view once per holder so that binds skip the view lookup.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;

        ItemHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
