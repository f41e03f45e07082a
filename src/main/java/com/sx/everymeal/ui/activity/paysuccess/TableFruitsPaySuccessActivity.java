/*
 * Confirmation screen after a table-fruits payment. It shows a number and an optional custom
 * message and ignores the back key. It offers a detail button and a button that launches a WeChat
 * mini program through the WeChat open SDK, recording an analytics event through MobclickAgent.
 */
package com.sx.everymeal.ui.activity.paysuccess;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.PayManagerRelated;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.order.OrderTableFruitsDetailActivity;
import com.sx.everymeal.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 餐桌水果支付完成
 */
public class TableFruitsPaySuccessActivity extends BaseActivity {
    private TextView tv_to_detail, tv_number, tv_consumption, tv_content;
    private long orderId;
    private long number;
    private boolean isBack;
    private String successText;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // With null extras the fields keep their defaults: 0 for number and orderId, false for
        // isBack and null for successText.
        if (extras != null) {
            number = extras.getLong("number");
            orderId = extras.getLong("orderId");
            isBack = extras.getBoolean("isBack");
            successText = extras.getString("successText");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_table_fruits_pay_success;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar($(R.id.title)).init();
        initView();
        initListener();
    }

    /**
     * The empty body means back does nothing, so the user leaves only through the detail button.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    private void initListener() {
        tv_to_detail.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With isBack set the button just closes this screen. Otherwise the
                // finishAllActivity call on PayManagerRelated runs, and then the fruits order
                // detail opens with fromSuccess.
                if (!isBack) {
                    PayManagerRelated.getInstance().finishAllActivity();

                    Intent intent = new Intent();
                    intent.setClass(mContext, OrderTableFruitsDetailActivity.class);
                    intent.putExtra("fromSuccess", true);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                }
                finish();
            }
        });
        tv_consumption.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A new API instance is created on each tap. If WeChat is not installed, only a
                // toast is shown.
                IWXAPI mWxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID",
                        false);
                if (!mWxApi.isWXAppInstalled()) {
                    mToast.showMessage(getString(R.string.pay_wx_uninstalled));
                } else {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID"; //小程序原始id
                    // The path passes the user's phone, the current diner's ckId, fromType=app and
                    // type=1 as query parameters.
                    req.path = "?mobile="+ UserPreferences.getUserPhone()+"&ckIds=" + UserPreferences.getDinersModel().getCkId()+"&fromType=app&type=1";
                    req.miniprogramType = 0;//正式版:0，测试版:1，体验版:2
                    mWxApi.sendReq(req);

                    // The analytics event is recorded only after the mini program request has been
                    // sent.
                    MobclickAgent.onEvent(mContext, "yibeiduo");
                }

            }
        });
    }

    private void initView() {
        tv_to_detail = $(R.id.tv_to_detail);
        tv_number = $(R.id.tv_number);
        tv_consumption = $(R.id.tv_consumption);
        tv_content = $(R.id.tv_content);

        // Shows the number as plain decimal text, which reads 0 when the extra was absent.
        tv_number.setText(number + "");

        // An empty or null successText keeps the layout's default text.
        if (!TextUtils.isEmpty(successText)) {
            tv_content.setText(successText);
        }


    }

}
