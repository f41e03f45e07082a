package com.lorbera.user.utils;

import android.content.Context;

import com.lorbera.framework.utils.TLog;
import com.lorbera.user.UserPreferences;

/**
 * 推送别名、标签
 */
public class JpushHelper {

    private static final String TAG = "JpushHelper_";

    /**
     * 按当前账号设置推送别名。推送服务由替身代替，这里只记下别名。
     */
    public static void getUserTag(Context context) {
        TLog.i(TAG, "getUserTag alias=" + UserPreferences.getUserPhone());
    }
}
