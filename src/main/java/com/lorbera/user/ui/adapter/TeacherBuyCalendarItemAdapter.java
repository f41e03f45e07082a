package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.MealTypesModel;
import com.lorbera.user.R;

import java.util.List;

/**
 * 某日的餐型，选中/不可选状态
 */
public class TeacherBuyCalendarItemAdapter extends BaseQuickAdapter<MealTypesModel, BaseViewHolder> {

    public TeacherBuyCalendarItemAdapter(List<MealTypesModel> data) {
        super(R.layout.item_package_detail_option, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MealTypesModel item) {
        helper.setText(R.id.tv_option, item.getName());
        helper.getView(R.id.tv_option).setSelected(item.isSelect());
        helper.getView(R.id.tv_option).setEnabled(item.getCanRefundApply());
    }
}
