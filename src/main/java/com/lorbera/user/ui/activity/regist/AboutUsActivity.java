/*
 * Shows the about screen: a title bar with no divider, an app label that ends with the installed
 * version name, and two rows that each open an image screen. Both rows are hidden when no current
 * role is set.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;

public class AboutUsActivity extends BaseActivity {

    private TextView tv_app_name;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("关于我们", true);
        mTitleBarView.setDivingLineVisibility(View.GONE);

        tv_app_name = $(R.id.tv_app_name);
        // The version name is read through AppUtil each time the screen is built, so the label
        // follows the installed build.
        tv_app_name.setText("校安宝家长    v" + AppUtil.getAppVersionName(mContext));
        // Only visibility changes here, so the listeners below are still attached; a GONE row
        // takes no layout space and gets no touches.
        if(UserPreferences.getCurrentRole() == null) {
            $(R.id.rl_to_about).setVisibility(View.GONE);
            $(R.id.rl_to_other_about).setVisibility(View.GONE);
        }
        // Both rows react through NoDoubleListener's onNoDoubleClick rather than a plain onClick;
        // each tap starts its own image activity.
        $(R.id.rl_to_about).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, AboutUsImgActivity.class);
                startActivity(intent);
            }
        });
        $(R.id.rl_to_other_about).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, AboutUsOtherImgActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
