/*
 * Shows the plain layout under the fixed title 看秀. No launch extras are read, so getBundleExtras
 * has nothing to do.
 */
package com.sx.everymeal.ui.activity.lookme;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.sx.everymeal.R;

/**
 * 看秀（extras：无）
 */
public class LookmeListActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("看秀", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
