/*
 * Lists classes with at most one selected row, whose index is set through setPosition. The
 * selected row shows its marker view, a selected background, a highlight text color and fake-bold
 * text. All other rows get the default look.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.HeadClazzModel;

import java.util.List;

public class HeadClazzChoiceAdapter extends BaseQuickAdapter<HeadClazzModel, BaseViewHolder> {

    /**
     * -1 means no row is selected until setPosition is called.
     */
    private int position = -1;

    public void setPosition(int position) {
        this.position = position;
        // A full redraw is needed because both the previously selected row and the newly selected
        // row change their look.
        notifyDataSetChanged();
    }

    public HeadClazzChoiceAdapter(List<HeadClazzModel> data) {
        super(R.layout.adapter_head_clazz_choice, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HeadClazzModel item) {
        holder.setText(R.id.name, item.getName());
        // Each style is set for both states, so recycled rows drop the selected look when they no
        // longer match position.
        holder.setGone(R.id.select, position == holder.getBindingAdapterPosition() ? true : false);
        holder.setBackgroundRes(R.id.name, position == holder.getBindingAdapterPosition() ?
                R.drawable.choice_clazz_bg_select : R.drawable.choice_clazz_bg_default);
        holder.setTextColor(R.id.name, Color.parseColor(position == holder.getBindingAdapterPosition() ?
                "#0074FF" : "#333333"));
        ((TextView) holder.getView(R.id.name)).getPaint().setFakeBoldText(
                position == holder.getBindingAdapterPosition() ? true : false);
    }

}
