/*
 * Shows the details of one balance withdrawal, identified by an int id taken from the launch
 * extras. On start it fetches text templates that may replace the two default estimated-time
 * messages, and then, whether that fetch succeeds or fails, it queries the withdrawal record and
 * fills in amounts, per-channel account lines and the order number. For type 1 records it also
 * draws a three-step timeline styled by state. The fetched record is kept in `model`; the click
 * handlers pass it to follow-up screens, and setFailState reads it to sum the failed amounts. For
 * state 1 a further request decides whether the bottom cancel bar appears, and a confirmed cancel
 * recalls the withdrawal, posts a balance-update event and reloads everything starting from the
 * template step.
 */
package com.lorbera.user.ui.activity.balance;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.BalanceWithdrawInfoVOListModel;
import com.lorbera.framework.model.BalanceWithdrawVOListModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.UserPreferences;

import de.greenrobot.event.EventBus;

/**
 * 提现详情页
 */
public class WithdrawDetailActivity extends BaseActivity {
    /**
     * 提现Id
     */
    private int withdrawId;
    /**
     * This stays null until the first successful detail query. The click handlers and setFailState
     * read it; the funds-detail link does nothing while it is null.
     */
    private BalanceWithdrawVOListModel model;

    /**
     * 余额
     */
    private TextView tv_balance;
    /**
     * Shows the creation time, the same value written to first_time.
     */
    private TextView apply_time;
    /**
     * 到账时间
     */
    private TextView third_time;
    /**
     * 处理完成
     */
    private TextView second_time;
    /**
     * 申请提现
     */
    private TextView first_time;
    /**
     * 支付宝（到账金额）
     */
    private TextView tv_account;
    /**
     * 预计到账时间
     */
    private TextView tv_finish_time;
    /**
     * 资金明细
     */
    private TextView detail;
    /**
     * 失败原因
     */
    private TextView reason;
    /**
     * 提现
     */
    private TextView tv_withdraw;
    /**
     * 单号
     */
    private TextView tv_order_num;
    /**
     * Made visible only by setFailState, so it appears only for type 1 records that are in neither
     * state 1 nor state 2.
     */
    private LinearLayout fail_price_layout;
    /**
     * 提现失败的金额
     */
    private TextView fail_price;
    /**
     * Default text for the estimated-arrival step; loadTemplateAndDetail replaces it only when the
     * template returns a non-empty value, so a failed or blank template keeps this default.
     */
    private String completionTime = "平台处理完成后预计1-5个工作日到账";
    /**
     * Default text for the second timeline step, shown for type 1 records in state 1; it is
     * replaced under the same non-empty rule as completionTime.
     */
    private String platformProcessing = "审核通过后预计1-5个工作日处理完成";
    /**
     * 提现
     */
    private TextView price;
    /**
     * Made visible for type 1 records in states 1, 2 and 3; the branch for other states does not
     * touch it.
     */
    private LinearLayout finish_time_layout;
    /**
     * Visible only when the record's type is 1.
     */
    private LinearLayout withdraw;
    /**
     * Shows the record's account string, but its row is hidden for type 1 and shown for every
     * other type.
     */
    private TextView withdraw_mode;
    /**
     * 提现金额
     */
    private TextView withdraw_price;
    /**
     * Made visible only by setFailState.
     */
    private LinearLayout withdraw_price_layout;
    /**
     * 提现渠道
     */
    private LinearLayout withdraw_mode_layout;
    /**
     * 到账账户
     */
    private LinearLayout withdraw_account_layout;
    /**
     * Hidden before the cancel check runs, and shown only for a state 1 record whose
     * cancel-disabled query returns exactly "0".
     */
    private LinearLayout ll_bottom_action;
    private TextView btn_cancel_withdraw;
    /**
     * Third timeline step; its text, colour and icon are rewritten for each type 1 state.
     */
    private TextView third_content;
    /**
     * Second timeline step; its colour and icon mark whether that step is current (state 1) or
     * already passed.
     */
    private TextView second_content;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getInt returns 0 when the key is absent, so a launch without this extra queries
        // withdrawal id 0.
        withdrawId = extras.getInt("withdrawId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_withdraw_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.default_layout_background).titleBar($(R.id.titlebar)).init();
        initTitleBarTransparent("提现详情", true);
        mTitleBarView.setBackImageView(R.drawable.back_fork);
        initView();
        initListener();
        // Must run after initView and initListener, because the network callbacks write to the
        // views and rely on the listeners already being set.
        loadTemplateAndDetail();
    }

    private void initView() {
        tv_balance = $(R.id.tv_balance);
        apply_time = $(R.id.apply_time);
        third_content = $(R.id.third_content);
        second_content = $(R.id.second_content);
        first_time = $(R.id.first_time);
        second_time = $(R.id.second_time);
        third_time = $(R.id.third_time);
        tv_account = $(R.id.tv_account);
        tv_finish_time = $(R.id.tv_finish_time);
        detail = $(R.id.detail);
        reason = $(R.id.reason);
        tv_withdraw = $(R.id.tv_withdraw);
        tv_order_num = $(R.id.tv_order_num);

        fail_price_layout = $(R.id.fail_price_layout);
        fail_price = $(R.id.fail_price);

        finish_time_layout = $(R.id.finish_time_layout);
        price = $(R.id.price);
        withdraw = $(R.id.withdraw);
        withdraw_mode = $(R.id.withdraw_mode);
        withdraw_price = $(R.id.withdraw_price);

        withdraw_price_layout = $(R.id.withdraw_price_layout);
        withdraw_mode_layout = $(R.id.withdraw_mode_layout);
        withdraw_account_layout = $(R.id.withdraw_account_layout);
        ll_bottom_action = $(R.id.ll_bottom_action);
        btn_cancel_withdraw = $(R.id.btn_cancel_withdraw);
    }

    private void initListener() {
        detail.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Taps made before the first detail query succeeds are ignored.
                if (null == model) {
                    return;
                }
                // States 3 and 4 open the success-info screen; every other state, including 1 and
                // 2, opens the general info screen. Both screens receive the whole record as the
                // "model" extra.
                if ((3 == model.getState()) || (4 == model.getState())) {
                    startActivity(new Intent(mContext, WithdrawDetailSuccessInfoActivity.class)
                            .putExtra("model", model));

                } else {
                    startActivity(new Intent(mContext, WithdrawDetailInfoActivity.class)
                            .putExtra("model", model));
                }

            }
        });
        // The reason text and the reason1 view open the same reason screen with whatever model is
        // current at the time of the tap.
        reason.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, WithdrawDetailReasonActivity.class)
                        .putExtra("model", model));
            }
        });
        $(R.id.reason1).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, WithdrawDetailReasonActivity.class)
                        .putExtra("model", model));
            }
        });
        // The cancel button only opens a confirmation; the recall request is sent from the
        // dialog's confirm button.
        btn_cancel_withdraw.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                showCancelConfirmDialog();
            }
        });
    }

    /**
     * 获取文案模板后加载详情
     */
    private void loadTemplateAndDetail() {
        // The loading dialog is shown here and again in update, and it is closed only in update's
        // callbacks.
        mDialog.showLoadingDialog();
        ApiTextTemplate.getUaTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {

            @Override
            public void onSuccess(AppTextTemplateModel appTextTemplateModel) {
                // A null template or an empty field keeps the matching default text.
                if (null != appTextTemplateModel) {
                    if (!TextUtils.isEmpty(appTextTemplateModel.getCompletionTime())) {
                        completionTime = appTextTemplateModel.getCompletionTime();
                    }
                    if (!TextUtils.isEmpty(appTextTemplateModel.getPlatformProcessing())) {
                        platformProcessing = appTextTemplateModel.getPlatformProcessing();
                    }
                }
                // The detail query runs in both callbacks, so a template failure only means the
                // default texts are used.
                update();
            }

            @Override
            public void onFailure(String code, String msg) {
                update();
            }
        });

    }

    private void update() {
        mDialog.showLoadingDialog();
        // On failure a toast is shown and model and the views keep whatever a previous load set,
        // if there was one.
        ApiPackagePay.balanceWithdrawQuery(mContext, withdrawId, new ApiBase.ResponseModel<BalanceWithdrawVOListModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(BalanceWithdrawVOListModel balanceWithdrawVOListModel) {
                mDialog.closeDialog();
                // Assigned before any view work, so setFailState and the later state checks read
                // this response.
                model = balanceWithdrawVOListModel;

                tv_balance.setText(CommonUtils.formatDoubleYuan(balanceWithdrawVOListModel.getBalance()));

                // For failure states setFailState later overwrites this with the succeeded amount.
                price.setText("¥" + CommonUtils.formatDoubleYuan(balanceWithdrawVOListModel.getBalance()));

                apply_time.setText(balanceWithdrawVOListModel.getCreateTime());
                first_time.setText(balanceWithdrawVOListModel.getCreateTime());

                String accountStr = "";
                String separator = "";
                String aliToAccount = "";
                String wxpayToAccount = "";

                // Accounts in state 1 are labelled as expected arrivals; every other state is
                // labelled as arrived.
                String arrivalLabel = "";
                if (1 == balanceWithdrawVOListModel.getState()) {
                    // 预计到账
                    arrivalLabel = "预计到账";
                } else {
                    arrivalLabel = "到账";
                }
                // State 1 shows each channel's requested balance, while any other state shows the
                // amount the server reports as paid out on that channel.
                int aliPrice = 0;
                if (1 == balanceWithdrawVOListModel.getState()) {
                    // 申请中
                    aliPrice = balanceWithdrawVOListModel.getAliBalance();
                } else {
                    // 支付成功 拿 支付成功的金额（返回）
                    aliPrice = balanceWithdrawVOListModel.getAliSucessPrice();
                }
                int wxpayPrice = 0;
                if (1 == balanceWithdrawVOListModel.getState()) {
                    // 申请中
                    wxpayPrice = balanceWithdrawVOListModel.getWxBalance();
                } else {
                    // 支付成功 拿 支付成功的金额（返回）
                    wxpayPrice = balanceWithdrawVOListModel.getWxSucessPrice();
                }
                // Whether a channel line appears depends on its requested balance rather than the
                // amount shown. In a state other than 1, a channel that was requested but paid
                // nothing still gets a line with a zero amount.
                if (balanceWithdrawVOListModel.getAliBalance() > 0) {
                    aliToAccount = "支付宝（" + arrivalLabel + CommonUtils.formatDoubleYuan(aliPrice) + "元）";
                }
                if (balanceWithdrawVOListModel.getWxBalance() > 0) {
                    wxpayToAccount = "微信（" + arrivalLabel + CommonUtils.formatDoubleYuan(wxpayPrice) + "元）";
                }
                // With both channels present the text is the WeChat line, a newline, then the
                // Alipay line; with only one channel there is no newline; with neither, the text
                // is empty.
                if (!TextUtils.isEmpty(wxpayToAccount) && !TextUtils.isEmpty(aliToAccount)) {
                    separator = "\n";
                }
                accountStr = wxpayToAccount + separator + aliToAccount;
                tv_account.setText(accountStr);

                tv_order_num.setText(balanceWithdrawVOListModel.getUniqueCoding());
                // Type 1 shows the withdraw block and the account row and hides the mode row;
                // every other type does the reverse.
                withdraw.setVisibility(1 == balanceWithdrawVOListModel.getType() ? View.VISIBLE : View.GONE);
                withdraw_mode_layout.setVisibility(1 == balanceWithdrawVOListModel.getType() ? View.GONE : View.VISIBLE);
                withdraw_account_layout.setVisibility(1 == balanceWithdrawVOListModel.getType() ? View.VISIBLE : View.GONE);
                withdraw_mode.setText(balanceWithdrawVOListModel.getAccount());
                // 设置时间信息
                if (1 == balanceWithdrawVOListModel.getType()) {
                    // State 1: the second step is current (blue with success icon,
                    // platformProcessing text), and the third step shows the completionTime
                    // estimate as both its time and the finish time.
                    if (1 == balanceWithdrawVOListModel.getState()) {
                        // 申请中
                        second_time.setText(platformProcessing);
                        second_content.setTextColor(Color.parseColor("#0074FF"));
                        second_content.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.icon_circle_success), null, null, null);
                        third_time.setText(balanceWithdrawVOListModel.getEndTime());
                        finish_time_layout.setVisibility(View.VISIBLE);
                        tv_finish_time.setText(completionTime);
                        third_content.setText("到账");
                        third_time.setText(completionTime);
                    } else if (2 == balanceWithdrawVOListModel.getState()) {
                        second_time.setText("");
                        second_content.setTextColor(Color.parseColor("#666666"));
                        second_content.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.icon_circle_green), null, null, null);

                        third_time.setText(balanceWithdrawVOListModel.getEndTime());
                        third_content.setText("到账");
                        finish_time_layout.setVisibility(View.VISIBLE);
                        tv_finish_time.setText(balanceWithdrawVOListModel.getEndTime());
                        third_content.setTextColor(Color.parseColor("#0074FF"));
                        third_content.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.icon_circle_success), null, null, null);

                    } else if (3 == balanceWithdrawVOListModel.getState()) {
                        // Needs model to be set already, which happens earlier in this callback.
                        setFailState();
                        reason.setVisibility(View.VISIBLE);
                        second_time.setText("");
                        second_content.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.icon_circle_green), null, null, null);

                        third_time.setText(balanceWithdrawVOListModel.getEndTime());
                        third_content.setText("提现未完全成功");
                        finish_time_layout.setVisibility(View.VISIBLE);
                        tv_finish_time.setText(balanceWithdrawVOListModel.getEndTime());
                        third_content.setTextColor(Color.parseColor("#FE5002"));
                        third_content.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.icon_circle_fail), null, null, null);

                    } else {
                        setFailState();
                        reason.setVisibility(View.VISIBLE);
                        second_time.setText("");
                        second_content.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.icon_circle_green), null, null, null);

                        third_time.setText(balanceWithdrawVOListModel.getEndTime());
                        third_content.setText("提现失败");
                        third_content.setTextColor(Color.parseColor("#FE5002"));
                        third_content.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.icon_circle_fail), null, null, null);
                    }
                }

                // 提现中，才可以取消
                if (null != model && model.getState() == 1) {
                    // Hidden first so that the bar stays hidden until the cancel-disabled query
                    // answers.
                    ll_bottom_action.setVisibility(View.GONE);
                    // Stays 0 when no diners model is stored, and 0 is then sent as the id.
                    long ckId = 0;
                    if (null != UserPreferences.getDinersModel()) {
                        ckId = UserPreferences.getDinersModel().getCkId();
                    }

                    ApiPackagePay.getWithdrawCancelDisabled(mContext, ckId, new ApiBase.ResponseModel<String>() {
                        @Override
                        public void onSuccess(String response) {
                            // Only the exact string "0" shows the bar; null, any other string or a
                            // request failure keeps it hidden.
                            if (null != response && "0".equals(response)) {
                                ll_bottom_action.setVisibility(View.VISIBLE);
                            } else {
                                ll_bottom_action.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            ll_bottom_action.setVisibility(View.GONE);
                        }
                    });
                } else {
                    ll_bottom_action.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Switches the amount area to the failure layout: withdraw_price shows the requested balance,
     * price shows the succeeded amount, and fail_price shows the sum of the prices of info entries
     * whose state is not 2. For example, a balance of 500 with entries (state 2, 300) and (state
     * 3, 200) gives failPrice 200, and since 500 − 200 = 300 > 0 the detail link stays visible. If
     * both entries are non-2, failPrice is 500 and the link becomes INVISIBLE, which still keeps
     * its space in the layout.
     */
    private void setFailState() {
        withdraw_price_layout.setVisibility(View.VISIBLE);
        fail_price_layout.setVisibility(View.VISIBLE);
        withdraw_price.setText("¥" + CommonUtils.formatDoubleYuan(model.getBalance()));
        // Relabels the top amount, because price now holds the succeeded amount rather than the
        // requested balance.
        tv_withdraw.setText("实际到账金额");
        int failPrice = 0;
        for (BalanceWithdrawInfoVOListModel balanceInfo : model.getBalanceWithdrawInfoVOList()) {
            if (2 != balanceInfo.getState()) {
                failPrice = failPrice + balanceInfo.getPrice();
            }
        }

        detail.setVisibility((model.getBalance() - failPrice <= 0 ? View.INVISIBLE : View.VISIBLE));
        price.setText("¥" + CommonUtils.formatDoubleYuan(model.getSucessPrice()));
        fail_price.setText("¥" + CommonUtils.formatDoubleYuan(failPrice));
    }


    /**
     * 取消
     */
    private void showCancelConfirmDialog() {
        // Inflated with a null parent; the dialog then hosts this view through setView.
        View dialogView = View.inflate(mContext, R.layout.dialog_withdraw_recall, null);
        final AlertDialog recallDialog = new AlertDialog.Builder(mContext).setView(dialogView).create();
        recallDialog.show();
        // Only outside taps are blocked, and the dialog's cancelable flag is left at its default.
        recallDialog.setCanceledOnTouchOutside(false);
        // The transparent window background and zero decor padding let the inflated layout's own
        // background fill the dialog.
        if (null != recallDialog.getWindow()) {
            recallDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            recallDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        }
        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tv_yes = dialogView.findViewById(R.id.tv_yes);

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request so that the loading dialog is the
                // only one on screen.
                recallDialog.dismiss();
                recallWithdraw();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recallDialog.dismiss();
            }
        });
    }

    /**
     * 撤回提现
     */
    private void recallWithdraw() {
        mDialog.showLoadingDialog();

        ApiPackagePay.artificialBalanceWithdrawRecall(mContext, withdrawId, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object response) {
                mDialog.closeDialog();
                mToast.showMessage("取消成功");
                // The balance event is posted so that subscribers elsewhere can react to the recall.
                EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_UPDATE_BALANCE));
                // Reloads the templates and the record so that the timeline and the cancel bar
                // reflect the recalled state.
                loadTemplateAndDetail();
            }

            @Override
            public void onFailure(String code, String msg) {
                // On failure the page and model stay unchanged, so the cancel bar is still
                // available for another try.
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }
}
