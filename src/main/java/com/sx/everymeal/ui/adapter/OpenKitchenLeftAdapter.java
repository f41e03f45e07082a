/*
 * Shows the left-hand category names and highlights the row whose adapter position equals select.
 * The highlighted row shows its line marker and gets a tinted background and a different text
 * color. setSelect moves the highlight and redraws the whole list.
 */
package com.sx.everymeal.ui.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.model.ChildrenModel;
import com.sx.everymeal.R;

import java.util.List;

/**
 * 左侧菜单数据
 */

public class OpenKitchenLeftAdapter extends BaseQuickAdapter<ChildrenModel, BaseViewHolder> {

    /**
     * Index of the highlighted row; 0 means the first row is highlighted until setSelect is
     * called.
     */
    private int select = 0;
    public OpenKitchenLeftAdapter(List<ChildrenModel> data) {
        super(R.layout.adapter_open_kitchen_left, data);
    }

    public int getSelect() {
        return select;
    }

    /**
     * notifyDataSetChanged rebinds every row, so the old row loses its highlight and the new one
     * gains it.
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ChildrenModel item) {
        baseViewHolder.setText(R.id.name, item.getName());
        // The same position comparison drives the line, background and text color, so the three
        // always agree for a row.
        baseViewHolder.setVisible(R.id.line, select == baseViewHolder.getBindingAdapterPosition());
        baseViewHolder.setBackgroundRes(R.id.relativeLayout, select == baseViewHolder.getBindingAdapterPosition() ? R.color.open_kitchen_fragment_left_bg : R.color.transparent);
        baseViewHolder.setTextColor(R.id.name, ContextCompat.getColor(mContext, select == baseViewHolder.getBindingAdapterPosition() ? R.color.app_default : R.color.text_default_color_gray_light));
    }
}
