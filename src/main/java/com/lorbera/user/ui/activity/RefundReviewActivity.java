/*
 * Opens the refund review screen using the shared plain layout and a title bar. getBundleExtras
 * leaves the launching bundle untouched, and no other views are bound.
 */
package com.lorbera.user.ui.activity;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class RefundReviewActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("退餐审核", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
