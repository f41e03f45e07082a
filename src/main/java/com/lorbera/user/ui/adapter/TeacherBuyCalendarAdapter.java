/*
 * Shows one row per day, each holding a horizontal nested list of meal types. Taps on those meals
 * change refund selections, and each change is reported through OnChildItemClickListener. Every
 * bind builds a fresh inner adapter over that day's meal-type list. Taps toggle the select flags
 * of those models in place. fullDayPay, set through its setter, decides whether a tap toggles one
 * meal or every refundable meal of that day.
 */
package com.lorbera.user.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.AssigningTimeListModel;
import com.lorbera.framework.model.MealTypesModel;
import com.lorbera.user.R;

import java.util.List;

public class TeacherBuyCalendarAdapter extends BaseQuickAdapter<AssigningTimeListModel, BaseViewHolder> {

    /**
     * A value of 1 toggles all of a day's refundable meals together. Any other value, including
     * the default 0, toggles meals one at a time.
     */
    private int fullDayPay = 0;

    public void setFullDayPay(int fullDayPay) {
        this.fullDayPay = fullDayPay;
    }

    public TeacherBuyCalendarAdapter(List<AssigningTimeListModel> list) {
        super(R.layout.item_part_refund, list);
    }

    private OnChildItemClickListener clickListener;

    public void setClickListener(OnChildItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, AssigningTimeListModel item) {
        helper.setText(R.id.tvDate, item.getDayTime());
        RecyclerView ryFood = helper.getView(R.id.ry_food);
        ryFood.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        TeacherBuyCalendarItemAdapter foodAdapter = new TeacherBuyCalendarItemAdapter(item.getMealTypesModels());
        ryFood.setAdapter(foodAdapter);
        foodAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Meals that cannot be refunded ignore taps entirely, with no state change and no
                // callback.
                if (!item.getMealTypesModels().get(position).getCanRefundApply()) {
                    return;
                }
                // The new state is the inverse of the tapped meal's state. In full-day mode it is
                // applied to every refundable meal. For example, tapping the unselected one of two
                // meals, where the other is selected, leaves both selected.
                boolean select = !item.getMealTypesModels().get(position).isSelect();
                if (fullDayPay == 1) {
                    for (MealTypesModel model : item.getMealTypesModels()) {
                        if (model.getCanRefundApply()) {
                            model.setSelect(select);
                            if (clickListener != null) {
                                // The listener fires once per refundable meal, so a full-day
                                // toggle over three meals gives three callbacks.
                                clickListener.onClick(select, model.getMealTypeId());
                            }
                        }
                    }
                } else {
                    item.getMealTypesModels().get(position).setSelect(select);
                    if (clickListener != null) {
                        clickListener.onClick(select, item.getMealTypesModels().get(position).getMealTypeId());
                    }
                }
                // Only this day's inner list is redrawn, because the change lives in its own meal
                // models.
                foodAdapter.notifyDataSetChanged();
            }
        });
    }

    public interface OnChildItemClickListener {
        void onClick(boolean select, int mealTypeId);
    }
}
