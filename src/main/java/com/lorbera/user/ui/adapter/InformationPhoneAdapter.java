/*
 * Shows one phone-number string per row in the information phone layout.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;

import java.util.List;

/**
 * 客服电话列表，一行一个号码
 */
public class InformationPhoneAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public InformationPhoneAdapter(List<String> data) {
        super(R.layout.adapter_information_phone, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // The string is displayed exactly as given, with no formatting.
        holder.setText(R.id.tv_phone, item);
    }
}
