package com.sx.everymeal.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.UserPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 代接送
 */
public class ApiPickup {

    /**
     * 为当前学生申请代接送：接送日期、说明、图片地址（可为空）
     */
    public static void insertAgentRelay(Context context, String pickupDate, String content, String imagePath, ApiBase.ResponseMoldel<Object> response) {
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", UserPreferences.getCurrentStudentId());
        params.put("pickupDate", pickupDate);
        params.put("content", content);
        params.put("imageUrl", imagePath);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/pickup/insertAgentRelay", RequestEntityBuilder2.build(params), response);
    }
}
