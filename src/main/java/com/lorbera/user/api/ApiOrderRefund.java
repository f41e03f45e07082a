/*
 * Wraps three leave-refund endpoints of the catering service. They list the days and meals a diner
 * may take leave for in one month, ask whether a leave reason is mandatory for a given ckId, and
 * submit the leave. Each method builds a fresh parameter map and passes it, with the caller's
 * callback, to ApiBase3. No state is kept between calls, so results arrive only through the
 * callback.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.user.model.AssigningPlanForLeaveModel;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请假退餐
 */
public class ApiOrderRefund {

    /**
     * 当前就餐人某月可请假的日期及餐别，searchDate 为 yyyy-MM
     */
    public static void getAssigningPlanForLeave(Context context, String searchDate, ApiBase.ResponseModel<List<AssigningPlanForLeaveModel>> response) {
        Map<String, Object> params = new HashMap<>();
        params.put("searchDate", searchDate);
        // searchDate is sent unchecked, so a value not in yyyy-MM form reaches the server as
        // given.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getAssigningPlanForLeave", params, response);
    }

    /**
     * 请假事由是否必填，"1" 为必填
     */
    public static void getLeaveRefundReasonRequired(Context context, long ckId, ApiBase.ResponseModel<String> response) {
        Map<String, Object> params = new HashMap<>();
        params.put("ckId", ckId);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/production/config/getLeaveRefundReasonRequired", params, response);
    }

    /**
     * 请假退餐：refundDays 为 [{"dineTime":"yyyy-MM-dd 00:00:00","mealTypes":[餐别id]}]，返回生成的请假记录 id
     */
    public static void applyRefund(Context context, long cateringOrderId, int leaveType, String reason, JSONArray refundDays, ApiBase.ResponseModel<List<Long>> response) {
        Map<String, Object> params = new HashMap<>();
        params.put("cateringOrderId", cateringOrderId);
        params.put("leaveType", leaveType);
        params.put("reason", reason);
        // refundDays goes into the map as a JSONArray object, not as a string; how it is encoded
        // is left to ApiBase3.post.
        params.put("refundDays", refundDays);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_refund/applyLeaveRefund", params, response);
    }
}
