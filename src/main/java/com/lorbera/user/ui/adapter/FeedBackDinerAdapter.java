/*
 * Lists diners for a feedback form and highlights the row at the index given to the constructor
 * with a bold typeface and the app color. Each label joins the diner's name, customer name and,
 * when it differs, the organization name.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.DinersModel;

import java.util.List;

public class FeedBackDinerAdapter extends BaseQuickAdapter<DinersModel, BaseViewHolder> {

    /**
     * Fixed at construction and has no setter, so changing the highlighted row needs a new
     * adapter. A value of -1 highlights no row.
     */
    private int position = -1;

    public FeedBackDinerAdapter(List<DinersModel> data, int choiceDinerIndex) {
        super(R.layout.adapter_feed_back_type, data);
        this.position = choiceDinerIndex;
    }

    @Override
    protected void convert(BaseViewHolder holder, DinersModel item) {
        holder.setTypeface(R.id.name,
                holder.getBindingAdapterPosition() == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.setTextColor(R.id.name, ContextCompat.getColor(mContext,
                holder.getBindingAdapterPosition() == position ? R.color.app_default : R.color.text_default_color));
        String name=item.getName() +"-"+ item.getCustomerName();
        // For example, name A with customer School and organization School gives A-School, while
        // organization Class 1 gives A-School-Class 1.
        if(!TextUtils.isEmpty(item.getOrgName())){
            if(!item.getOrgName().equals(item.getCustomerName())){
                name =name+"-"+ item.getOrgName();
            }
        }
        // Only role 8 gets the graduated prefix, and only when isGraduated is true.
        if(item.getRole()==8){
            if(item.isGraduated()){
                name ="（已毕业）"+name;
            }

        }
        holder.setText(R.id.name,name);
    }

}
