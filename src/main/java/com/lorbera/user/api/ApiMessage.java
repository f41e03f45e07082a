/*
 * Wraps the user message endpoints. Each call builds a parameter map and sends it through ApiBase3
 * with the matching HTTP verb: GET for the page and the unread count, PUT to mark one message
 * read, and DELETE to remove one message.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.PageBean;
import com.lorbera.user.model.NoticeAndMsgModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息：分页列表、已读、删除、未读条数
 */
public class ApiMessage {

    /**
     * Every page request asks for this many items; it is public so callers can use the same value.
     */
    public static final int PAGE_SIZE = 10;

    private static String getUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_user/message";
    }

    public static void getMessagePage(Context context, int page, int msgType, ApiBase.ResponseModel<PageBean<NoticeAndMsgModel>> response) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", page);
        map.put("pageSize", PAGE_SIZE);
        map.put("msgType", msgType);
        ApiBase3.get(context, getUrl() + "/page", map, response);
    }

    public static void setRead(Context context, long id, int msgType, ApiBase.ResponseModel<Object> response) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("msgType", msgType);
        // Marking a message read sends both the id and msgType.
        ApiBase3.put(context, getUrl() + "/read", map, response);
    }

    public static void delete(Context context, long id, ApiBase.ResponseModel<Object> response) {
        // The id goes in the path, and an empty, non-null map is passed because there are no other
        // parameters.
        ApiBase3.delete(context, getUrl() + "/" + id, new HashMap<String, Object>(), response);
    }

    public static void getUnreadCount(Context context, ApiBase.ResponseModel<Integer> response) {
        ApiBase3.get(context, getUrl() + "/unreadCount", new HashMap<String, Object>(), response);
    }
}
