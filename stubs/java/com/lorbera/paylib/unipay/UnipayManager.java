// Stand-in for the UnionPay billing SDK behind UnipayManager: no payment can be made, so every call answers unpaid.
package com.lorbera.paylib.unipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorbera.paylib.OnPayListener;

public class UnipayManager {

    public static void pay(Activity activity, String orderNo, double amount, Handler handler, final OnPayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail("云闪付支付未完成");
            }
        });
    }

    public static void activityResult(int requestCode, int resultCode, Intent data) {
    }
}
