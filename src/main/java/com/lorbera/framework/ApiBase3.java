/*
 * Wraps HttpNewComponent calls for GET, POST, PUT, DELETE and file upload so that each reports
 * through an ApiBase.ResponseModel callback with either parsed data or a code and message. Every
 * verb method except uploadFile passes the HTTP body through postSuccess, which reads the JSON
 * envelope, treats code "00000" as success and converts "data" with Gson to the callback's generic
 * type; any other code becomes a failure map whose message comes from parseErrorMessage. On a
 * business failure the verb methods run checkCommonErrorCode, which may raise a single re-login
 * notice, before calling onFailure. init must run first so that strNetErrorMsg holds the text
 * passed on transport failures.
 */
package com.lorbera.framework;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorbera.framework.net.HttpNewComponent;
import com.lorbera.framework.net.HttpNewResponseHandler;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求接口
 */
public class ApiBase3 {

    /**
     * Set by init and not read elsewhere in this class.
     */
    public static Context mContext;

    /**
     * Message passed to every transport-level onFailure; it stays null until init loads it from
     * resources, so failures before init pass null.
     */
    public static String strNetErrorMsg;

    /**
     * Shared instance that postSuccess uses to turn the "data" JSON into the callback's type.
     */
    public static Gson gson = new Gson();

    public static String userAgent = "lorbera-android";

    // token过期时 3 秒内只通知一次重新登录
    private static boolean tokenOutWaiting = false;


    /**
     * Must run before any request so failure callbacks get the localized net_error text instead of
     * null.
     */
    public static void init(Context context) {
        mContext = context;

        strNetErrorMsg = context.getString(R.string.net_error);
    }


    /**
     * When params holds exactly one entry, getPutDelUrl also copies it into the query string, and
     * the same map is still handed to the POST. Unlike get, put and delete, an empty server
     * message is passed on as-is.
     */
    public static void post(final Context context, String url, Map<String, Object> params, final ApiBase.ResponseModel response) {
        url = getPutDelUrl(url, params);

        HttpNewComponent.post(context, url, params, new HttpNewResponseHandler() {
            @Override
            public void onSuccess(String strResult) {
                // The target type comes from the callback's generic interface, so no explicit
                // dataType is passed.
                Map<String, Object> data = postSuccess(strResult, response, null);
                // postSuccess puts "status" in every branch, so this unboxing cast never meets
                // null.
                if ((boolean) data.get("status")) {
                    response.onSuccess(data.get("data"));
                } else {

                    // Concatenation turns the code into text; a parse failure stores the Integer
                    // -1, which becomes "-1".
                    String code = data.get("code") + "";
                    String message = (String) data.get("message");

                    // Runs before onFailure, so the re-login notice is raised ahead of the
                    // caller's own failure handling.
                    checkCommonErrorCode(context, code);
                    response.onFailure(code, message);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // The transport's errMsg goes in the code slot and the localized network error
                // text in the message slot.
                response.onFailure(errMsg, strNetErrorMsg);
            }
        });
    }

    /**
     * Sends the array as the body; no query string is built, unlike the map overload.
     */
    public static void post(final Context context, String url, JSONArray array, final ApiBase.ResponseModel response) {
        HttpNewComponent.post(context, url, array, new HttpNewResponseHandler() {
            @Override
            public void onSuccess(String strResult) {
                Map<String, Object> data = postSuccess(strResult, response, null);
                if ((boolean) data.get("status")) {
                    response.onSuccess(data.get("data"));
                } else {

                    String code = data.get("code") + "";
                    String message = (String) data.get("message");

                    checkCommonErrorCode(context, code);
                    response.onFailure(code, message);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                response.onFailure(errMsg, strNetErrorMsg);
            }
        });
    }

    /**
     * Sends no body: every non-null param goes into the query string, and the combined URL is
     * fetched.
     */
    public static void get(final Context context, String url, Map<String, Object> params, final ApiBase.ResponseModel response) {
        // 参数全部拼接到 url 上
        StringBuffer sburl = new StringBuffer(url);
        // Null values are skipped, and values are appended URL-encoded. E.g. {a=1, b=null} gives
        // "url?a=1". Key order follows the map's iteration.
        if (params != null && !params.isEmpty()) {
            sburl.append("?");
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    sburl.append(key).append("=").append(Uri.encode(params.get(key).toString())).append("&");
                }
            }
            // Drops the trailing "&", or the lone "?" when every value was null, so {b=null}
            // yields just "url".
            sburl.delete(sburl.length() - 1, sburl.length());
        }
        url = sburl.toString();

        HttpNewComponent.get(context, url, new HttpNewResponseHandler() {
            @Override
            public void onSuccess(String strResult) {
                Map<String, Object> data = postSuccess(strResult, response, null);
                if ((boolean) data.get("status")) {
                    response.onSuccess(data.get("data"));
                } else {

                    String code = data.get("code") + "";
                    String message = (String) data.get("message");
                    // An empty or missing server message is replaced by a fixed retry text, so the
                    // caller always gets something to show.
                    if (TextUtils.isEmpty(message)) {
                        message = "网络服务异常，请稍后重试";
                    }
                    checkCommonErrorCode(context, code);

                    response.onFailure(code, message);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                response.onFailure(errMsg, strNetErrorMsg);
            }
        });
    }

    /**
     * Same flow as the map POST but sent as a PUT, with a single-entry map also copied into the
     * URL; an empty message gets the default text.
     */
    public static void put(final Context context, String url, Map<String, Object> params, final ApiBase.ResponseModel response) {
        url = getPutDelUrl(url, params);
        HttpNewComponent.put(context, url, params, new HttpNewResponseHandler() {
            @Override
            public void onSuccess(String strResult) {
                Map<String, Object> data = postSuccess(strResult, response, null);
                if ((boolean) data.get("status")) {
                    response.onSuccess(data.get("data"));
                } else {

                    String code = data.get("code") + "";
                    String message = (String) data.get("message");
                    if (TextUtils.isEmpty(message)) {
                        message = "网络服务异常，请稍后重试";
                    }
                    checkCommonErrorCode(context, code);

                    response.onFailure(code, message);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                response.onFailure(errMsg, strNetErrorMsg);
            }
        });
    }


    /**
     * Same flow as put but sent as a DELETE.
     */
    public static void delete(final Context context, String url, Map<String, Object> params, final ApiBase.ResponseModel response) {
        url = getPutDelUrl(url, params);
        HttpNewComponent.delete(context, url, params, new HttpNewResponseHandler() {
            @Override
            public void onSuccess(String strResult) {
                Map<String, Object> data = postSuccess(strResult, response, null);
                if ((boolean) data.get("status")) {
                    response.onSuccess(data.get("data"));
                } else {

                    String code = data.get("code") + "";
                    String message = (String) data.get("message");

                    if (TextUtils.isEmpty(message)) {
                        message = "网络服务异常，请稍后重试";
                    }
                    checkCommonErrorCode(context, code);


                    response.onFailure(code, message);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                response.onFailure(errMsg, strNetErrorMsg);
            }
        });
    }

    /**
     * 只有一个参数时，把该参数拼接到 url 上
     */
    private static String getPutDelUrl(String url, Map<String, Object> params) {
        // Only a map of exactly one entry changes the URL; null, empty or multi-entry maps leave
        // it untouched. E.g. {id=5} turns "/x" into "/x?id=5", while {id=null} gives "/x?" and the
        // delete below strips the "?".
        if (params != null && !params.isEmpty() && params.size() == 1) {
            StringBuffer sburl = new StringBuffer(url);
            sburl.append("?");
            for (String keys : params.keySet()) {
                if (params.get(keys) != null) {
                    sburl.append(keys).append("=").append(Uri.encode(params.get(keys).toString())).append("&");
                }
            }
            sburl.delete(sburl.length() - 1, sburl.length());
            url = sburl.toString();

        }
        return url;
    }

    /**
     * 上传文件
     */
    public static void uploadFile(String url, Map<String, Object> params, File file, final ApiBase.ResponseModel response) {
        // The raw body goes straight to onSuccess, with no envelope parsing and no error-code
        // check.
        HttpNewComponent.upload(url, params, file, new HttpNewResponseHandler() {
            @Override
            public void onSuccess(String strResult) {
                response.onSuccess(strResult);
            }

            @Override
            public void onFailure(String errMsg) {
                response.onFailure(errMsg, strNetErrorMsg);
            }
        });
    }

    /**
     * 解析 非成功响应的错误文案。msg 优先；A00002 且 msg 为空时取 data（数组/字符串）。
     */
    private static String parseErrorMessage(JSONObject jsonObject, String code) {
        String message = jsonObject.optString("msg");
        // Only code A00002 with an empty msg and a present, non-null data falls back to data;
        // every other case returns msg as read.
        if ("A00002".equalsIgnoreCase(code)
                && TextUtils.isEmpty(message)
                && jsonObject.has("data")
                && !jsonObject.isNull("data")) {
            Object data = jsonObject.opt("data");
            if (data instanceof JSONArray) {
                JSONArray arr = (JSONArray) data;
                StringBuilder sb = new StringBuilder();
                // Blank items are skipped and the rest are joined with newlines, so ["a","","b"]
                // gives "a\nb".
                for (int i = 0; i < arr.length(); i++) {
                    String item = arr.optString(i);
                    if (!TextUtils.isEmpty(item)) {
                        if (sb.length() > 0) {
                            sb.append("\n");
                        }
                        sb.append(item);
                    }
                }
                message = sb.toString();
            } else if (data instanceof String) {
                message = (String) data;
            } else {
                // Other values, such as numbers or objects, are used in text form unless that text
                // is empty or "null".
                String s = String.valueOf(data);
                if (!TextUtils.isEmpty(s) && !"null".equalsIgnoreCase(s)) {
                    message = s;
                }
            }
        }
        return message;
    }

    /**
     * 返回数据处理
     *
     * @param strResult 返回数据
     * @param response  请求类
     * @return Map
     */

    private static Map<String, Object> postSuccess(String strResult, ApiBase.ResponseModel response, Type dataType) {
        // The result always holds "status", plus "data" on success or "code" and "message"
        // otherwise; any exception while parsing or converting yields status false and code -1.
        Map<String, Object> result = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            // 处理不同的code对应不同的操作
            String code = jsonObject.getString("code");
            Object data;

            Log.d("HttpComponent_code", "code：" + code);

            if ("00000".equals(code)) {
                // An absent "data" is read as null, as "data":null is.
                data = jsonObject.has("data") ? jsonObject.get("data") : JSONObject.NULL;

                // 字符串直接返回，其余按回调的泛型类型解析
                if (!(data instanceof String)) {
                    if (response != null) {
                        // Takes the first type argument of the callback class's first generic
                        // interface, e.g. ResponseModel<VersionModel> yields VersionModel; a class
                        // with no such interface makes the cast or index throw, which the catch
                        // reports as a conversion error.
                        Type type = ((ParameterizedType) response.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                        // toString re-serializes the JSON value; a NULL value becomes "null",
                        // which Gson reads as null.
                        data = gson.fromJson(data.toString(), type);
                    } else if (dataType != null) {
                        data = gson.fromJson(data.toString(), dataType);
                    } else {
                        // With neither a callback nor a dataType there is no target type, so
                        // non-string data is dropped.
                        data = null;
                    }
                }

                result.put("status", true);
                result.put("data", data);

            } else {
                String msg = parseErrorMessage(jsonObject, code);

                result.put("status", false);
                result.put("code", code);

                // A 503 code replaces whatever message the server sent with a fixed retry text.
                if ("503".equals(code)) {
                    result.put("message", "服务器异常请稍后重试");
                } else {
                    result.put("message", msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result.put("status", false);
            // Stored as an Integer, unlike the String codes above; callers turn it into text by
            // concatenation.
            result.put("code", -1);
            result.put("message", "数据转换异常");
        }
        return result;
    }

    /**
     * 判断通用的错误码
     *
     * @param context 传入的context
     * @param code    code
     */
    private static void checkCommonErrorCode(final Context context, String code) {
        // A00004、A00008、A00009：通知重新登录
        if ("A00004".equals(code) || "A00008".equals(code) || "A00009".equals(code)) {
            // Repeated expired-login codes within 3 seconds call tokenOut only once.
            if (tokenOutWaiting) return;
            tokenOutWaiting = true;

            FrameworkLibManager.getLibListener().tokenOut(context, "登录状态已过期，请重新登录");

            // A Handler built with no argument uses the calling thread's Looper, so this needs a
            // thread that has one; after 3000 ms the flag clears and the next expired code
            // notifies again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tokenOutWaiting = false;
                }
            }, 3000);
        }
    }

}
