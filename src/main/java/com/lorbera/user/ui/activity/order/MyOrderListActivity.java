/*
 * Shows the order list screen with the shared plain layout and a title bar. It reads no extras and
 * binds no views.
 */
package com.lorbera.user.ui.activity.order;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class MyOrderListActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("我的订单", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
