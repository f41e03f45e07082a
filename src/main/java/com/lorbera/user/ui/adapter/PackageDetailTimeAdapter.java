package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.AssigningPlanModel;
import com.lorbera.user.R;

import java.util.List;

/**
 * 供餐计划（起止日期），单选
 */
public class PackageDetailTimeAdapter extends BaseQuickAdapter<AssigningPlanModel, BaseViewHolder> {

    private int position = -1;

    public PackageDetailTimeAdapter(List<AssigningPlanModel> data) {
        super(R.layout.item_package_detail_option, data);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, AssigningPlanModel item) {
        String text = "供餐计划" + (helper.getAdapterPosition() + 1);
        if (item.getAssigningTimeList() != null && !item.getAssigningTimeList().isEmpty()) {
            text = item.getAssigningTimeList().get(0).getDayTime() + "至"
                    + item.getAssigningTimeList().get(item.getAssigningTimeList().size() - 1).getDayTime();
        }
        helper.setText(R.id.tv_option, text);
        helper.getView(R.id.tv_option).setSelected(helper.getAdapterPosition() == position);
    }
}
