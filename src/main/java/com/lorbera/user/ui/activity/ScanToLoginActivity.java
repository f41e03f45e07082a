/*
 * Shows the scan-to-login screen as the shared plain layout with only its title bar. Nothing is
 * read from the intent, and no views or listeners are set.
 */
package com.lorbera.user.ui.activity;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

/**
 * 扫码登录（extras：无）
 */
public class ScanToLoginActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("扫码登录", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
