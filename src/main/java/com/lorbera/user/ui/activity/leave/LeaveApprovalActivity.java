/*
 * Shows the leave approval screen over the shared plain layout with a title bar. getBundleExtras
 * reads nothing from the bundle, and no views are bound.
 */
package com.lorbera.user.ui.activity.leave;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

/**
 * 请假审批（extras：isSkipDispose（boolean））
 */
public class LeaveApprovalActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("请假审批", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
