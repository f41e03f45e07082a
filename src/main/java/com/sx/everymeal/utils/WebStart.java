/*
 * Builds the address of an in-app page and opens it in WebActivity. A page that starts with "http"
 * is used as it is. Any other page goes after the H5 server from AppPreferences, or after the
 * framework's server address when that setting is empty. Optional parameters are then added as a
 * query string.
 */
package com.sx.everymeal.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.activity.WebActivity;
import com.sx.everymeal.AppPreferences;

import java.util.Map;

/**
 * 打开应用内网页：完整地址直接打开，页面名拼在 H5 服务地址后
 */
public class WebStart {

    public static void startAppWeb(Context context, String page) {
        startAppWeb(context, page, null);
    }

    public static void startAppWeb(Context context, String page, Map<String, String> params) {
        // A null or empty page opens nothing.
        if (TextUtils.isEmpty(page)) {
            return;
        }
        StringBuilder url = new StringBuilder();
        if (page.startsWith("http")) {
            url.append(page);
        } else {
            String server = AppPreferences.getH5Server();
            if (TextUtils.isEmpty(server)) {
                server = FrameworkLibManager.getLibListener().getWxServerAddr();
            }
            url.append(server).append("/").append(page);
        }
        if (params != null && !params.isEmpty()) {
            // Continues an existing query with & instead of starting a second one. For example,
            // page a?x=1 with reportId=7 gives a?x=1&reportId=7.
            String separator = url.indexOf("?") >= 0 ? "&" : "?";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.append(separator).append(entry.getKey()).append("=").append(entry.getValue());
                separator = "&";
            }
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url.toString());
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
