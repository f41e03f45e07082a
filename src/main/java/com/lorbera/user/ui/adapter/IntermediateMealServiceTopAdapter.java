/*
 * Draws a row of week-type tabs and highlights the one whose adapter position equals the stored
 * selection index, which is the first tab until setPosition is called. Changing the selection
 * rebinds every row, so the old tab returns to the plain style and the new tab gets the highlight.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.TableFruitsWeekTypeListModel;
import com.lorbera.user.R;

import java.util.List;

public class IntermediateMealServiceTopAdapter extends BaseQuickAdapter<TableFruitsWeekTypeListModel, BaseViewHolder> {
    /**
     * Adapter index of the highlighted tab. An index outside the data, such as -1, highlights
     * nothing.
     */
    private int position = 0;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        // A full refresh is needed because both the previously selected row and the newly selected
        // row have to be redrawn.
        notifyDataSetChanged();
    }

    public IntermediateMealServiceTopAdapter(List<TableFruitsWeekTypeListModel> data) {
        super(R.layout.adapter_intermediate_meal_service_top, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TableFruitsWeekTypeListModel item) {
        helper.setText(R.id.tv_name, item.getTypeName());
        // The highlighted tab uses a blue text color (#0074FF) and a tinted background, while
        // every other tab uses grey text on a grey background.
        if (position == helper.getBindingAdapterPosition()) {
            helper.setBackgroundRes(R.id.tv_name, R.drawable.round_cdf1e1_9dp);
            helper.setTextColor(R.id.tv_name, Color.parseColor("#0074FF"));
        } else {
            helper.setBackgroundRes(R.id.tv_name, R.drawable.round_69e5e5e5_9dp);
            helper.setTextColor(R.id.tv_name, Color.parseColor("#727272"));
        }
    }
}
