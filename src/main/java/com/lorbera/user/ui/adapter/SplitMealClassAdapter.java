/*
 * Shows class names as chips with one highlighted, the chosen index held in position.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.HeadClazzModel;

import java.util.List;

public class SplitMealClassAdapter extends BaseQuickAdapter<HeadClazzModel, BaseViewHolder> {

    /**
     * Highlighted index, 0 by default so the first class starts selected; not checked against list
     * size.
     */
    private int position = 0;
    public SplitMealClassAdapter(List<HeadClazzModel> data) {
        super(R.layout.adapter_split_meal_class, data);
    }

    /**
     * Always rebinds every row, even when the index is unchanged.
     */
    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
    @Override
    protected void convert(BaseViewHolder helper, HeadClazzModel item) {
        helper.setText(R.id.name,item.getName());
        // A row whose binding position equals the stored index gets blue text and the tinted
        // background.
        helper.setTextColor(R.id.name,position==helper.getBindingAdapterPosition()? Color.parseColor("#0074FF"):Color.parseColor("#333333"));
        helper.setBackgroundRes(R.id.name,position==helper.getBindingAdapterPosition()? R.drawable.round_c4e7d9_16dp: R.drawable.round_white_16dp_stroke_eeeeee_1dp);
    }
}
