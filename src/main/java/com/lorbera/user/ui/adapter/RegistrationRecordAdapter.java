/*
 * Binds each registration record to one row: plan and meal time, set-meal name and first picture,
 * a coloured status label, diner, registration time and user phone. BaseQuickAdapter calls convert
 * once per bound row, and pay-button taps go to the adapter's item-child click listener.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.RegistrationRecordModel;

import java.util.List;

public class RegistrationRecordAdapter extends BaseQuickAdapter<RegistrationRecordModel, BaseViewHolder> {
    public RegistrationRecordAdapter(List<RegistrationRecordModel> data) {
        super(R.layout.adapter_registration_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RegistrationRecordModel item) {
        // Routes taps on the pay button to whatever item-child click listener the host has set on
        // this adapter.
        helper.addOnClickListener(R.id.tv_pay);
        helper.setText(R.id.tv_time, item.getAssigningPlanName() + "：" + item.getMealTime());
        helper.setText(R.id.tv_order_content, item.getSetmealName());

        // The pay button is visible only when status is 1 or 2, payStatus is not 1 and
        // ifShowPayButton is 1; otherwise setGone removes it from the layout. E.g. status 2,
        // payStatus 0, flag 1 shows it; status 3 hides it.
        helper.setGone(R.id.tv_pay, (item.getStatus() == 1 || item.getStatus() == 2) && item.getPayStatus() != 1 && item.getIfShowPayButton() == 1);

        String item_img;
        // setmealPic may hold several comma-separated URLs and only the first is shown, so
        // "a.jpg,b.jpg" displays a.jpg; an empty or null value passes null to the loader.
        if (!TextUtils.isEmpty(item.getSetmealPic())) {
            String[] split = item.getSetmealPic().split(",");
            item_img = split[0];
        } else {
            item_img = null;
        }
        ImageLoaderHelper.displayImage(mContext, item_img, helper.getView(R.id.im_order),
                R.drawable.ic_default_empty_spuare, R.drawable.ic_default_empty_spuare);


        // Statuses 1, 2 and 3 each get their own label text and colour; any other value clears the
        // text.
        switch (item.getStatus()) {
            case 1:
                helper.setText(R.id.tv_order_state, "报名成功");
                helper.setTextColor(R.id.tv_order_state, Color.parseColor("#0074FF"));
                break;
            case 2:
                helper.setText(R.id.tv_order_state, "部分取消");
                helper.setTextColor(R.id.tv_order_state, Color.parseColor("#FF8000"));
                break;
            case 3:
                helper.setText(R.id.tv_order_state, "全部取消");
                helper.setTextColor(R.id.tv_order_state, Color.parseColor("#FF3F00"));
                break;
            default:
                helper.setText(R.id.tv_order_state, "");
                break;
        }
        helper.setText(R.id.tv_order_people, "就餐人：" + item.getDinerName());
        helper.setText(R.id.tv_sign_time, "报名时间：" + CommonUtils.dateRemoveT(item.getReservationTime()));
        helper.setText(R.id.tv_user_info, "报名用户信息：" + item.getUserPhone());
    }
}
