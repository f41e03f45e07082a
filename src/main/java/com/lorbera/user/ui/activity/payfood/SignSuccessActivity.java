/*
 * Shows a page that carries only the title 报名成功 on the shared plain layout. It takes no extras and
 * wires no further views or events.
 */
package com.lorbera.user.ui.activity.payfood;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class SignSuccessActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("报名成功", true);
    }

    /**
     * No extras are read, so a caller can start this screen with a bare Intent.
     */
    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
