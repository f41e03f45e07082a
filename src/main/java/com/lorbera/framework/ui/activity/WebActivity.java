package com.lorbera.framework.ui.activity;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.R;

/**
 * 网页（extras：url（String））
 */
public class WebActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("网页", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
