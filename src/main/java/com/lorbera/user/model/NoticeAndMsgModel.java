/*
 * A message can be written with Java serialization. Every field, including params_map, must be
 * serializable at runtime for that to work.
 */
package com.lorbera.user.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 消息列表的一条消息
 */
public class NoticeAndMsgModel implements Serializable {

    private long id;
    private int msgType;
    private String title;
    private String content;
    private String createdOn;
    /**
     * if_read is a boxed Integer that may be null when absent, but setIf_read takes a primitive
     * int, so once set it is never null.
     */
    private Integer if_read;
    private Integer businessType;
    private String relevance;
    private String type_key;
    private String url;
    /**
     * Returned by reference, so callers that change it change this message.
     */
    private Map<String, String> params_map;

    public long getId() {
        return id;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public Integer getIf_read() {
        return if_read;
    }

    public void setIf_read(int if_read) {
        this.if_read = if_read;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public String getRelevance() {
        return relevance;
    }

    public String getType_key() {
        return type_key;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams_map() {
        return params_map;
    }
}
