// Stand-in for Umeng analytics: MobclickAgent records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onProfileSignOff() {
    }
}
