/*
 * Wraps the order service's pay endpoints. Each method builds a parameter map and posts it through
 * ApiBase3 to a path under one base URL, with a response type chosen per endpoint. Every call
 * sends the order number under the key orderIds together with payType; the pay-code call also adds
 * ckId, dinerId and customerId.
 */
package com.lorbera.paylib;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.paylib.model.WxHfPayModel;
import com.lorbera.paylib.model.WxPayModel;
import com.lorbera.paylib.model.ZfbHfPayModel;

import java.util.HashMap;
import java.util.Map;

public class ApiPay {

    /**
     * The URL is rebuilt from BaseRequestConst.HOST_NEW_SERVER on every call, so the host is read
     * when each request is made.
     */
    private static String getPayUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/pay";
    }

    /**
     * 贝豆、余额支付
     */
    public static void getDouAndBalancePayForPatriarch(Context context, String orderNo, int payType, ApiBase.ResponseModel<String> response) {
        Map<String, Object> map = new HashMap<>();
        // A single order number string goes under the plural key orderIds, unchanged.
        map.put("orderIds", orderNo);
        map.put("payType", payType);

        ApiBase3.post(context, getPayUrl() + "/douAndBalancePay", map, response);
    }

    /**
     * 微信 App 支付下单
     */
    public static void getWeixinPayForPatriarch(Context context, String orderNo, int payType, ApiBase.ResponseModel<WxPayModel> response) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderIds", orderNo);
        map.put("payType", payType);

        // The returned WxPayModel carries the signed fields that the WXPayInstance constructor
        // takes to open the payment.
        ApiBase3.post(context, getPayUrl() + "/wxAppPay", map, response);
    }

    /**
     * 汇付微信（小程序）支付下单
     */
    public static void getHfWeixinPayForPatriarch(Context context, String orderNo, int payType, ApiBase.ResponseModel<WxHfPayModel> response) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderIds", orderNo);
        map.put("payType", payType);

        // The result is mini-program data and a pre-order id, not the App pay fields used by
        // wxAppPay.
        ApiBase3.post(context, getPayUrl() + "/hfWxPay", map, response);
    }

    /**
     * 订单付款码
     */
    public static void getCateringOrder(Context context, String orderId, int payType, long ckId, long dinerId, long customerId, ApiBase.ResponseModel<ZfbHfPayModel> response) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderIds", orderId);
        map.put("payType", payType);
        map.put("ckId", ckId);
        map.put("dinerId", dinerId);
        map.put("customerId", customerId);

        // The response carries only jump_url, the content used for the payment QR code.
        ApiBase3.post(context, getPayUrl() + "/payCode", map, response);
    }
}
