/*
 * Single-selection list of package names built on BaseQuickAdapter, where each row shows one
 * string in tv_package. The row whose adapter position equals the stored selection gets the
 * highlight background and app_default text color. Every other row gets a transparent background
 * and text_default_color.
 */
package com.sx.everymeal.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sx.everymeal.R;

import java.util.List;

public class FoodMenuPackageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Selected adapter position. Its initial value 0 highlights the first row until setPosition is
     * called, and a value outside the list highlights none.
     */
    private int position = 0;

    public FoodMenuPackageAdapter(@Nullable List<String> data) {
        super(R.layout.adapter_food_menu_package, data);
    }

    /**
     * Rebinds all rows, so both the previously and the newly selected rows repaint.
     */
    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setBackgroundRes(R.id.tv_package, helper.getBindingAdapterPosition() == position ? R.drawable.bg_item_food_menu_package : R.color.transparent);
        helper.setText(R.id.tv_package, item);
        helper.setTextColor(R.id.tv_package, ContextCompat.getColor(mContext, helper.getBindingAdapterPosition() == position ? R.color.app_default : R.color.text_default_color));
    }
}
