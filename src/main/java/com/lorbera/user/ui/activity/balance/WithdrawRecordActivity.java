/*
 * Shows the withdrawal record screen with the shared plain layout and a title bar, and also
 * defines the two row type codes.
 */
package com.lorbera.user.ui.activity.balance;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class WithdrawRecordActivity extends BaseActivity {

    /**
     * Public item-type codes for header rows and content rows of a multi-type list. The values
     * must stay distinct so an adapter can tell the two row kinds apart.
     */
    public static final int ITEM_TYPE_HEADER = 1;
    public static final int ITEM_TYPE_CONTENT = 2;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("提现记录", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
