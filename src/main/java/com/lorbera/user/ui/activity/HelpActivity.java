/*
 * Shows the help screen: the shared plain layout under a title bar. Nothing is read from the
 * launching intent and no views are bound.
 */
package com.lorbera.user.ui.activity;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

/**
 * 帮助
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("帮助", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
