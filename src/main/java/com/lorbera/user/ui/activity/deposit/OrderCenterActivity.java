/*
 * Shows the order center screen with the shared plain layout and a title bar, reading no extras.
 * It also offers a static launcher that any context can call.
 */
package com.lorbera.user.ui.activity.deposit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

/**
 * 订单中心（extras：无）
 */
public class OrderCenterActivity extends BaseActivity {

    /**
     * Always adds FLAG_ACTIVITY_NEW_TASK, because Android requires that flag when an activity is
     * started from a non-Activity context such as an application context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, OrderCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("订单中心", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
