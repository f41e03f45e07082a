package com.lorbera.user.ui.activity.payfood;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.model.CommitPayModeItemModel;
import com.lorbera.user.model.PackageDetailMealOptModel;

import java.util.ArrayList;

/**
 * 优选餐
 */
public class PreferenceFoodDetailActivity extends BaseActivity {

    public static void actionStart(Activity activity, long assigningPlanId, long assigningPaymentPlanId,
                                   double price, String packageName, String packageContent, String lotInfo,
                                   long setmealId, ArrayList<CommitPayModeItemModel> items,
                                   ArrayList<PackageDetailMealOptModel> preferenceFoodSelectList, boolean isPayType) {
        Intent intent = new Intent(activity, PreferenceFoodDetailActivity.class);
        intent.putExtra("assigningPlanId", assigningPlanId);
        intent.putExtra("assigningPaymentPlanId", assigningPaymentPlanId);
        intent.putExtra("price", price);
        intent.putExtra("packageName", packageName);
        intent.putExtra("packageContent", packageContent);
        intent.putExtra("lotInfo", lotInfo);
        intent.putExtra("setmealId", setmealId);
        intent.putParcelableArrayListExtra("items", items);
        intent.putParcelableArrayListExtra("preferenceFoodSelectList", preferenceFoodSelectList);
        intent.putExtra("isPayType", isPayType);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("优选餐", true);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
