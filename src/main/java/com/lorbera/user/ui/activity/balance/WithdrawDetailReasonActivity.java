/*
 * Shows the withdrawal failure-reason screen with only the shared plain layout and a title bar. No
 * extras are read and no views are bound.
 */
package com.lorbera.user.ui.activity.balance;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class WithdrawDetailReasonActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("失败原因", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
