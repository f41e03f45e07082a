/*
 * Returns the status bar height in pixels, preferring the platform's own dimension and falling
 * back to 24dp converted by DensityUtil.
 */
package com.lorbera.framework.utils;

import android.content.Context;

public class StatusBarUtil {

    /**
     * 状态栏高度，取不到时按 24dp
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so only a positive id is looked
        // up.
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return DensityUtil.dip2px(context, 24);
    }
}
