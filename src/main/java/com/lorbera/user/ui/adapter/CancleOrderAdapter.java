/*
 * Lists the refund records of an order. setPackageList replaces the list and redraws all rows.
 * getPackageList returns the same list object. Each row shows the application time, the refund
 * amount and a state label with its own text color and right-side icon. A tap on a row reports the
 * row's position to OnItemClickListener.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.model.OrderDetailModel;
import com.lorbera.user.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CancleOrderAdapter extends RecyclerView.Adapter<CancleOrderAdapter.CancleHolder> {
    private Context mContext;
    /**
     * Starts empty, so getItemCount is 0 before setPackageList. The list passed to setPackageList
     * is stored as given, and it must not be null because getItemCount calls size on it.
     */
    private List<OrderDetailModel.OrderRefundVOListBean> refundVOListBeanList = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * Stays null until set, and taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener = null;


    public CancleOrderAdapter(Context mContext) {
        this.mContext = mContext;
        // Created once from the context and reused for every row inflation.
        inflater = LayoutInflater.from(mContext);

    }

    public List<OrderDetailModel.OrderRefundVOListBean> getPackageList() {
        return refundVOListBeanList;
    }

    public void setPackageList(List<OrderDetailModel.OrderRefundVOListBean> packageList) {
        this.refundVOListBeanList = packageList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public CancleHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_cancle_order, viewGroup, false);
        return new CancleHolder(view);
    }

    @Override
    public void onBindViewHolder(CancleHolder holder, int i) {
        final OrderDetailModel.OrderRefundVOListBean packageBean = refundVOListBeanList.get(i);

        holder.tv_cancle_time.setText("申请时间：" + packageBean.getDateTime());
        // Price is stored in hundredths. For example, 1250 becomes 12.50 and 5 becomes 0.05,
        // because the pattern keeps a leading zero and two decimals.
        DecimalFormat df=new DecimalFormat("#0.00");
        String money=df.format( packageBean.getPrice() / 100.0);
        holder.tv_cancle_price.setText("退款金额：" + money + "元");

        //1退款中，2退款成功，4已取消，其余为退款失败
        Drawable drawable;
        // Any state outside 1, 2 and 4, for example 3, falls through to the failure branch.
        if (packageBean.getState() == 1) {
            holder.tv_cancle_state.setText("退款中");
            holder.tv_cancle_state.setTextColor(Color.parseColor("#0074FF"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right);
        } else if(packageBean.getState() == 2) {
            holder.tv_cancle_state.setText("退款成功");
            holder.tv_cancle_state.setTextColor(Color.parseColor("#0074FF"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right);
        } else if (packageBean.getState() == 4) {
            holder.tv_cancle_state.setText("已取消");
            holder.tv_cancle_state.setTextColor(Color.parseColor("#666666"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_black);
        } else {
            holder.tv_cancle_state.setText("退款失败");
            holder.tv_cancle_state.setTextColor(Color.parseColor("#FF3F00"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_red);
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the drawable's
        // minimum size is applied first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Puts the state icon to the right of the text and clears the other three sides.
        holder.tv_cancle_state.setCompoundDrawables(null, null, drawable, null);

    }

    @Override
    public int getItemCount() {
        return refundVOListBeanList.size();
    }


    class CancleHolder extends RecyclerView.ViewHolder {
        private final TextView tv_cancle_time;
        private final TextView tv_cancle_price;
        private final TextView tv_cancle_state;

        public CancleHolder(View itemView) {
            super(itemView);
            tv_cancle_time = itemView.findViewById(R.id.tv_cancle_time);
            tv_cancle_price = itemView.findViewById(R.id.tv_cancle_price);
            tv_cancle_state = itemView.findViewById(R.id.tv_cancle_state);
            // The click listener is attached once when the holder is created. getLayoutPosition is
            // read at click time, so a recycled holder reports the row it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });

        }

    }

    /**
     * position is the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
