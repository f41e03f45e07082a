/*
 * Shows the leave record screen with the shared plain layout and a title bar. It reads no extras
 * and binds no views.
 */
package com.lorbera.user.ui.activity.leave;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class LeaveRecordActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("请假记录", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
