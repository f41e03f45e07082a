/*
 * Shows a plain-layout screen whose title bar reads 菜谱 by default. A non-null "titleName" string
 * in the launch extras replaces that default.
 */
package com.sx.everymeal.ui.activity.foodmenu;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.sx.everymeal.R;

public class NewFoodMenuActivity extends BaseActivity {

    private String titleName = "菜谱";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(titleName, true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // The null check keeps the default when the extra is absent. An empty string still counts
        // as a value and replaces it.
        if (bundle.getString("titleName") != null) {
            titleName = bundle.getString("titleName");
        }
    }
}
