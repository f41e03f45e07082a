// Stands in for JPush's callback service (cn.jpush.android.service.JPushMessageService): the push service calls these hooks; a run delivers a push by calling them itself.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public class JPushMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    /** The notification has been shown. */
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    /** The user tapped the notification. */
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
