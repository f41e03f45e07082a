/*
 * Shows the common message detail screen over the shared plain layout with a title bar.
 * getBundleExtras leaves the bundle untouched, and no views are bound.
 */
package com.lorbera.user.ui.activity.message;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

/**
 * 通用消息详情（extras：common_message_id、common_message_type_system，或 noticeAndMsgModel）
 */
public class MessageCommonDetailActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("消息详情", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
