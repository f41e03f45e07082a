/*
 * Forwards info-level messages to android.util.Log under the given tag.
 */
package com.lorbera.framework.utils;

import android.util.Log;

/**
 * 日志
 */
public class TLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
