/*
 * Both addresses are public mutable statics that stay empty strings until assigned.
 */
package com.lorbera.framework.config;

/**
 * 服务器地址，App 启动时由配置（R.string.server_addr）设置
 */
public class BaseRequestConst {

    public static String HOST_SERVER = "";

    public static String HOST_NEW_SERVER = "";
}
