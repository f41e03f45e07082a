// Stand-in for the ABC (Agricultural Bank) billing SDK behind AbcPay: no payment can be made, so every call answers unpaid.
package com.lorbera.paylib.bank;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lorbera.paylib.OnPayListener;

public class AbcPay {

    public static void wxPay(Activity activity, String orderNo, int payType, OnPayListener listener) {
        unpaid(listener);
    }

    public static void AppPay(Activity activity, String orderNo, int payType, OnPayListener listener) {
        unpaid(listener);
    }

    public static void H5Pay(Activity activity, String orderNo, int payType, OnPayListener listener) {
        unpaid(listener);
    }

    private static void unpaid(final OnPayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail("农行支付未完成");
            }
        });
    }
}
