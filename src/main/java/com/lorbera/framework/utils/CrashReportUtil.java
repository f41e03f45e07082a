/*
 * Logs a caught problem as a warning with a new exception, so the log shows the caller's stack
 * trace.
 */
package com.lorbera.framework.utils;

import android.util.Log;

/**
 * 上报已捕获的异常（无崩溃平台时写入日志）
 */
public class CrashReportUtil {

    private static final String TAG = "CrashReport";

    public static void postCatchedException(String msg) {
        Log.w(TAG, msg, new Exception(msg));
    }
}
