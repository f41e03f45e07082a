/*
 * Starts a WeChat App payment entirely in the constructor. It creates the SDK handle, calls onFail
 * if WeChat is missing, registers the app id, and sends a PayReq filled with the server-signed
 * values. This class reports only failures, never success.
 */
package com.lorbera.paylib.wx;

import android.app.Activity;
import android.os.Handler;

import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 用服务端签好的参数拉起微信支付；结果由调用方回到页面后查询订单状态得知
 */
public class WXPayInstance {

    /**
     * listener must be non-null, because both failure paths call it.
     */
    public WXPayInstance(Activity activity, String appId, String partnerId, String prepayId,
                         String nonceStr, String timeStamp, String sign,
                         Handler handler, OnPayListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        if (!api.isWXAppInstalled()) {
            listener.onFail(activity.getString(R.string.pay_wx_uninstalled));
            return;
        }
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        // packageValue is a fixed string, not taken from the server response.
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        // A false result means the request could not be handed to WeChat; a true result says
        // nothing about the payment outcome.
        if (!api.sendReq(req)) {
            listener.onFail("微信支付调起失败");
        }
    }
}
