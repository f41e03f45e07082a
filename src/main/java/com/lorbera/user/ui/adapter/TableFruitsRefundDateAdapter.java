/*
 * Renders a row of selectable refund dates, where each cell shows a week name and the day of the
 * month. The day is taken from a yyyy-MM-dd string by stringDateToString. convert switches the
 * cell background and both text colors on the item's select flag.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.OrderTableTimeVOListModel;
import com.lorbera.user.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TableFruitsRefundDateAdapter extends BaseQuickAdapter<OrderTableTimeVOListModel, BaseViewHolder> {

    public TableFruitsRefundDateAdapter(List<OrderTableTimeVOListModel> data) {
        super(R.layout.adapter_table_fruits_refund_date, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderTableTimeVOListModel item) {
        helper.setText(R.id.tv_week,item.getWeekName());
        helper.setText(R.id.tv_date,stringDateToString(item.getTime()));
        // The highlight follows the item's isSelect flag alone, so moving the selection means
        // setting that flag and refreshing the adapter.
        helper.setBackgroundRes(R.id.linearLayout,item.isSelect()? R.drawable.icon_fruits_refund_date_select:R.drawable.icon_fruits_refund_date_default);
        helper.setTextColor(R.id.tv_week,item.isSelect()? Color.parseColor("#0074FF"):Color.parseColor("#666666"));
        helper.setTextColor(R.id.tv_date,item.isSelect()? Color.parseColor("#0074FF"):Color.parseColor("#999999"));
    }
    /**
     * Parses the full date and re-formats only the two-digit day, so a string ending in -07 yields
     * 07. If parsing fails, the stack trace is printed and an empty string is returned.
     */
    private String stringDateToString(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        Date d = new Date();
        String strDate = "";
        try {
            d = format.parse(date);
            strDate =dayFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }
}
