/*
 * Starts WeChat payments for an order in two ways: pay fetches signed prepay parameters from the
 * server and hands them, with the handler and listener, to WXPayInstance, while huiPay fetches a
 * mini-program description and launches that mini program through the WeChat open SDK. Both show a
 * loading dialog before the server request and close it in either callback. Server failures reach
 * the caller only through OnPayListener.onFail, carrying the server's message.
 */
package com.lorbera.paylib.wx;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.framework.utils.ToastUtils;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.R;
import com.lorbera.paylib.model.WxHfPayModel;
import com.lorbera.paylib.model.WxPayModel;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXManager {
    /**
     *微信支付成功回调
     */
    public static final String RECEIVER_WXPAY_SUCCESS = WXManager.class.getName() +
            "RECEIVER_WXPAY_SUCCESS";
    /**
     * 微信支付失败回调
     */
    public static final String RECEIVER_WXPAY_FAIL = WXManager.class.getName() +
            "RECEIVER_WXPAY_FAIL";


    public static void pay(final Activity mContext, String out_trade_no, int objectId, final Handler mHandler, final OnPayListener mOnPayListener) {
        // Created per call and captured by the callback, so each callback closes the dialog that
        // its own call opened.
        final DialogUtil mDialog = new DialogUtil(mContext);
        mDialog.showLoadingDialog();
        ApiPay.getWeixinPayForPatriarch(mContext,out_trade_no, objectId, new ApiBase.ResponseModel<WxPayModel>() {
            /**
             * 调用失败
             */
            @Override
            public void onFailure(String err_code, String err_msg) {
                mDialog.closeDialog();
                // Only err_msg is forwarded; err_code is not passed to the listener.
                mOnPayListener.onFail(err_msg);
            }

            /**
             * 调用成功
             */
            @Override
            public void onSuccess(WxPayModel mModel) {
                mDialog.closeDialog();
                // The six server fields are passed through unchanged, in this order. No method is
                // called on the new object here, so any work it does here happens in its
                // constructor.
                new WXPayInstance(mContext, mModel.getAppId(),
                        mModel.getPartnerId(),
                        mModel.getPrepayId(),
                        mModel.getNonceStr(),
                        mModel.getTimeStamp(),
                        mModel.getSign(),
                        mHandler, mOnPayListener);
            }
        });
    }

    public static void huiPay(final Activity mContext, String out_trade_no, int objectId, final OnPayListener mOnPayListener) {
        final DialogUtil mDialog = new DialogUtil(mContext);
        mDialog.showLoadingDialog();
        ApiPay.getHfWeixinPayForPatriarch(mContext,out_trade_no, objectId, new ApiBase.ResponseModel<WxHfPayModel>() {
            /**
             * 调用失败
             */
            @Override
            public void onFailure(String err_code, String err_msg) {
                mDialog.closeDialog();
                mOnPayListener.onFail(err_msg);
            }

            /**
             * 调用成功
             */
            @Override
            public void onSuccess(WxHfPayModel mModel) {
                mDialog.closeDialog();

                // Starts as an empty map so that a blank miniapp_data still gives a non-null map
                // for the lookups below. In that case gh_id and path come back as null.
                Map<String, String> miniappData = new HashMap<>();
                if(!TextUtils.isEmpty(mModel.getMiniapp_data())){
                    // miniapp_data is a JSON object string that Gson parses into a flat
                    // string-to-string map; for example, a JSON object with keys gh_id and path
                    // yields those two entries.
                    miniappData = new Gson().fromJson(mModel.getMiniapp_data(),	new TypeToken<Map<String, String>>(){}.getType());
                }

                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                // When WeChat is missing, the user sees a toast and the method returns without
                // calling mOnPayListener, so the caller gets neither a success nor a failure
                // callback.
                if (!api.isWXAppInstalled()) {
                    ToastUtils.s(mContext, mContext.getString(R.string.pay_wx_uninstalled));
                    return;
                }

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                // The gh_id from the server data selects which mini program opens.
                req.userName = miniappData.get("gh_id");
                // The pre-order id is appended as query parameter p, along with s=app; for
                // example, path pages/pay and id 123 give pages/pay?p=123&s=app.
                req.path = miniappData.get("path") + "?p=" + mModel.getPre_order_id()+"&s=app"; //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版、体验版和正式版
                // sendReq only hands off the launch, and no payment result is received in this
                // method.
                api.sendReq(req);
            }
        });
    }


}
