/*
 * Static screen titled 供餐契约条款 that uses the plain layout and reads no extras.
 */
package com.lorbera.paylib.activity;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.paylib.R;

/**
 * 供餐契约条款
 */
public class PayContractActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("供餐契约条款", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
