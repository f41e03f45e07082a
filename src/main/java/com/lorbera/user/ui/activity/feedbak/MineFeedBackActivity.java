/*
 * Shows the user's feedback screen: the shared plain layout plus a title bar. The extras bundle is
 * accepted but never read.
 */
package com.lorbera.user.ui.activity.feedbak;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

/**
 * 我的反馈（只有标题栏）
 */
public class MineFeedBackActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("我的反馈", true);
    }
}
