/*
 * Shows the login screen with the shared plain layout and a title bar, reading no extras.
 * actionStart is the launcher, and it works from any kind of context.
 */
package com.lorbera.user.ui.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class LoginActivity extends BaseActivity {

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when the context is not an Activity, since Android refuses
     * that start without it. From an Activity, the login screen simply joins the caller's task.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("登录", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
