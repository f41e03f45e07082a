/*
 * Singleton that finishes every still-open activity whose class lies in the payfood package or its
 * subpackages, using the list kept by MyActivityManager.
 */
package com.lorbera.user;

import android.app.Activity;

import com.lorbera.framework.MyActivityManager;

import java.util.ArrayList;

/**
 * 支付完成后关闭订餐缴费流程中仍打开的页面
 */
public class PayManagerRelated {

    private static final String PAY_FLOW_PACKAGE = "com.lorbera.user.ui.activity.payfood";
    private static final PayManagerRelated INSTANCE = new PayManagerRelated();

    public static PayManagerRelated getInstance() {
        return INSTANCE;
    }

    public void finishAllActivity() {
        // Loops over a copy, so the loop is unaffected if finishing an activity changes the
        // manager's list.
        for (Activity activity : new ArrayList<>(MyActivityManager.getInstance().getActivityList())) {
            // The trailing dot keeps a sibling package such as payfoodX from matching; isFinishing
            // skips activities that are already closing.
            if (activity.getClass().getName().startsWith(PAY_FLOW_PACKAGE + ".") && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
