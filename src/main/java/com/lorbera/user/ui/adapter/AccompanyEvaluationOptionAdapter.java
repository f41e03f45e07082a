/*
 * Draws one answer option as text, styled by the model's selected flag. The question adapter
 * changes the flags and calls notifyDataSetChanged, so this adapter only reads that state and
 * never changes it.
 */
package com.lorbera.user.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.AccompanyEvaluateOptionModel;
import com.lorbera.user.R;

import java.util.List;

/**
 * Function explanation:-陪餐评价选项Adapter
 */
public class AccompanyEvaluationOptionAdapter extends BaseQuickAdapter<AccompanyEvaluateOptionModel, BaseViewHolder> {

    public AccompanyEvaluationOptionAdapter(List<AccompanyEvaluateOptionModel> data) {
        super(R.layout.adapter_accompany_evaluation_option, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccompanyEvaluateOptionModel item) {
        TextView tvOption = helper.getView(R.id.tv_option);
        tvOption.setText(item.getText());

        if (item.isSelected()) {
            tvOption.setBackgroundResource(R.drawable.bg_accompany_option_selected);
            // The colours are ARGB ints with full alpha: blue for a selected option, grey
            // otherwise.
            tvOption.setTextColor(0xFF4A90D9);
        } else {
            tvOption.setBackgroundResource(R.drawable.bg_accompany_option_normal);
            tvOption.setTextColor(0xFF666666);
        }
    }
}
