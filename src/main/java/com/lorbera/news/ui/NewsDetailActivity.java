/*
 * Shows a screen titled 资讯详情 in the plain layout. Other code opens it through startActivity, which
 * stores the given id under the extra key newsId.
 */
package com.lorbera.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

/**
 * 资讯详情（extras：newsId（String））
 */
public class NewsDetailActivity extends BaseActivity {

    public static void startActivity(Context context, String newsId) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("newsId", newsId);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an activity,
        // such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("资讯详情", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
