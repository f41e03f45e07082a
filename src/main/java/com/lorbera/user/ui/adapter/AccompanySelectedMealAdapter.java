/*
 * Lists the chosen meals, showing each one's date, meal name and price in yuan. Deleting is not
 * handled here: a tap on the delete icon goes to the adapter's child-click listener together with
 * the row position.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.AccompanySelectedMealModel;

import java.util.List;

/**
 * 已选择陪餐弹框餐次列表 Adapter
 */
public class AccompanySelectedMealAdapter extends BaseQuickAdapter<AccompanySelectedMealModel, BaseViewHolder> {

    public AccompanySelectedMealAdapter(List<AccompanySelectedMealModel> data) {
        super(R.layout.item_accompany_selected_meal, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccompanySelectedMealModel item) {
        helper.setText(R.id.tv_date, item.getDate());
        helper.setText(R.id.tv_meal_name, item.getMealTypeName());
        helper.setText(R.id.tv_price, "¥" + CommonUtils.formatDoubleYuan(item.getPrice()));
        // Registering iv_delete is what lets an OnItemChildClickListener set by the caller receive
        // the delete taps.
        helper.addOnClickListener(R.id.iv_delete);
    }
}
