/*
 * Shows a strip of fruit-order product images where each item is just an image address string.
 */
package com.lorbera.user.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.util.List;

/**
 * 餐桌水果订单的商品图片条
 */
public class OrderTableFruitsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public OrderTableFruitsAdapter(List<String> data) {
        super(R.layout.item_order_table_fruits_image, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // Each string goes straight to ImageLoaderHelper with the empty-square drawable as the
        // fallback.
        ImageLoaderHelper.displayImage(mContext, item, (ImageView) holder.getView(R.id.iv_image), R.drawable.ic_default_empty_spuare);
    }
}
