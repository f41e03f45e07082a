package com.lorbera.user;

/**
 * 用户库入口
 */
public class UserLibManager {

    /**
     * 用户变更后刷新请求公共参数。请求每次都从存储读取 token，目前没有别的公共参数需要刷新。
     */
    public static void updateRequestCommonParams() {
    }
}
