/*
 * Keeps the Application and the app-supplied listener in static fields that other framework
 * classes read. init must run first, because before it both getters return null, and a second init
 * replaces both.
 */
package com.lorbera.framework;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * 基础库入口，由 App 传入监听
 */
public class FrameworkLibManager {

    private static Application application;
    private static LibListener libListener;

    public static void init(Application app, LibListener listener) {
        application = app;
        libListener = listener;
    }

    public static Application getApplication() {
        return application;
    }

    public static LibListener getLibListener() {
        return libListener;
    }

    /**
     * Implemented by the app. ApiBase2 calls tokenOut with the request's context when a reply
     * carries one of three session codes.
     */
    public interface LibListener {
        void tokenOut(Context context, String msg);

        boolean useOnlineServer();

        String getHostServerAddr();

        String getWxServerAddr();

        int getServerType();

        Class<?> getMainPage();

        void clearJpushAliasAndTag();

        void handleMessgeAction(Context context, String typeKey, String url, Map<String, String> params, String title, int msgId);

        void startNativeWeb(Context context, String relevance, String title);
    }
}
