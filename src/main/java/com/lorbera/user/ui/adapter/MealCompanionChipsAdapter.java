/*
 * Shows one menu token per chip; MealCompanionAdapter builds a new instance for each row from that
 * record's split menu text and sets it on the row's nested chip list.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;

import java.util.List;

public class MealCompanionChipsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MealCompanionChipsAdapter(List<String> data) {
        super(R.layout.item_meal_companion_chip, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_chip_text, item);
    }
}
