/*
 * Binds each refund record into a list row that shows when the refund was requested, the refund
 * amount in yuan, and a status label. The label's text, color and trailing icon are chosen from
 * the record's refund status, and for a closed record also from its close type. Each branch of
 * convert only picks a drawable and the label styling. The shared code at the end then sizes that
 * drawable and attaches it to the right of the status text.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.RefundRecordModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;

import java.util.List;

public class TableFruitsCancelOrderAdapter extends BaseQuickAdapter<RefundRecordModel, BaseViewHolder> {

    public TableFruitsCancelOrderAdapter(List<RefundRecordModel> data) {
        // Every row inflates the same layout, and data is the list of refund records that the
        // adapter renders.
        super(R.layout.adapter_table_fruits_cancel_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RefundRecordModel item) {
        helper.setText(R.id.tv_cancle_time,"申请时间："+ item.getCreateTime());
        helper.setText(R.id.tv_cancle_price,"退款金额："+ CommonUtils.formatDoubleYuan(item.getRefundCashAmount())+"元");
        TextView tvState = helper.getView(R.id.tv_cancel_state);
        Drawable drawable;
        // Statuses 1 and 68 both show 申请中 (application pending). Statuses 2 and 3 share 已退款, 5
        // shows 退款中 and 67 shows 退款处理中. Status 4 is split further by close type below.
        if (item.getRefundStatus()==1 || item.getRefundStatus()==68){//申请中
            tvState.setText("申请中");
            tvState.setTextColor(Color.parseColor("#FD9A4C"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_orange);
        } else if(item.getRefundStatus() ==2 || item.getRefundStatus() ==3){//已退款
            tvState.setText("已退款");
            tvState.setTextColor(Color.parseColor("#0074FF"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right);
        }else if(item.getRefundStatus() ==5){//退款中
            tvState.setText("退款中");
            tvState.setTextColor(Color.parseColor("#0074FF"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right);
        }else if(item.getRefundStatus() ==4){//关闭，按关闭类型区分
            // For status 4, close type 1 reads as cancelled and types 2, 4 and 6 read as rejected.
            // Any other type, for example 3, falls through to 退款失败 (refund failed).
            if (item.getCloseType()==1){
                tvState.setText("已取消");
                tvState.setTextColor(Color.parseColor("#666666"));
                drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_black);
            }else if(item.getCloseType()==2 || item.getCloseType()==4 || item.getCloseType()==6){
                tvState.setText("已拒绝");
                tvState.setTextColor(Color.parseColor("#FF3F00"));
                drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_red);
            }else{
                tvState.setText("退款失败");
                tvState.setTextColor(Color.parseColor("#FF3F00"));
                drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_red);
            }
        }else if(item.getRefundStatus() ==67){//退款处理中
            tvState.setText("退款处理中");
            tvState.setTextColor(Color.parseColor("#0074FF"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right);
        }else{
            tvState.setText("");
            tvState.setTextColor(Color.parseColor("#FF3F00"));
            drawable = mContext.getResources().getDrawable(R.drawable.round_white_4dp);
        }
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
        // size first. Every branch above assigns drawable before this point.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvState.setCompoundDrawables(null,null,drawable,null);
    }
}
