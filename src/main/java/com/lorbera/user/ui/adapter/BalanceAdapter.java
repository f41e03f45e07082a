/*
 * Shows balance records from the BaseAdapter list, one row per record, with product type, a signed
 * amount, order number and time. State 2 is shown with a minus sign and one color. Every other
 * state is shown with a plus sign and another color.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.KmoneyModel;

public class BalanceAdapter extends BaseAdapter<KmoneyModel, BalanceAdapter.BalanceHolder> {

    public BalanceAdapter(Context context) {
        super(context);
    }

    @Override
    public BalanceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_balance, parent, false);
        return new BalanceHolder(view);
    }

    @Override
    public void onBindViewHolder(BalanceHolder holder, int i) {
        KmoneyModel kMoneyBean = getList().get(i);
        holder.tv_isincome.setText(kMoneyBean.getProductType());

        // Only state 2 counts as outgoing, so any other or unknown state value appears as income.
        if (kMoneyBean.getState() == 2) {
            // The amount shown is whatever CommonUtils.formatDoubleYuan returns for the price,
            // followed by the yuan suffix.
            holder.tv_water.setText("-" + CommonUtils.formatDoubleYuan(kMoneyBean.getPrice())+"元");
            holder.tv_water.setTextColor(Color.parseColor("#666666"));
            holder.tv_ordernumber.setText(kMoneyBean.getOrderNumber());
        } else {
            holder.tv_water.setText("+" + CommonUtils.formatDoubleYuan(kMoneyBean.getPrice())+"元");
            holder.tv_water.setTextColor(Color.parseColor("#0074FF"));
            holder.tv_ordernumber.setText(kMoneyBean.getOrderNumber());
        }
        holder.tv_time.setText(kMoneyBean.getTime());
    }


    /**
     * Looks up the four text views once per inflated row, so binding only sets text and colors.
     */
    class BalanceHolder extends RecyclerView.ViewHolder {

        TextView tv_water, tv_ordernumber, tv_time, tv_isincome;

        public BalanceHolder(View itemView) {
            super(itemView);

            tv_water = itemView.findViewById(R.id.tv_water);
            tv_ordernumber = itemView.findViewById(R.id.tv_ordernumber);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_isincome = itemView.findViewById(R.id.tv_isincome);
        }

    }
}
