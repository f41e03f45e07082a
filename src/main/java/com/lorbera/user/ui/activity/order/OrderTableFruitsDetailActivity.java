/*
 * Shows another order detail screen, sharing its title with MyOrderDetailActivity, over the shared
 * plain layout. It reads no extras.
 */
package com.lorbera.user.ui.activity.order;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class OrderTableFruitsDetailActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("订单详情", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
