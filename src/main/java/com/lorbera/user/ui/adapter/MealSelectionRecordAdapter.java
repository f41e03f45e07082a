/*
 * Binds meal selection records to rows showing the meal period, set meal name, last submit time
 * and submitter. Only the first row can show the diner banner, filled from the diner model stored
 * in UserPreferences. Taps on the view button go to the adapter's child-click listener, which the
 * host screen registers.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.MealSelectionRecordModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MealSelectionRecordAdapter extends BaseQuickAdapter<MealSelectionRecordModel, BaseViewHolder> {

    public MealSelectionRecordAdapter(List<MealSelectionRecordModel> data) {
        super(R.layout.adapter_meal_selection_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MealSelectionRecordModel item) {

        helper.addOnClickListener(R.id.tv_look);
        // In this library setGone's flag means visible. The banner shows only at position 0 and
        // only when a diner model is stored; every other row hides it explicitly because holders
        // are reused.
        if(helper.getBindingAdapterPosition()==0){
            if(UserPreferences.getDinersModel()!=null){
                helper.setGone(R.id.ll_dinner,true);
                helper.setText(R.id.tv_diner_name,UserPreferences.getDinersModel().getName());
                // Customer name and organisation name are joined with no separator.
                helper.setText(R.id.tv_customer_name,UserPreferences.getDinersModel().getCustomerName()+UserPreferences.getDinersModel().getOrgName());
            }else {
                helper.setGone(R.id.ll_dinner,false);
            }
        }else {
            helper.setGone(R.id.ll_dinner,false);
        }

        // Both ends of the meal period go through dateConvert, turning dashed dates into dotted
        // ones.
        helper.setText(R.id.tv_meal_time,"就餐时间："+dateConvert(item.getStartTime())+"至"+dateConvert(item.getEndTime()));
        helper.setText(R.id.tv_meal,"套餐名称："+item.getSetmealName());
        helper.setText(R.id.tv_time,"最后提交时间："+ CommonUtils.dateRemoveT(item.getCreatedOn()));
        helper.setText(R.id.tv_person,"最后提交人："+item.getCreatedBy());
    }
    /**
     * Parses yyyy-MM-dd and reformats as yyyy.MM.dd. Any exception, including one from null input,
     * is swallowed and null is returned.
     */
    private static String dateConvert(String data){
        String dateString=null;
        try{
            SimpleDateFormat  sdf= new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(data);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
            dateString = formatter.format(date);
        }catch (Exception e){}
        return dateString;
    }
}
