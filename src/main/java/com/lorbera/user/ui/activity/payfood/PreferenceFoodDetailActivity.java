/*
 * Shows a summary of a chosen meal package with its preferred dishes and total price, and on the
 * pay button moves on to the payment-mode screen. actionStart packs every value into Intent extras
 * under fixed keys, and getBundleExtras reads them back into fields under the same keys.
 * initViewsAndEvents then builds the text from those fields. The pay click adds the current
 * diner's data from UserPreferences and forwards everything except the preferred-dish list, which
 * is only displayed here.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.CommitPayModeItemModel;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.PackageDetailMealOptModel;

import java.util.ArrayList;

/**
 * 优选餐：显示套餐、金额和已选的优选餐，去支付进入支付方式
 */
public class PreferenceFoodDetailActivity extends BaseActivity {

    /**
     * The keys written here must match those read in getBundleExtras, because a mismatched key
     * silently yields 0 or null on the other side.
     */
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

    /**
     * All of these fields are filled only by getBundleExtras and are read later by the view setup
     * and the pay click.
     */
    private long assigningPlanId;
    private long assigningPaymentPlanId;
    private double price;
    private String packageName;
    private String packageContent;
    private String lotInfo;
    private long setmealId;
    private ArrayList<CommitPayModeItemModel> items;
    private ArrayList<PackageDetailMealOptModel> preferenceFoodSelectList;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_preference_food_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("优选餐", true);
        TextView tv_package = $(R.id.tv_package);
        // Stacks name, content and lot information on three lines in this order.
        tv_package.setText(packageName + "\n" + packageContent + "\n" + lotInfo);
        StringBuilder foods = new StringBuilder();
        // The list must be non-null. An empty list leaves the dish text blank.
        for (PackageDetailMealOptModel food : preferenceFoodSelectList) {
            // Each dish becomes one line, for example mealTime, two spaces, name, two spaces, then
            // ¥ and the price as formatDoubleYuan renders it, ended by a newline.
            foods.append(food.getMealTime()).append("  ").append(food.getName()).append("  ¥").append(CommonUtils.formatDoubleYuan(food.getPrice())).append("\n");
        }
        TextView tv_preference_foods = $(R.id.tv_preference_foods);
        // trim drops the newline after the last dish so the view has no empty trailing line.
        tv_preference_foods.setText(foods.toString().trim());
        TextView tv_pay_price = $(R.id.tv_pay_price);
        tv_pay_price.setText("¥" + CommonUtils.formatDouble1(price));
        $(R.id.tv_to_pay).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A diner must already be stored in UserPreferences, because its role and customer
                // fields are dereferenced at once.
                DinersModel diner = UserPreferences.getDinersModel();
                // Forwards the package values received here plus the diner's role name, name, role
                // and customer type. Only items goes on, not the preferred-dish list.
                PayModeActivity.actionStart(mActivity, assigningPlanId, assigningPaymentPlanId, price, packageName, packageContent,
                        diner.getRoleName(), diner.getName(), diner.getRole(), diner.getCustomerType(), lotInfo, setmealId, items);
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // initViewsAndEvents reads these fields, so this must run before it. A missing long or
        // double key gives 0, and a missing string or list gives null.
        assigningPlanId = bundle.getLong("assigningPlanId");
        assigningPaymentPlanId = bundle.getLong("assigningPaymentPlanId");
        price = bundle.getDouble("price");
        packageName = bundle.getString("packageName");
        packageContent = bundle.getString("packageContent");
        lotInfo = bundle.getString("lotInfo");
        setmealId = bundle.getLong("setmealId");
        items = bundle.getParcelableArrayList("items");
        preferenceFoodSelectList = bundle.getParcelableArrayList("preferenceFoodSelectList");
    }
}
