/*
 * Binds refund progress steps: the step name, its time, and an optional reason. The colorType
 * value picks the text color of the name and whether the dot icon is green or orange.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.LeaveRecordProgressModel;

import java.util.List;

public class NewRefundDetailAdapter extends BaseQuickAdapter<LeaveRecordProgressModel, BaseViewHolder> {

    public NewRefundDetailAdapter(List<LeaveRecordProgressModel> data) {
        super(R.layout.adapter_new_refund_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeaveRecordProgressModel item) {
        helper.setText(R.id.content,item.getName());
        helper.setText(R.id.time,item.getTime());
        helper.setText(R.id.reason,item.getReason());
        // setGone's flag means visible, so the reason line is hidden when the reason is null or
        // empty.
        helper.setGone(R.id.reason,!TextUtils.isEmpty(item.getReason()));

        // Green is set first as the default, so a recycled row that last held an orange step is
        // reset.
        helper.setImageResource(R.id.image,R.drawable.icon_circle_green);
        // colorType 0 gives grey text and 1 gives blue, both with the green dot; any other value
        // turns both the text and the dot orange.
        if(item.getColorType()==0){
            helper.setTextColor(R.id.content, Color.parseColor("#999999"));
        }else if(item.getColorType()==1){
            helper.setTextColor(R.id.content, Color.parseColor("#0074FF"));
        }else{
            helper.setImageResource(R.id.image,R.drawable.icon_circle_orange);
            helper.setTextColor(R.id.content, Color.parseColor("#FE5002"));
        }
    }
}
