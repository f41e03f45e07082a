/*
 * Lists feedback types by their description and highlights the row at the index given to the
 * constructor. It uses the same row layout and highlighting as the diner list.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.FeedBackTypeModel;

import java.util.List;

public class FeedBackTypeAdapter extends BaseQuickAdapter<FeedBackTypeModel, BaseViewHolder> {

    /**
     * Index of the highlighted row, fixed at construction; -1 highlights no row.
     */
    private int position = -1;

    public FeedBackTypeAdapter(List<FeedBackTypeModel> data, int choiceTypeIndex) {
        super(R.layout.adapter_feed_back_type, data);
        this.position = choiceTypeIndex;
    }

    @Override
    protected void convert(BaseViewHolder holder, FeedBackTypeModel item) {
        // Typeface and color are set in both branches, so a recycled row never keeps the bold look
        // of another row.
        holder.setTypeface(R.id.name,
                holder.getBindingAdapterPosition() == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.setTextColor(R.id.name, ContextCompat.getColor(mContext,
                holder.getBindingAdapterPosition() == position ? R.color.app_default : R.color.text_default_color));
        holder.setText(R.id.name, item.getDesc());
    }

}
