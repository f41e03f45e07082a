/*
 * Builds endpoint URLs under the text-template path on HOST_NEW_SERVER and sends each request
 * through ApiBase3 as a GET, or as a PUT for contract confirmation, so every result reaches the
 * caller's typed ResponseModel after ApiBase3 has parsed the envelope. getUaTemplateData picks
 * between two paths based on values stored in preferences.
 */
package com.lorbera.framework.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.BasePreferences;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.HelpQuestionModel;
import com.lorbera.framework.model.RoleAgreeModel;
import com.lorbera.framework.model.VersionModel;
import com.lorbera.framework.utils.AppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiTextTemplate {

    /**
     * Base of every endpoint below; each method appends its own path.
     */
    private static String getTextTemplateUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/information/platformTextTemplate";
    }

    /**
     * 取 App 文本模板
     */
    public static void getTemplateData(Context context, ApiBase.ResponseModel<AppTextTemplateModel> response) {
        Map<String, Object> map = new HashMap<>();
        map.put("appPackage", "com.sx.everymeal");

        ApiBase3.get(context, getTextTemplateUrl() + "/getAppTextTemplate", map, response);
    }

    /**
     * 取客服信息
     */
    public static void getCustomerInfo(Context context, ApiBase.ResponseModel<AppTextTemplateModel> response) {
        // An empty map adds no query string, since ApiBase3.get appends "?" only for a non-empty
        // map.
        Map<String, Object> map = new HashMap<>();

        ApiBase3.get(context, getTextTemplateUrl() + "/getCustomerInfo", map, response);
    }

    /**
     * 取文本模板：有 token 且有 dinersModels 时走登录接口，否则走免登录接口
     */
    public static void getUaTemplateData(Context context, ApiBase.ResponseModel<AppTextTemplateModel> response) {
        Map<String, Object> map = new HashMap<>();
        map.put("appPackage", "com.sx.everymeal");
        String url;
        // The first path needs both a stored token and a stored dinersModels value; if either one
        // is missing, the /ua/ path is used.
        if (!TextUtils.isEmpty(BasePreferences.get("token", String.class))
                && !TextUtils.isEmpty(BasePreferences.getPrefs().getString("dinersModels", null))) {
            url = getTextTemplateUrl() + "/getAppTextTemplate";
        } else {
            url = getTextTemplateUrl() + "/ua/getPlatformTextTemplate";
        }

        ApiBase3.get(context, url, map, response);
    }

    /**
     * 取客服问题列表
     */
    public static void appGetustomerServiceList(Context context, ApiBase.ResponseModel<List<HelpQuestionModel>> response) {
        Map<String, Object> map = new HashMap<>();

        ApiBase3.get(context, getTextTemplateUrl() + "/appGetustomerServiceList", map, response);
    }

    /**
     * 检查版本更新
     */
    public static void checkVersionUpdate(Context context, ApiBase.ResponseModel<VersionModel> response) {
        Map<String, Object> map = new HashMap<>();
        // The version name is read from the installed package at call time and sent in the query
        // string.
        map.put("version", AppUtil.getAppVersionName(context));
        map.put("appPackage", "com.sx.everymeal");
        // state and paltform are sent as the number 1, written as text in the query string.
        map.put("state", 1);

        map.put("paltform", 1);

        ApiBase3.get(context, getTextTemplateUrl() + "/ua/checkVersionUpdate", map, response);
    }

    /**
     * 查询协议确认情况
     */
    public static void checkContractConfirmation(Context context, ApiBase.ResponseModel<RoleAgreeModel> response) {
        Map<String, Object> map = new HashMap<>();

        ApiBase3.get(context, getTextTemplateUrl() + "/checkContractConfirmation", map, response);
    }

    /**
     * 确认协议
     */
    public static void contractConfirmation(Context context, ApiBase.ResponseModel<String> response) {
        // With an empty map, getPutDelUrl leaves the URL unchanged and the empty map is handed to
        // the PUT; a string "data" in the reply skips Gson and reaches the callback as-is.
        Map<String, Object> map = new HashMap<>();

        ApiBase3.put(context, getTextTemplateUrl() + "/contractConfirmation", map, response);
    }
}
