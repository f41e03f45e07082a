/*
 * Uploads files to object storage in two steps: uploadToken fetches a signed upload credential,
 * then uploadFile or uploadMoreFile posts one file at a time to the host named in that credential.
 * Both public upload methods share the private upload, which builds the signed form fields. They
 * differ only in the object key they use and in what they report on success.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AliYunAuthModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传：先取上传凭证，再把文件以表单上传到凭证里的 host
 */
public class ApiUpload {

    /**
     * 上传凭证，count 个文件各带一份（ossList）
     */
    public static void uploadToken(Context context, int count, ApiBase.ResponseModel<AliYunAuthModel> response) {
        Map<String, Object> params = new HashMap<>();
        params.put("count", count);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_biz/oss/uploadToken", params, response);
    }

    /**
     * 上传一个文件，对象路径为 dir + 时间 + 文件名；成功返回对象路径（不含 host）
     */
    public static void uploadFile(AliYunAuthModel auth, File file, final ApiBase.ResponseModel response) {
        // The key joins dir, the current millisecond count and the file name with no separator:
        // dir "img/", time 1234 and name "a.jpg" give "img/1234a.jpg".
        final String key = auth.getDir() + System.currentTimeMillis() + file.getName();
        upload(auth, key, file, new ApiBase.ResponseModel() {
            @Override
            public void onSuccess(Object data) {
                // The wrapped callback discards the upload's own result and reports the key
                // instead; failures pass through with code and message unchanged.
                response.onSuccess(key);
            }

            @Override
            public void onFailure(String code, String msg) {
                response.onFailure(code, msg);
            }
        });
    }

    /**
     * 按给定的对象路径上传；成功返回文件地址（host + 对象路径）
     */
    public static void uploadMoreFile(final AliYunAuthModel auth, final String objectKey, File file, final ApiBase.ResponseModel response) {
        upload(auth, objectKey, file, new ApiBase.ResponseModel() {
            @Override
            public void onSuccess(Object data) {
                // host and objectKey are joined directly, so host must end with the separator or
                // objectKey must start with one.
                response.onSuccess(auth.getHost() + objectKey);
            }

            @Override
            public void onFailure(String code, String msg) {
                response.onFailure(code, msg);
            }
        });
    }

    private static void upload(AliYunAuthModel auth, String key, File file, ApiBase.ResponseModel response) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("policy", auth.getPolicy());
        params.put("OSSAccessKeyId", auth.getAccessid());
        params.put("success_action_status", "200");
        params.put("signature", auth.getSignature());
        ApiBase3.uploadFile(auth.getHost(), params, file, response);
    }
}
