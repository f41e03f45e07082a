package com.sx.everymeal.ui.activity;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.sx.everymeal.R;

/**
 * 成长记录（extras：无）
 */
public class GrowthRecordDetailActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("成长记录", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
