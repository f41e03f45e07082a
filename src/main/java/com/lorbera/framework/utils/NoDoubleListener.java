/*
 * Forwards a click only when more than a second has passed since the last forwarded one, per
 * listener instance.
 */
package com.lorbera.framework.utils;

import android.view.View;

/**
 * 防止重复点击：间隔不足 1 秒的点击被忽略
 */
public abstract class NoDoubleListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Timed from the last accepted click: clicks at 0, 800 and 1200 ms forward the first and
        // third.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
