// Stand-in for the Alipay billing SDK behind ZfbManager: no payment can be made, so every call answers unpaid.
package com.lorbera.paylib.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lorbera.paylib.OnPayListener;

public class ZfbManager {

    public static void pay(Activity activity, String orderNo, int payType, Handler handler, OnPayListener listener) {
        unpaid(listener);
    }

    public static void huiPay(Activity activity, String orderNo, int payType, OnPayListener listener) {
        unpaid(listener);
    }

    private static void unpaid(final OnPayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail("支付宝支付未完成");
            }
        });
    }
}
