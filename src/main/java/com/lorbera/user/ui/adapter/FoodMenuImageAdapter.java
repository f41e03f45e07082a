/*
 * Shows the dishes of one meal menu as an image with a name under it. The list is swapped
 * wholesale through setList, which redraws every row.
 */
package com.lorbera.user.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.FoodMenuInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一餐菜单里的菜品：图片与菜名
 */
public class FoodMenuImageAdapter extends RecyclerView.Adapter<FoodMenuImageAdapter.ImageHolder> {

    /**
     * Starts empty so the adapter can be attached before any data arrives and show zero rows.
     */
    private List<FoodMenuInfo.MenuOfferingsInfoVOSBean> list = new ArrayList<>();

    /**
     * Replaces the reference rather than copying it. Null is accepted and counts as zero rows, and
     * notifyDataSetChanged redraws everything because no finer change data exists.
     */
    public void setList(List<FoodMenuInfo.MenuOfferingsInfoVOSBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_menu_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        FoodMenuInfo.MenuOfferingsInfoVOSBean bean = list.get(position);
        holder.tv_name.setText(bean.getName());
        // ic_default_empty_spuare is passed as the fallback drawable for the image load.
        ImageLoaderHelper.displayImage(holder.itemView.getContext(), bean.getImageUrl(), holder.iv_image, R.drawable.ic_default_empty_spuare);
    }

    @Override
    public int getItemCount() {
        // Guards against a null list given to setList.
        return list == null ? 0 : list.size();
    }

    /**
     * Static, so it keeps no reference to the adapter. It caches both views so that binding avoids
     * findViewById.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_image;
        private final TextView tv_name;

        ImageHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
