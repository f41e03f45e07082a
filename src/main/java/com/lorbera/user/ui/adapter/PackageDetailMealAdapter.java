package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.PackageMealModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;

import java.util.List;

/**
 * 餐型（可多选），显示名称与单价
 */
public class PackageDetailMealAdapter extends BaseQuickAdapter<PackageMealModel, BaseViewHolder> {

    public PackageDetailMealAdapter(List<PackageMealModel> data) {
        super(R.layout.item_package_detail_option, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PackageMealModel item) {
        helper.setText(R.id.tv_option, item.getMealName() + " ¥" + CommonUtils.formatDoubleYuan(item.getMealPrice()));
        helper.getView(R.id.tv_option).setSelected(item.isSelect());
    }
}
