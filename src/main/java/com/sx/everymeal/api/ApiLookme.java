package com.sx.everymeal.api;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.sx.everymeal.model.LookmeOrderModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 看秀：上报观看时长
 */
public class ApiLookme {

    /**
     * 上报一段观看记录（秒），服务端据此结算
     */
    public static void getCameraPlatformOrder(String id, String keyUUID, Integer time, String schoolId, String studentId, String key2, ApiBase.ResponseMoldel<LookmeOrderModel> response) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("keyUUID", keyUUID);
        params.put("time", time);
        params.put("schoolId", schoolId);
        params.put("studentId", studentId);
        params.put("userId", key2);
        ApiBase2.post(ApiBase3.mContext, BaseRequestConst.HOST_SERVER + "/catering/app/lookme/getCameraPlatformOrder", RequestEntityBuilder2.build(params), response);
    }
}
