/*
 * Shows third-level names as rounded chips and highlights the chip at index position with the app
 * color and a different rounded background. setPosition moves the highlight and redraws all chips.
 */
package com.sx.everymeal.ui.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.model.ChildrenModel;
import com.sx.everymeal.R;

import java.util.List;

/**
 * 第三层级数据
 */

public class OpenKitchenThirdAdapter extends BaseQuickAdapter<ChildrenModel, BaseViewHolder> {

    /**
     * Index of the highlighted chip; 0 by default, so the first chip starts highlighted.
     */
    private int position = 0;

    public OpenKitchenThirdAdapter(List<ChildrenModel> data) {
        super(R.layout.adapter_open_kitchen_third, data);
    }

    /**
     * Rebinds every chip through notifyDataSetChanged so only the new index stays highlighted.
     */
    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ChildrenModel item) {
        baseViewHolder.setText(R.id.name, item.getName());
        // Text color and background both compare the same index, so a chip is either fully
        // highlighted or fully plain.
        baseViewHolder.setTextColor(R.id.name, ContextCompat.getColor(mContext, position == baseViewHolder.getBindingAdapterPosition() ? R.color.app_default : R.color.text_default_color_gray_light));
        baseViewHolder.setBackgroundRes(R.id.name, position == baseViewHolder.getBindingAdapterPosition() ? R.drawable.round_c4e7d9_16dp : R.drawable.round_f6f6f6_16dp);
    }
}
