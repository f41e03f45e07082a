/*
 * Sends requests through HttpNewComponent and turns each reply into exactly one onSuccess or
 * onFailure call on the given callback. post routes the reply text through handleResult, which
 * checks the code, may notify the app listener, and maps data to the callback's generic type with
 * the Gson instance held by ApiBase3. uploadFile hands back the raw reply text without any code
 * check. On a transport failure, both methods drop the transport's message and report -1 with
 * ApiBase3.strNetErrorMsg.
 */
package com.lorbera.framework;

import android.content.Context;

import com.lorbera.framework.net.HttpNewComponent;
import com.lorbera.framework.net.HttpNewResponseHandler;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 旧服务器（HOST_SERVER）请求接口，返回格式同 ApiBase3
 */
public class ApiBase2 {

    public static void post(final Context context, String url, Map<String, Object> params, final ApiBase.ResponseMoldel response) {
        HttpNewComponent.post(context, url, params, new HttpNewResponseHandler() {
            @Override
            public void onSuccess(String strResult) {
                handleResult(context, strResult, response);
            }

            @Override
            public void onFailure(String errMsg) {
                response.onFailure(-1, ApiBase3.strNetErrorMsg);
            }
        });
    }

    /**
     * 上传文件，成功时返回原始内容
     */
    public static void uploadFile(String url, Map<String, Object> params, File file, final ApiBase.ResponseMoldel response) {
        HttpNewComponent.upload(url, params, file, new HttpNewResponseHandler() {
            @Override
            public void onSuccess(String strResult) {
                response.onSuccess(strResult);
            }

            @Override
            public void onFailure(String errMsg) {
                response.onFailure(-1, ApiBase3.strNetErrorMsg);
            }
        });
    }

    private static void handleResult(Context context, String strResult, ApiBase.ResponseMoldel response) {
        Object data;
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            // A reply without a code key throws here and ends in the catch as a conversion failure
            // with -1.
            String code = jsonObject.getString("code");
            // Any code other than "00000" is a failure, including an empty string.
            if (!"00000".equals(code)) {
                if ("A00004".equals(code) || "A00008".equals(code) || "A00009".equals(code)) {
                    FrameworkLibManager.getLibListener().tokenOut(context, "登录状态已过期，请重新登录");
                }
                // Numeric codes pass through as ints and any other code becomes -1: "40001" gives
                // 40001, and "A00004" gives -1 after the tokenOut call. A digit string too large
                // for int throws in parseInt and ends as a conversion failure.
                int intCode = code.matches("\\d+") ? Integer.parseInt(code) : -1;
                response.onFailure(intCode, jsonObject.optString("msg"));
                return;
            }
            data = jsonObject.isNull("data") ? null : jsonObject.get("data");
            // The target type is read from the callback's first implemented interface. An
            // anonymous new ResponseMoldel<UserModel>() therefore gets a UserModel, while a raw
            // implementation leaves data as the org.json value.
            Type[] types = response.getClass().getGenericInterfaces();
            if (data != null && !(data instanceof String) && types.length > 0 && types[0] instanceof ParameterizedType) {
                // String data skips conversion; objects, arrays and numbers are re-serialized with
                // toString and parsed by Gson.
                data = ApiBase3.gson.fromJson(data.toString(), ((ParameterizedType) types[0]).getActualTypeArguments()[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.onFailure(-1, "数据转换异常");
            return;
        }
        // onSuccess runs outside the try, so an exception thrown inside the callback is not
        // reported as a conversion failure.
        response.onSuccess(data);
    }
}
