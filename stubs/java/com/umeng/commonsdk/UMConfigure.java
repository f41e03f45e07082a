// Stand-in for Umeng's common SDK: UMConfigure.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void setLogEnabled(boolean enabled) {
    }

    /**
     * Does nothing, while Umeng pre-initializes with these.
     */
    public static void preInit(Context context, String appKey, String channel) {
    }
}
