package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.AssigningPaymentPlanListModel;
import com.lorbera.framework.model.AssigningPaymentPlanLotListModel;
import com.lorbera.user.R;

import java.util.List;

/**
 * 缴费周期，单选
 */
public class PackageDetailFrequencyAdapter extends BaseQuickAdapter<AssigningPaymentPlanListModel, BaseViewHolder> {

    private int position = -1;

    public PackageDetailFrequencyAdapter(List<AssigningPaymentPlanListModel> data) {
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
    protected void convert(BaseViewHolder helper, AssigningPaymentPlanListModel item) {
        int lots = item.getAssigningPaymentPlanLotList() == null ? 0 : item.getAssigningPaymentPlanLotList().size();
        String text = "缴费周期" + (helper.getAdapterPosition() + 1) + "（" + lots + "批次）";
        helper.setText(R.id.tv_option, text);
        helper.getView(R.id.tv_option).setSelected(helper.getAdapterPosition() == position);
    }
}
