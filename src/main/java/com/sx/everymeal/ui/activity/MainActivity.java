package com.sx.everymeal.ui.activity;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.sx.everymeal.R;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    public static boolean updateUnreadMessge;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(getString(R.string.app_name), false);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
    }
}
