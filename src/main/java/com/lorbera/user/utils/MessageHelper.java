package com.lorbera.user.utils;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.BasePreferences;
import com.lorbera.user.api.ApiMessage;

/**
 * 消息已读、未读条数（收到推送时更新）
 */
public class MessageHelper {

    private static final String KEY_UNREAD_COUNT = "unread_message_count";

    public static void setMessageReaded(final Context context, long id, int msgType) {
        ApiMessage.setRead(context, id, msgType, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object result) {
                updateUnreadCount(context);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
    }

    /**
     * 消息类推送（type 大于 0）到达后重取未读条数
     */
    public static void updateUnreadMessgeForReceivedPush(Context context, int type) {
        if (type > 0) {
            updateUnreadCount(context);
        }
    }

    public static void updateUnreadCount(Context context) {
        ApiMessage.getUnreadCount(context, new ApiBase.ResponseModel<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                BasePreferences.set(KEY_UNREAD_COUNT, result == null ? 0 : result);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
    }

    public static int getUnreadCount() {
        Integer count = BasePreferences.get(KEY_UNREAD_COUNT, Integer.class);
        return count == null ? 0 : count;
    }
}
