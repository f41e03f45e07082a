/*
 * Sends catering order requests: a paid set-meal order, a paid order for unpaid meals of a
 * registration record, a registration without payment, and a query of optional meals. The three
 * order calls start from the same nine parameters built by orderParams and add their own keys.
 * Each converts its item list to an org.json array and posts through ApiBase3 to a path under the
 * catering_order base. The query is a GET on the catering menu service.
 */
package com.lorbera.user.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.OrderSubmitModel;
import com.lorbera.user.model.CommitPayModeItemModel;
import com.lorbera.user.model.PackageDetailMealOptModel;
import com.lorbera.user.model.RegistrationRecordItemsModel;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiFoodMenu {

    private static String getOrderUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order";
    }

    /**
     * 套餐下单；金额均为分：订单总额、贝豆、余额部分、现金部分
     */
    public static void submit(Context context, long assigningPlanId, long assigningPaymentPlanId, int payType,
                              int orderAmount, long scoreAmount, int balanceAmount, int actualCashAmount,
                              long setmealId, String lotRemark, int isAccompany, long diningPlaceId, long orgId,
                              int role, String relation, List<CommitPayModeItemModel> items,
                              ApiBase.ResponseModel<OrderSubmitModel> response) {
        Map<String, Object> map = orderParams(assigningPlanId, assigningPaymentPlanId, payType, orderAmount, scoreAmount,
                balanceAmount, actualCashAmount, setmealId, lotRemark);
        map.put("isAccompany", isAccompany);
        map.put("diningPlaceId", diningPlaceId);
        map.put("orgId", orgId);
        map.put("role", role);
        map.put("relation", relation);
        // Items go as a JSONArray built from their Gson form, so the field names follow Gson's
        // serialization of CommitPayModeItemModel.
        map.put("items", toJsonArray(items));

        ApiBase3.post(context, getOrderUrl() + "/submit", map, response);
    }

    /**
     * 就餐报名记录的未付餐次下单
     */
    public static void signSubmit(Context context, long assigningPlanId, long assigningPaymentPlanId, int payType,
                                  int orderAmount, long scoreAmount, int balanceAmount, int actualCashAmount,
                                  long setmealId, String lotRemark, long ckId, long customerId, long orgId,
                                  long dinerId, long registrationRecordId, List<RegistrationRecordItemsModel> items,
                                  ApiBase.ResponseModel<OrderSubmitModel> response) {
        // The two signSubmit overloads differ in their parameter lists. This one takes a long
        // scoreAmount plus registration ids, posts to /signSubmit and replies with
        // OrderSubmitModel.
        Map<String, Object> map = orderParams(assigningPlanId, assigningPaymentPlanId, payType, orderAmount, scoreAmount,
                balanceAmount, actualCashAmount, setmealId, lotRemark);
        map.put("ckId", ckId);
        map.put("customerId", customerId);
        map.put("orgId", orgId);
        map.put("dinerId", dinerId);
        map.put("registrationRecordId", registrationRecordId);
        map.put("items", toJsonArray(items));

        ApiBase3.post(context, getOrderUrl() + "/signSubmit", map, response);
    }

    /**
     * 就餐报名（不付款）
     */
    public static void signSubmit(Context context, long assigningPlanId, long assigningPaymentPlanId, int payType,
                                  int orderAmount, int scoreAmount, int balanceAmount, int actualCashAmount,
                                  long setmealId, String lotRemark, int isAccompany, List<CommitPayModeItemModel> items,
                                  String payStartTime, int lotNumber, ApiBase.ResponseModel<Object> response) {
        // scoreAmount is an int here and widens to long in orderParams. This overload posts to
        // /signUp, passes payStartTime as given and expects no typed result.
        Map<String, Object> map = orderParams(assigningPlanId, assigningPaymentPlanId, payType, orderAmount, scoreAmount,
                balanceAmount, actualCashAmount, setmealId, lotRemark);
        map.put("isAccompany", isAccompany);
        map.put("payStartTime", payStartTime);
        map.put("lotNumber", lotNumber);
        map.put("items", toJsonArray(items));

        ApiBase3.post(context, getOrderUrl() + "/signUp", map, response);
    }

    /**
     * 套餐在这些日期可选的优选餐
     */
    public static void getSetMealOptList(Context context, long setmealId, List<String> dates,
                                         ApiBase.ResponseModel<List<PackageDetailMealOptModel>> response) {
        Map<String, Object> map = new HashMap<>();
        map.put("setmealId", setmealId);
        // Dates are joined with commas: [a, b] becomes a,b and an empty list becomes an empty
        // string. The list is iterated, so it must not be null.
        map.put("dates", TextUtils.join(",", dates));
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/menu/setmeal/getSetMealOptList", map, response);
    }

    // 三种下单共有的参数，金额均为分
    private static Map<String, Object> orderParams(long assigningPlanId, long assigningPaymentPlanId, int payType,
                                                   int orderAmount, long scoreAmount, int balanceAmount,
                                                   int actualCashAmount, long setmealId, String lotRemark) {
        Map<String, Object> map = new HashMap<>();
        map.put("assigningPlanId", assigningPlanId);
        map.put("assigningPaymentPlanId", assigningPaymentPlanId);
        map.put("payType", payType);
        map.put("orderAmount", orderAmount);
        map.put("scoreAmount", scoreAmount);
        map.put("balanceAmount", balanceAmount);
        map.put("actualCashAmount", actualCashAmount);
        map.put("setmealId", setmealId);
        // lotRemark may be null and is then stored in the map as a null value.
        map.put("lotRemark", lotRemark);
        return map;
    }

    private static JSONArray toJsonArray(List<?> items) {
        try {
            // Round-trips through Gson text so that ApiBase3 receives an org.json array. A null
            // list serializes to the text null, which is not an array, so the catch sends an empty
            // array instead.
            return new JSONArray(ApiBase3.gson.toJson(items));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
