/*
 * Binds each day of a leave plan to a row that shows its date and a horizontal nested list of that
 * day's meal types. Tapping a meal toggles its selection in the model and reports each change
 * through OnChildItemClickListener. Taps on meals whose getCanRefundApply is false are ignored.
 * When setFullDayPay gave 1 and the day's getIfBuy is 1, one tap toggles every refundable meal of
 * that day together. Otherwise only the tapped meal changes.
 */
package com.lorbera.user.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.MealTypesModel;
import com.lorbera.user.R;
import com.lorbera.user.model.AssigningPlanForLeaveModel;

import java.util.List;

/**
 * 功能描述: 请假申请
 */
public class AskForLeaveCalendarAdapter extends BaseQuickAdapter<AssigningPlanForLeaveModel, BaseViewHolder> {
    /**
     * Gets one callback per meal whose selection changes; while null, changes are only kept in the
     * models.
     */
    private OnChildItemClickListener clickListener;

    /**
     * Read at click time, not at bind time, so a later setFullDayPay call affects taps on rows
     * already shown.
     */
    private int fullDayPay=0;

    public void setFullDayPay(int fullDayPay) {
        this.fullDayPay = fullDayPay;
    }

    public void setClickListener(OnChildItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public AskForLeaveCalendarAdapter(List<AssigningPlanForLeaveModel> data) {
        super(R.layout.item_part_refund, data);
    }
    @Override
    protected void convert(BaseViewHolder holder, final AssigningPlanForLeaveModel item) {
        holder.setText(R.id.tvDate, item.getDayTime());
        RecyclerView ryFood = holder.getView(R.id.ry_food);
        // A new layout manager and nested adapter are built on every bind, so a recycled row never
        // keeps the meals of the day it showed before.
        ryFood.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        AskForLeaveCalendarItemAdapter refundFoodAdapter = new AskForLeaveCalendarItemAdapter(item.getMealTypes());
        ryFood.setAdapter(refundFoodAdapter);
        refundFoodAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(!item.getMealTypes().get(position).getCanRefundApply()){
                    return;
                }
                // In whole-day mode this inverse of the tapped meal's state is applied to all
                // refundable meals. For example, tapping a selected breakfast sets lunch and
                // dinner to false too, and each of them fires a callback even if it was already
                // false.
                boolean isSL=!item.getMealTypes().get(position).isSelect();
                if (fullDayPay == 1 && item.getIfBuy() == 1) {//一起退餐
                    for (MealTypesModel mealTypeBean : item.getMealTypes()) {
                        if(mealTypeBean.getCanRefundApply()){
                            mealTypeBean.setSelect(isSL);
                            if(clickListener!=null)
                                clickListener.onClick(isSL,mealTypeBean.getMealTypeId());
                        }
                    }
                }else{
                    item.getMealTypes().get(position).setSelect(isSL);
                    if(clickListener!=null)
                        clickListener.onClick(isSL,item.getMealTypes().get(position).getMealTypeId());
                }
                // Redraws the whole nested list because whole-day mode can change several items at
                // once.
                refundFoodAdapter.notifyDataSetChanged();
            }
        });
    }
    public interface OnChildItemClickListener {
        void onClick(boolean isSelect,int typeId);
    }
}
