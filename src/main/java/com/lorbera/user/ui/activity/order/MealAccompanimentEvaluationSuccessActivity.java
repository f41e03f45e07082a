/*
 * Confirmation page shown after an evaluation is submitted. It keeps the order, diner role and
 * order item ids from the launch extras and, when the view-detail button is tapped, passes all
 * three to MealAccompanimentEvaluationDetailActivity and closes itself.
 */
package com.lorbera.user.ui.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

/**
 * 套餐陪餐评价成功页面（提交成功后）
 */
public class MealAccompanimentEvaluationSuccessActivity extends BaseActivity {

    private long orderId;
    private long dinerRoleId;
    private long orderItemId;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // With null extras all three ids keep their default of 0.
        if (extras != null) {
            // getLong without a default also yields 0 for a missing key, the same as the two
            // explicit defaults below.
            orderId = extras.getLong("orderId");
            dinerRoleId = extras.getLong("dinerRoleId", 0);
            orderItemId = extras.getLong("orderItemId", 0);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meal_accompaniment_evaluation_success;
    }

    @Override
    protected void initViewsAndEvents() {
        // 透明标题栏，无标题文字
        initTitleBarTransparent("", true);
        if (mTitleBarView != null) {
            ImmersionBar.with(this)
                    .statusBarColorInt(Color.TRANSPARENT)
                    .titleBar(mTitleBarView)
                    .init();
        }

        View tvViewDetail = $(R.id.tv_view_detail);
        if (tvViewDetail != null) {
            tvViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到评价详情页面
                    Intent intent = new Intent(mContext, MealAccompanimentEvaluationDetailActivity.class);
                    // All three ids are forwarded, although the detail page reads only
                    // "orderItemId".
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("dinerRoleId", dinerRoleId);
                    intent.putExtra("orderItemId", orderItemId);
                    startActivity(intent);
                    // Finishing removes this page, so Back from the detail page does not return
                    // here.
                    finish();
                }
            });
        }
    }
}
