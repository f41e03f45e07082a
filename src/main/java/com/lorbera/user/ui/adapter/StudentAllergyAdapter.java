/*
 * Shows allergy options, each with a checkbox icon and name driven by the item's select flag.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.StudentAllergyModel;

import java.util.List;

public class StudentAllergyAdapter extends BaseQuickAdapter<StudentAllergyModel, BaseViewHolder> {
    public StudentAllergyAdapter(List<StudentAllergyModel> data) {
        super(R.layout.adapter_student_allergy, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentAllergyModel item) {
        helper.setText(R.id.tv_name,item.getName());
        // Selected items get the on image and blue name, others the off image and dark grey; the
        // flag is never changed here, only read.
        helper.setImageResource(R.id.iv_allSelect,item.isSelect() ? R.drawable.checkbox_selector_protocol_on : R.drawable.checkbox_selector_protocol_off);
        helper.setTextColor(R.id.tv_name,Color.parseColor(item.isSelect()?"#0074FF":"#333333"));

    }
}
