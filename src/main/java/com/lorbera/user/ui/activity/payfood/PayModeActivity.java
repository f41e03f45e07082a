/*
 * Lets the user choose how to pay for a meal package, submits the order, hands it to the chosen
 * payment channel and then checks the order status. On start it copies the launcher's Intent
 * extras into fields and fills the summary views. It then sends three independent requests: the
 * text templates, the parent's balance and bean count, and the catering rules, whose
 * comma-separated payTypes ids decide which payment radio buttons appear. The fields finPrice,
 * balance, currentUsableKMoney and assemblyType carry the choices: beans lower finPrice, balance
 * is the cents taken from the account, and assemblyType names the external channel used beside the
 * balance. The confirm button goes through checks and optional dialogs to orderSubmit, whose reply
 * picks a bean-and-balance settlement, a pay(...) channel or the QR-code screen. The payment paths
 * then schedule checkOrder after two seconds, and its status 1 or 2 opens the order detail or the
 * success screen.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.NewOrderDetailModel;
import com.lorbera.framework.model.OrderSubmitModel;
import com.lorbera.framework.model.RulesModel;
import com.lorbera.framework.model.SpecialtModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.activity.PayContractActivity;
import com.lorbera.paylib.adapter.SpecailAdapter;
import com.lorbera.paylib.ali.ZfbManager;
import com.lorbera.paylib.bank.AbcPay;
import com.lorbera.paylib.unipay.UnipayManager;
import com.lorbera.paylib.utils.CommonUtils;
import com.lorbera.paylib.utils.DoubleUtil;
import com.lorbera.paylib.wx.WXManager;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.CommitPayModeItemModel;
import com.lorbera.user.model.ParentBalanceModel;
import com.lorbera.user.model.UserDetailInfoModel;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于 选择付款方式的界面
 */
public class PayModeActivity extends BaseActivity {
    /**
     * Intent key for the original order price in yuan. getBundleExtras reads it, and the bean
     * popup reads it again from the Intent when the "none" option is confirmed.
     */
    public static final String EXTRA_ORDER_PRICE = "EXTRA_ORDER_PRICE";
    /**
     * Intent key for showing the union pay option. getBundleExtras reads it with a default of
     * false, so the two newer launchers, which never write it, leave that option hidden.
     */
    public static final String EXTRA_CAN_UNIONPAY = "EXTRA_CAN_UNIONPAY";
    /**
     * 0微信支付；1支付宝支付；2银联云闪付；3微信惠支付;4支付宝惠支付;5对账单汇微信
     */
    public static final int PAYMENT_WEIXIN = 0;
    /**
     * Codes passed to pay(int). Each one matches one case of its switch, and orderSubmit's reply
     * handler picks the code from the checked radio button or from assemblyType.
     */
    public static final int PAYMENT_ZHIFUBAO = 1;
    public static final int PAYMENT_UNIPAY = 2;
    public static final int PAYMENT_HUI_WEIXIN = 3;
    /**
     * Code 4 goes to the hui Alipay call through requestPermissionAlipay. Code 5 opens a WeChat
     * mini program instead of calling a payment SDK.
     */
    private static final int PAYMENT_HUI_ZHIFUBAO = 4;
    private static final int PAYMENT_HUI_WEIXIN_OTHER = 5;
    /**
     * 农行微信支付
     */
    private static final int PAYMENT_ABC = 6;
    /**
     * 农行app支付
     */
    private static final int PAYMENT_ABC_APP = 7;
    /**
     * 农行H5支付
     */
    private static final int PAYMENT_ABC_H5 = 8;

    private LinearLayout ll_clause;
    private TextView tv_package_name;
    private TextView tv_package_content;
    private TextView btn_pay_confirm;
    /**
     * 贝豆抵扣选项
     */
    private CheckBox cbLow, cbAll, cbNo, cbCustom;
    private RelativeLayout rlNo, rlAll, rlLow, rlCustom;
    private TextView tv_contract;
    /**
     * 人数提示
     */
    private TextView tv_person_hint;
    /**
     * 看更多渠道，点击显示生成付款码支付渠道
     */
    private LinearLayout ll_more;

    /**
     * Server id of the order that orderSubmit created. It stays 0 until then, and both onResume
     * and checkOrder return early while it is 0.
     */
    private long orderId;
    /**
     * The same order id as text. The payment managers and the mini-program path take it as the
     * order number.
     */
    private String orderNo;
    private RadioButton rb_pay_mode_wx;
    private RadioButton rbPayModeHuiWx, rbPayModeHuiAli, rbPayModeHuiWxOther;
    private RadioButton rb_pay_mode_ali;
    /**
     * 生成付款码支付
     */
    private RadioButton rb_pay_mode_qrcode;
    private RadioButton rb_pay_mode_union;
    /**
     * 农行
     */
    private RadioButton rb_pay_mode_abc, rb_pay_mode_abc_app, rb_pay_mode_abc_h5;
    /**
     * Shared by showHuHintDetail and showMessage. Each call replaces the reference with the dialog
     * it just built, and that dialog's button cancels it through this field.
     */
    private AlertDialog notificationDialog;
    /**
     * 下单后返回的支付方式
     */
    private int payType;
    /**
     * 用于 支付的 dialog
     */
    private ProgressDialog dialog;
    /**
     * Shows finPrice with two decimals. Both combined-payment sheets copy this text as their
     * displayed price, so it must be refreshed whenever finPrice changes.
     */
    private TextView tv_pay_money;
    /**
     * 订单的原始价格
     */
    private double orderPrice;
    /**
     * 套餐的id
     */
    private long assigningPlanId;
    private String studentId;
    private String packageName;
    private String packageContent;
    private long setmealId;
    private String name;
    private String successName;
    private String billingLot;
    /**
     * getBundleExtras overwrites this from the Intent, so the initial true only holds before that
     * call.
     */
    private boolean canUnionpay = true;

    /**
     * The most beans this order can take, set by setDiscounts. It is the bean count capped at the
     * order price in cents, and it bounds the custom entry and the "all" option.
     */
    private long usableKMoney;
    /**
     * Beans the user chose to spend; orderSubmit sends this count. 0 means no bean deduction, and
     * getPayType compares it with the price in cents to detect a fully bean-paid order.
     */
    private long currentUsableKMoney;
    /**
     * Yuan deducted by the chosen beans, at one bean per cent, so 300 beans give 3.0. finPrice is
     * orderPrice minus this value.
     */
    private double currentDiscounts;
    /**
     * Built in initData with pattern #0.00, so a finPrice of 7.5 shows as 7.50. It is null before
     * initData runs.
     */
    private DecimalFormat mDecimalFormat;
    private long diningPlaceId;
    private long orgId;
    /**
     * 服务端返回的配置 -1未获取到、1显示贝豆抵扣
     */
    private int useScorePay = -1;
    private TextView tv_create_order_person;
    private TextView tv_name;
    /**
     * Link that opens the combined-payment channel picker. setAmountShow shows it only when the
     * balance is positive but smaller than finPrice.
     */
    private TextView assembly;


    /**
     * 1 while beans are applied and 0 otherwise; the bean popup's confirm sets it. In
     * getBundleExtras a value of 1 from the Intent also makes kNumber be read.
     */
    private int type = 0;
    /**
     * Number of beans the user owns. updateUserInfo replaces it with the server value, or with 0
     * when useOnlineServer reports true.
     */
    private long kNumber = 0;
    /**
     * Row that opens the bean popup. getHuLayoutInit shows it only when kNumber is positive and
     * useScorePay is 1.
     */
    private LinearLayout llHu;
    private TextView tvHuChange;
    private TextView tvHuNumber;
    /**
     * 特殊套餐
     */
    private LinearLayout ll_specail;
    private TextView tvSpecailName;

    /**
     * Yuan value of usableKMoney, computed by setDiscounts. The "all" option deducts exactly this
     * amount.
     */
    private double discounts;
    // 最终价格
    private double finPrice;
    // 是否使用特殊套餐
    private int ifSpecial;
    /**
     * 支付方式id列表，逗号分隔
     */
    private String payTypes;
    /**
     * 账户余额
     */
    private double amount;
    private String modelId;

    /**
     * Cache of the special-package options. The first tap on the special row fetches the list, and
     * later taps reuse it without a network call.
     */
    private List<SpecialtModel> localSpecial;
    /**
     * special is the chosen option id and stays -1 until the user confirms one. localHuChange
     * remembers the confirmed bean option: 0 none, 1 all, 2 the fixed 300, 3 custom. localEditHu
     * is the last confirmed custom count and starts at 1.
     */
    private int special = -1, localHuChange = 0, localEditHu = 1;
    /**
     * Window attributes saved by setWindowBlack and reused by setWindowReview. setWindowReview
     * therefore depends on setWindowBlack having run first.
     */
    private WindowManager.LayoutParams lp;
    private long assigningPaymentPlanId;
    /**
     * Cents paid from the account balance, where 0 means no balance part. For example, a finPrice
     * of 12.5 fully covered by the balance gives 1250. orderSubmit subtracts it from the cash
     * amount, and getPayType uses it to choose between single and combined codes.
     */
    private int balance;
    private SpecailAdapter specailAdapter;
    /**
     * Sent to the submit call, except that 8 is sent as 1.
     */
    private int role;

    /**
     * Server text from the templates. When not empty it relabels rb_pay_mode_abc_app, and
     * getPayText returns it for assemblyType 7.
     */
    private String abcText;

    /**
     * External channel chosen for a combined payment: 1 WeChat, 2 Alipay, 3 hui WeChat, 4 hui
     * Alipay, 5 the hui WeChat statement option, 6 to 8 the abc options. 0 means none. The main
     * radio group resets it on every change.
     */
    private int assemblyType;
    private String customerType;


    /**
     * 1 relabels the person hint and is forwarded to the submit call. It defaults to 0 when the
     * launcher does not pass it.
     */
    private int isAccompany;

    /**
     * Older launcher that starts for a result and also carries studentId, month, kNumber, amount,
     * ifSpecial, modelId, payTypes and the union flag. Its assigningPaymentPlanId string must
     * parse as a long, or Long.parseLong throws NumberFormatException before the Activity starts.
     */
    @Deprecated
    public static void actionStart(Activity activity, int requestCode, long assigningPlanId,
                                   String assigningPaymentPlanId, String studentId,
                                   double orderPrice, String month, String packageName,
                                   String packageContent, String name, String successName,
                                   boolean canUnionpay, int type, long kNumber, double amount,
                                   int ifSpecial, String modelId, String payTypes) {
        Intent intent = new Intent(activity, PayModeActivity.class);
        intent.putExtra(EXTRA_ORDER_PRICE, orderPrice);
        intent.putExtra("assigningPlanId", assigningPlanId);
        intent.putExtra("assigningPaymentPlanId", Long.parseLong(assigningPaymentPlanId));
        intent.putExtra("studentId", studentId);
        intent.putExtra("month", month);
        intent.putExtra("packageName", packageName);
        intent.putExtra("packageContent", packageContent);
        intent.putExtra("name", name);
        intent.putExtra("successName", successName);
        intent.putExtra(EXTRA_CAN_UNIONPAY, canUnionpay);
        intent.putExtra("type", type);
        intent.putExtra("kNumber", kNumber);
        intent.putExtra("amount", amount);
        intent.putExtra("ifSpecial", ifSpecial);
        intent.putExtra("modelId", modelId);
        intent.putExtra("payTypes", payTypes);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Launcher without the accompany data. getBundleExtras therefore reads isAccompany,
     * diningPlaceId and orgId as 0, and the union option stays hidden.
     */
    public static void actionStart(Activity activity, long assigningPlanId,
                                   long assigningPaymentPlanId,
                                   double orderPrice, String packageName,
                                   String packageContent, String name, String successName, int role,
                                   String customerType,
                                   String billingLot, long setmealId,
                                   ArrayList<CommitPayModeItemModel> itemModels) {
        Intent intent = new Intent(activity, PayModeActivity.class);
        intent.putExtra(EXTRA_ORDER_PRICE, orderPrice);
        intent.putExtra("assigningPlanId", assigningPlanId);

        intent.putExtra("assigningPaymentPlanId", assigningPaymentPlanId);
        intent.putExtra("packageName", packageName);
        intent.putExtra("packageContent", packageContent);
        intent.putExtra("name", name);
        intent.putExtra("successName", successName);
        intent.putExtra("role", role);
        intent.putExtra("customerType", customerType);

        intent.putExtra("billingLot", billingLot);
        intent.putExtra("setmealId", setmealId);
        // Order items travel as a parcelable list and are later forwarded unchanged to the submit
        // call.
        intent.putParcelableArrayListExtra("itemModels", itemModels);
        activity.startActivity(intent);
    }


    /**
     * Full launcher. Beyond the shorter one it adds the accompany flag, dining place id and
     * organization id, all of which orderSubmit forwards.
     */
    public static void actionStart(Activity activity, long assigningPlanId,
                                   long assigningPaymentPlanId,
                                   double orderPrice, String packageName,
                                   String packageContent, String name, String successName, int role,
                                   String customerType,
                                   String billingLot, long setmealId,
                                   int isAccompany, long diningPlaceId, long orgId,
                                   ArrayList<CommitPayModeItemModel> itemModels) {
        Intent intent = new Intent(activity, PayModeActivity.class);
        intent.putExtra(EXTRA_ORDER_PRICE, orderPrice);
        intent.putExtra("assigningPlanId", assigningPlanId);

        intent.putExtra("assigningPaymentPlanId", assigningPaymentPlanId);
        intent.putExtra("packageName", packageName);
        intent.putExtra("packageContent", packageContent);
        intent.putExtra("name", name);
        intent.putExtra("successName", successName);
        intent.putExtra("role", role);
        intent.putExtra("customerType", customerType);

        intent.putExtra("billingLot", billingLot);
        intent.putExtra("setmealId", setmealId);

        intent.putExtra("isAccompany", isAccompany);
        intent.putExtra("diningPlaceId", diningPlaceId);
        intent.putExtra("orgId", orgId);

        intent.putParcelableArrayListExtra("itemModels", itemModels);
        activity.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(@Nullable Bundle extras) {
        orderPrice = extras.getDouble(EXTRA_ORDER_PRICE);
        assigningPlanId = extras.getLong("assigningPlanId");
        setmealId = extras.getLong("setmealId");
        itemModels = extras.getParcelableArrayList("itemModels");
        type = extras.getInt("type", 0);
        customerType = extras.getString("customerType");
        billingLot = extras.getString("billingLot");
        // kNumber comes from the Intent only when type is 1. updateUserInfo may replace it once
        // the balance reply arrives.
        if (type == 1) {
            kNumber = extras.getLong("kNumber", 0);
        }
        assigningPaymentPlanId = extras.getLong("assigningPaymentPlanId");
        studentId = extras.getString("studentId");
        packageName = extras.getString("packageName");
        packageContent = extras.getString("packageContent");
        name = extras.getString("name");
        successName = extras.getString("successName");
        canUnionpay = extras.getBoolean(EXTRA_CAN_UNIONPAY, false);
        // 是否是特殊套餐
        ifSpecial = extras.getInt("ifSpecial", 0);
        amount = extras.getDouble("amount", 0);
        role = extras.getInt("role");
        isAccompany = extras.getInt("isAccompany", 0);
        modelId = extras.getString("modelId");
        payTypes = extras.getString("payTypes");
        diningPlaceId = extras.getLong("diningPlaceId");
        orgId = extras.getLong("orgId");

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_mode;
    }


    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))    //解决状态栏和布局重叠问题
                .init();
        initView();
        initEvent();
        initData();
        updateText();
        updateUserInfo();
        updatePayType();
    }

    private void initView() {

        initTitleBarTransparent("支付订单", true);

        tvHuChange = $(R.id.tvHuChange);
        ll_specail = $(R.id.ll_specail);
        tvSpecailName = $(R.id.tvSpecailName);
        llHu = $(R.id.llHu);
        tvHuNumber = $(R.id.tvHuNumber);

        tv_contract = $(R.id.tv_contract);
        tv_pay_money = $(R.id.tv_pay_money);
        tv_billing_lot = $(R.id.tv_billing_lot);
        tv_name = $(R.id.tv_name);
        assembly = $(R.id.assembly);
        ll_clause = $(R.id.ll_clause);
        tv_package_name = $(R.id.tv_package_name);
        tv_package_content = $(R.id.tv_package_content);

        tv_person_hint = $(R.id.tv_person_hint);
        ll_more = $(R.id.ll_more);

        btn_pay_confirm = $(R.id.btn_pay_confirm);
        rb_pay_mode_wx = $(R.id.rb_pay_mode_wx);
        rbPayModeHuiWx = $(R.id.rb_pay_mode_hui_wx);
        rbPayModeHuiWxOther = $(R.id.rb_pay_mode_hui_wx_other);
        rbPayModeHuiAli = $(R.id.rb_pay_mode_hui_ali);
        rb_pay_mode_amount = $(R.id.rb_pay_mode_amount);
        rb_pay_mode_ali = $(R.id.rb_pay_mode_ali);
        rb_pay_mode_union = $(R.id.rb_pay_mode_union);
        rb_pay_mode_qrcode = $(R.id.rb_pay_mode_qrcode);
        rb_pay_mode_abc = $(R.id.rb_pay_mode_abc);//农行支付
        rb_pay_mode_abc_app = $(R.id.rb_pay_mode_abc_app);
        rb_pay_mode_abc_h5 = $(R.id.rb_pay_mode_abc_h5);
        tv_create_order_person = $(R.id.tv_create_order_person);
        // The union option follows canUnionpay, which only the deprecated launcher can make true.
        if (canUnionpay) {
            rb_pay_mode_union.setVisibility(View.VISIBLE);
        } else {
            rb_pay_mode_union.setVisibility(View.GONE);
        }


        if (isAccompany == 1) {//1是陪餐，0是正餐
            tv_person_hint.setText("陪餐人");
        }


        // For this one package name the clause row is hidden. The same package check elsewhere
        // sends submission through isShowDialog's terms dialog.
        if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
            ll_clause.setVisibility(View.GONE);
        } else {
            ll_clause.setVisibility(View.VISIBLE);
        }

        // Only the second line of the QR-code label gets TextStyle2. The span starts right after
        // the first line and its newline and runs to the end.
        SpannableString qrcodeText = new SpannableString("生成付款码支付\n推荐微信或支付宝无法正常支付时使用");
        qrcodeText.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle2), "生成付款码支付\n".length(),
                qrcodeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rb_pay_mode_qrcode.setText(qrcodeText, TextView.BufferType.SPANNABLE);
        // First pass with the Intent's amount; updateUserInfo calls this again once the account
        // balance arrives.
        setAmountShow();
    }

    private void initEvent() {
        // Posts an EventCenter with code -124 to the default EventBus.
        mTitleBarView.setRightText("供餐日期", new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                EventBus.getDefault().post(new EventCenter<>(-124));
            }
        });
        // Dims the window first. The bean popup's dismiss listener restores it.
        llHu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWindowBlack();
                showHuPop();
            }
        });
        // Dims first. getSpecial restores the window on failure, and otherwise the special popup's
        // dismiss listener restores it.
        ll_specail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWindowBlack();
                getSpecial();
            }
        });

        // Runs once before the first draw: the listener removes itself, then wrapped text is
        // left-aligned and single-line text right-aligned. Returning false cancels that draw pass
        // so the new gravity is used in the next one.
        tv_package_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tv_package_content.getViewTreeObserver().removeOnPreDrawListener(this);
                if (tv_package_content.getLineCount() > 1) {
                    tv_package_content.setGravity(Gravity.LEFT);
                } else {
                    tv_package_content.setGravity(Gravity.RIGHT);
                }
                return false;
            }
        });
        tv_contract.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Opens the contract screen only when a name was passed in.
                if (name != null) {
                    Intent intent = new Intent(mContext, PayContractActivity.class);
                    startActivity(intent);
                }

            }
        });

        RadioGroup radioGroup = $(R.id.radioGroup);
        // Every change clears assemblyType, so a combined-payment choice is dropped when the main
        // selection moves. Picking the balance option sets balance to the full price in cents when
        // it covers finPrice, for example 8.8 gives 880. Any other option sets balance to 0.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                assemblyType = 0;
                if (checkedId == R.id.rb_pay_mode_amount) {
                    if ((amount >= finPrice) && rb_pay_mode_amount.isChecked()) {
                        balance = new BigDecimal(finPrice * 10 * 10).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    }
                    btn_pay_confirm.setText("立即支付");
                } else {
                    //选择生成付款码支付时按钮显示提交订单
                    if (checkedId == R.id.rb_pay_mode_qrcode) {
                        btn_pay_confirm.setText("提交订单");
                    } else {
                        btn_pay_confirm.setText("立即支付");
                    }
                    balance = 0;
                }
            }
        });
        // Checks come in this order: some option must be checked while money is due, then the
        // needed app must be installed, then the special choice must exist. Only after that does
        // the flow pick between the balance offer and direct submission.
        $(R.id.btn_pay_confirm, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                // With finPrice 0, meaning the beans cover everything, no payment option is
                // required.
                if (finPrice > 0 && !rb_pay_mode_wx.isChecked() && !rb_pay_mode_ali.isChecked()
                        && !rb_pay_mode_amount.isChecked() && !rb_pay_mode_union.isChecked()
                        && !rbPayModeHuiWx.isChecked() && !rbPayModeHuiWxOther.isChecked()
                        && !rbPayModeHuiAli.isChecked()
                        && !rb_pay_mode_qrcode.isChecked()
                        && !rb_pay_mode_abc.isChecked()
                        && !rb_pay_mode_abc_app.isChecked()
                        && !rb_pay_mode_abc_h5.isChecked()) {
                    mToast.showMessage(getString(R.string.pay_mode_title));
                } else {
                    // Only the hui Alipay option checks that the Alipay app is installed.
                    if (rbPayModeHuiAli.isChecked()) {
                        if (!CommonUtils.checkAliPayInstalled(mContext)) {
                            mToast.showMessage(getString(R.string.pay_ali_uninstalled));
                            return;
                        }
                    }
                    // The WeChat-based options, rb_pay_mode_abc included, require the WeChat app
                    // to be installed.
                    if (rb_pay_mode_wx.isChecked() || rbPayModeHuiWx.isChecked()
                            || rbPayModeHuiWxOther.isChecked()
                            || rb_pay_mode_abc.isChecked()) {
                        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                        if (!api.isWXAppInstalled()) {
                            mToast.showMessage(getString(R.string.pay_wx_uninstalled));
                            return;
                        }
                    }
                    // For special packages an option must have been confirmed in the special
                    // popup. A special below 0 shows the reminder dialog instead of submitting.
                    if (ifSpecial == 1) {
                        if (special < 0) {
                            showMessage();
                        } else {
                            Log.d("贝豆", "onNoDoubleClick: 是否使用贝豆" + type + "当前数量：" + currentUsableKMoney);
                            // With a positive balance, money due and an external channel checked,
                            // the user is first offered the balance as part of the payment.
                            if ((amount > 0)
                                    && (finPrice > 0)
                                    && (rb_pay_mode_wx.isChecked() || rb_pay_mode_ali.isChecked()
                                    | rbPayModeHuiWx.isChecked() | rbPayModeHuiWxOther.isChecked()
                                    | rbPayModeHuiAli.isChecked()
                                    | rb_pay_mode_abc.isChecked() | rb_pay_mode_abc_app.isChecked() | rb_pay_mode_abc_h5.isChecked())) {
                                showAssemblyPayChooseDialog();
                            } else {
                                // For this package name the terms dialog comes before submission.
                                // Other packages submit directly.
                                if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                                    isShowDialog();
                                } else {
                                    orderSubmit();
                                }
                            }
                        }
                    } else {
                        // Same routing as the special branch, without the special check.
                        if (finPrice > 0
                                && amount > 0
                                && (rb_pay_mode_wx.isChecked()
                                || rb_pay_mode_ali.isChecked()
                                || rbPayModeHuiWx.isChecked()
                                || rbPayModeHuiWxOther.isChecked()
                                || rbPayModeHuiAli.isChecked()
                                || rb_pay_mode_abc.isChecked()
                                || rb_pay_mode_abc_app.isChecked()
                                || rb_pay_mode_abc_h5.isChecked())) {
                            showAssemblyPayChooseDialog();
                        } else {
                            if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                                isShowDialog();
                            } else {
                                orderSubmit();
                            }

                        }

                    }
                }
            }
        });

        assembly.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Clears any earlier combined choice before opening the picker, so no channel
                // starts checked there.
                assemblyType = 0;
                showAssemblyDialog();

            }
        });
        //查看更多渠道
        ll_more.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Reveals the QR-code option and hides the link itself. updatePayType shows the
                // link only when payTypes lists 26 or 27.
                rb_pay_mode_qrcode.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Bound in initView and filled with billingLot in initData.
     */
    private TextView tv_billing_lot;

    /**
     * Fills the summary views from the Intent values. finPrice starts equal to orderPrice, and
     * only the bean popup changes it later.
     */
    private void initData() {
        mDecimalFormat = new DecimalFormat("#0.00");
        tv_name.setText(successName);
        tv_billing_lot.setText(billingLot);
        tv_contract.setText("《供餐契约条款》");
        tv_package_name.setText(packageName);
        tv_package_content.setText(packageContent);
        UserDetailInfoModel model = UserPreferences.getUserDetailInfoModel();
        if (model != null) {
            // Shows the nickname and phone of the cached user profile, if one exists.
            tv_create_order_person.setText(model.getNickName() + "（" + model.getPhone() + "）");
        }
        finPrice = orderPrice;
        tv_pay_money.setText(mDecimalFormat.format(finPrice));
        if (ifSpecial == 1) {
            ll_specail.setVisibility(View.VISIBLE);
        } else {
            ll_specail.setVisibility(View.GONE);
        }
    }

    /**
     * HTML of the ordering notice loaded by updateText. isShowDialog renders it, and it stays null
     * until updateText succeeds.
     */
    private String dialogContent;
    /**
     * Set once the user agrees in isShowDialog. Later submissions in this Activity then skip the
     * terms dialog.
     */
    private boolean isAgreeDialog;

    /**
     * Fetches the text templates: the ordering notice for the terms dialog and the optional label
     * for rb_pay_mode_abc_app. A failure shows the server message in a dialog.
     */
    private void updateText() {
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.showMsgDialog("", msg);
            }

            @Override
            public void onSuccess(AppTextTemplateModel model) {
                dialogContent = model.getNoticeForOrdering();
                abcText = model.getAbcAppText();
                if (!TextUtils.isEmpty(abcText)) {
                    rb_pay_mode_abc_app.setText(abcText);
                }
            }
        });
    }

    /**
     * The terms dialog cannot be dismissed by back or by tapping outside. Only agree, which
     * submits and then closes, or cancel leaves it.
     */
    private void isShowDialog() {
        if (!isAgreeDialog) {
            View view = View.inflate(mContext, R.layout.dialog_pay_rules, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(view).create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            // 将window的背景变为透明
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //设置padding值
            alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            TextView mTvAgree = view.findViewById(R.id.tv_agree);
            TextView mTvTitel = view.findViewById(R.id.tv_title);
            TextView mTvCancel = view.findViewById(R.id.tv_cancel);
            WebView webView = view.findViewById(R.id.wv_webview);
            WebSettings webSettings = webView.getSettings();
            // JavaScript is on for the notice HTML. The HTML is loaded against the host server
            // address, so relative links in it resolve there.
            webSettings.setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);  //设置使支持缩放
            webView.getSettings().setDisplayZoomControls(false);   //隐藏原生的缩放控件
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mTvTitel.setText("供餐服务契约条款");
            webView.loadDataWithBaseURL(FrameworkLibManager.getLibListener().getHostServerAddr(), dialogContent, "text/html", "UTF-8", null);
            mTvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Agreement is recorded before submitting, so a retry after a failed submit
                    // goes straight to orderSubmit.
                    isAgreeDialog = true;
                    orderSubmit();
                    alertDialog.cancel();
                }
            });
            mTvCancel.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    alertDialog.cancel();
                }
            });

        } else {
            orderSubmit();
        }
    }

    /**
     * Lists only the channels whose ids appear in payTypes and pre-checks the one matching
     * assemblyType. Picking a channel stores its code, closes this dialog and opens the summary
     * sheet in edit mode.
     */
    private void showAssemblyDialog() {
        View view = View.inflate(mContext, R.layout.dialog_assembly_pay, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(view).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawable(null);
        ImageView close = view.findViewById(R.id.close);
        TextView tvContent = view.findViewById(R.id.tvContent);
        RadioButton rbWx = view.findViewById(R.id.dialog_rb_pay_mode_wx);
        RadioButton rbAli = view.findViewById(R.id.dialog_rb_pay_mode_ali);
        RadioButton rbHuiWx = view.findViewById(R.id.dialog_rb_pay_mode_hf_wx);
        RadioButton rbHuiWxOther = view.findViewById(R.id.dialog_rb_pay_mode_hf_wx_other);
        RadioButton rbHuiAli = view.findViewById(R.id.dialog_rb_pay_mode_hf_ali);
        RadioButton rbAbc = view.findViewById(R.id.dialog_rb_pay_mode_abc);
        RadioButton rbAbcApp = view.findViewById(R.id.dialog_rb_pay_mode_abc_app);
        RadioButton rbAbcH5 = view.findViewById(R.id.dialog_rb_pay_mode_abc_h5);
        // Every button starts hidden, and the id loop below shows the allowed ones.
        rbWx.setVisibility(View.GONE);
        rbAli.setVisibility(View.GONE);
        rbHuiWx.setVisibility(View.GONE);
        rbHuiAli.setVisibility(View.GONE);
        rbHuiWxOther.setVisibility(View.GONE);
        rbAbc.setVisibility(View.GONE);
        rbAbcApp.setVisibility(View.GONE);
        rbAbcH5.setVisibility(View.GONE);
        // assemblyType numbers are not the payTypes ids: 4 is id 4, 5 is id 22, and 6 to 8 are ids
        // 29 to 31.
        rbWx.setChecked(assemblyType == 1);
        rbAli.setChecked(assemblyType == 2);
        rbHuiWx.setChecked(assemblyType == 3);
        rbHuiAli.setChecked(assemblyType == 4);
        rbHuiWxOther.setChecked(assemblyType == 5);
        rbAbc.setChecked(assemblyType == 6);
        rbAbcApp.setChecked(assemblyType == 7);
        rbAbcH5.setChecked(assemblyType == 8);
        if (!TextUtils.isEmpty(abcText)) {
            rbAbcApp.setText(abcText);
        }
        // Ids are matched as exact strings after splitting on commas. Unknown ids, and ids with
        // surrounding spaces, fall to default and show nothing.
        if (!TextUtils.isEmpty(payTypes)) {
            String[] split = payTypes.split(",");
            for (String typeId : split) {
                switch (typeId) {
                    case "1":
                        //微信
                        rbWx.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        //支付宝
                        rbAli.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        //汇步微信
                        rbHuiWx.setVisibility(View.VISIBLE);
                        break;
                    case "22":
                        //汇步微信对账单
                        rbHuiWxOther.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        //汇步支付宝
                        rbHuiAli.setVisibility(View.VISIBLE);
                        break;
                    case "29":
                        //农行
                        rbAbc.setVisibility(View.VISIBLE);
                        break;
                    case "30":
                        //农行
                        rbAbcApp.setVisibility(View.VISIBLE);
                        break;
                    case "31":
                        //农行
                        rbAbcH5.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
        // Shows what remains after the whole balance. For finPrice 20.0 and amount 5.5 the
        // difference 14.5 is passed to formatDouble1.
        tvContent.setText("请再选择一个方式支付剩余" + "¥" + com.lorbera.framework.utils.CommonUtils.formatDouble1((new BigDecimal(finPrice)).subtract(new BigDecimal(amount)).doubleValue()));
        close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                alertDialog.cancel();
            }
        });
        rbAli.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = 2;
                alertDialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        rbWx.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = 1;
                alertDialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        rbHuiWx.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = 3;
                alertDialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        rbHuiAli.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = 4;
                alertDialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        rbHuiWxOther.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = 5;
                alertDialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        rbAbc.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = 6;
                alertDialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        rbAbcApp.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = 7;
                alertDialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        rbAbcH5.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = 8;
                alertDialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
    }

    /**
     * Loads the account balance, given in cents and converted to yuan so 1250 becomes 12.5, and
     * possibly the bean count. An empty reply or a failure hides the bean row and refreshes the
     * balance option with the current amount.
     */
    private void updateUserInfo() {

        ApiUser.getParentPrice(mContext, new ApiBase.ResponseModel<ParentBalanceModel>() {
            @Override
            public void onFailure(String code, String msg) {
                llHu.setVisibility(View.GONE);
                setAmountShow();

            }

            @Override
            public void onSuccess(ParentBalanceModel model) {
                if (model != null) {
                    amount = model.getBalance() / 100.00;
                    setAmountShow();
                    // The bean count is taken from the reply only when useOnlineServer is false.
                    // Otherwise kNumber is set to 0 and the bean row is not set up from this
                    // reply.
                    if (!FrameworkLibManager.getLibListener().useOnlineServer()) {
                        kNumber = model.getKbi();
                        getHuLayoutInit();
                    } else {
                        kNumber = 0;
                    }
                } else {
                    llHu.setVisibility(View.GONE);
                    setAmountShow();
                }
            }
        });

    }

    /**
     * Called from both the balance reply and the rules reply because either can arrive first.
     * setDiscounts runs whenever beans exist, so the bean limits are ready before the popup opens.
     * The row itself appears only once useScorePay is 1.
     */
    private void getHuLayoutInit() {

        if (kNumber > 0) {
            setDiscounts();
            if (useScorePay == 1) {
                llHu.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * 获取支付类型
     */
    private void updatePayType() {
        // The loading dialog stays up until the rules reply. Both outcomes close it.
        mDialog.showLoadingDialog();
        ApiPackagePay.getCateringRules(mContext, new ApiBase.ResponseModel<RulesModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(RulesModel model) {

                mDialog.closeDialog();

                if (model != null) {
                    payTypes = model.getPayTypes();
                    // A useScorePay of 1 enables the bean row. The initial -1, meaning not loaded
                    // yet, keeps getHuLayoutInit from showing it.
                    useScorePay = model.getUseScorePay();
                    if (!TextUtils.isEmpty(abcText)) {
                        rb_pay_mode_abc_app.setText(abcText);
                    }
                    if (useScorePay == 1) {
                        getHuLayoutInit();
                    }
                    // Each listed id makes one option visible. Options whose ids are absent keep
                    // their current visibility.
                    if (!TextUtils.isEmpty(payTypes)) {
                        String[] split = payTypes.split(",");
                        for (String typeId : split) {
                            switch (typeId) {
                                case "1":
                                    //微信
                                    rb_pay_mode_wx.setVisibility(View.VISIBLE);
                                    break;
                                case "2":
                                    //支付宝
                                    rb_pay_mode_ali.setVisibility(View.VISIBLE);
                                    break;
                                case "3":
                                    //汇步微信
                                    rbPayModeHuiWx.setVisibility(View.VISIBLE);
                                    break;
                                case "22":
                                    //汇步微信对账单
                                    gh_Id = model.getWxMaAppId();
                                    rbPayModeHuiWxOther.setVisibility(View.VISIBLE);
                                    break;
                                case "4":
                                    //汇步支付宝
                                    rbPayModeHuiAli.setVisibility(View.VISIBLE);
                                    break;
                                // Ids 26 and 27 both reveal the "more channels" link, not the QR
                                // option itself.
                                case "26":
                                    //生成付款码支付
                                    ll_more.setVisibility(View.VISIBLE);
                                    break;
                                case "27":
                                    //生成付款码支付
                                    ll_more.setVisibility(View.VISIBLE);
                                    break;
                                case "29":
                                    //农行
                                    rb_pay_mode_abc.setVisibility(View.VISIBLE);
                                    break;
                                case "30":
                                    //农行app
                                    rb_pay_mode_abc_app.setVisibility(View.VISIBLE);
                                    break;
                                case "31":
                                    //农行h5
                                    rb_pay_mode_abc_h5.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Bottom sheet summarising a balance payment. With isUse true, coming from the channel picker,
     * an edit link lets the user pick again. With false, coming from the balance offer, a cancel
     * link returns to the offer. When finPrice exceeds amount the whole balance is deducted and
     * the channel row shows the rest; otherwise the balance covers finPrice and the channel row is
     * hidden.
     */
    private void showAssemblyPayDialog(boolean isUse) {
        View view = View.inflate(mContext, R.layout.dialog_assembly_pay_result, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(view).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        alertDialog.getWindow().setAttributes(attributes);
        //手动关闭
        ImageView close = view.findViewById(R.id.close);
        //修改支付方式
        TextView edit = view.findViewById(R.id.edit);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView name = view.findViewById(R.id.name);
        TextView price = view.findViewById(R.id.price);
        TextView back = view.findViewById(R.id.back);
        TextView tvContent = view.findViewById(R.id.tvContent);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tv_amount = view.findViewById(R.id.amount);
        TextView pay_money = view.findViewById(R.id.pay_money);
        TextView pay_confirm = view.findViewById(R.id.pay_confirm);
        LinearLayout pay_mode = alertDialog.findViewById(R.id.pay_mode);
        edit.setVisibility(isUse ? View.VISIBLE : View.GONE);
        cancel.setVisibility(isUse ? View.GONE : View.VISIBLE);
        // The deduction is the smaller of finPrice and amount. For finPrice 20 and amount 5.5 it
        // reads -¥5.5, and the confirm button parses this text back into cents.
        tv_amount.setText("-¥" + (finPrice >= amount ? amount : finPrice));
        name.setText(finPrice > amount ? "组合支付" : "支付方式");
        pay_mode.setVisibility(finPrice > amount ? View.VISIBLE : View.GONE);
        tvName.setText(getPayText());
        // The WeChat icon is the default, so an assemblyType of 0 also shows it.
        Drawable payIcon = getResources().getDrawable(R.drawable.pay_mode_wx);
        switch (assemblyType) {
            case 1:
                payIcon = getResources().getDrawable(R.drawable.pay_mode_wx);
                break;
            case 2:
                payIcon = getResources().getDrawable(R.drawable.pay_mode_alipay);
                break;
            case 3:
                payIcon = getResources().getDrawable(R.drawable.pay_mode_wx);
                break;
            case 4:
                payIcon = getResources().getDrawable(R.drawable.pay_mode_alipay);
                break;
            case 5:
                payIcon = getResources().getDrawable(R.drawable.pay_mode_wx);
                break;
            case 6:
                payIcon = getResources().getDrawable(R.drawable.pay_mode_abc);
                break;
            case 7:
                payIcon = getResources().getDrawable(R.drawable.pay_mode_abc);
                break;
            case 8:
                payIcon = getResources().getDrawable(R.drawable.pay_mode_abc);
                break;
            default:
                break;
        }
        tvName.setCompoundDrawablesWithIntrinsicBounds(payIcon, null, null, null);
        // The span 0 to 3 styles the three-character label before the amount. The amount is
        // finPrice minus the whole balance.
        SpannableString payMoneyText = new SpannableString("需支付¥" + com.lorbera.framework.utils.CommonUtils.formatDouble1((new BigDecimal(finPrice)).subtract(new BigDecimal(amount)).doubleValue()));
        payMoneyText.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle1), 0, 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(tv_pay_money.getText().toString());
        tvContent.setText(packageName);
        pay_money.setText(payMoneyText, TextView.BufferType.SPANNABLE);
        close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                alertDialog.cancel();

            }
        });
        back.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                alertDialog.cancel();
            }
        });
        edit.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                alertDialog.cancel();
                showAssemblyDialog();
            }
        });
        pay_confirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                alertDialog.cancel();
                // balance is parsed from the shown deduction: -¥5.5 becomes 5.5 and then 550
                // cents. intValue drops any fraction of a cent.
                balance = new BigDecimal(tv_amount.getText().toString().replace("-¥", ""))
                        .multiply(new BigDecimal(100)).intValue();
                // Same special-package and terms routing as the main confirm button.
                if (ifSpecial == 1) {
                    if (special < 0) {
                        showMessage();
                    } else {
                        if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                            isShowDialog();
                        } else {
                            orderSubmit();
                        }
                    }
                } else {
                    if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                        isShowDialog();
                    } else {
                        orderSubmit();
                    }
                }
            }
        });
        // Goes back to the balance offer. Reopening it sets balance to 0 and derives assemblyType
        // again from the main radio buttons.
        cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showAssemblyPayChooseDialog();
                alertDialog.cancel();
            }
        });

    }


    /**
     * Offers to use the account balance before the external channel. balance is cleared first, so
     * confirming here submits with the channel alone. "use" opens the summary sheet, whose confirm
     * sets balance. assemblyType is derived from the checked main option, and the last matching
     * check wins.
     */
    private void showAssemblyPayChooseDialog() {
        balance = 0;
        View view = View.inflate(mContext, R.layout.dialog_assembly_pay_choose, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(view).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        alertDialog.getWindow().setAttributes(attributes);
        //手动关闭
        ImageView close = view.findViewById(R.id.close);
        TextView tvBalance = view.findViewById(R.id.tv_balance);
        TextView tvContent = view.findViewById(R.id.tvContent);
        TextView price = view.findViewById(R.id.price);
        TextView use = view.findViewById(R.id.use);
        TextView tvName = view.findViewById(R.id.tv_name);
        price.setText(tv_pay_money.getText().toString());
        tvContent.setText(packageName);
        // Shows the whole available balance in yuan.
        tvBalance.setText("有" + com.lorbera.framework.utils.CommonUtils.formatDouble1(amount) + "元可用余额付款");
        Drawable payIcon = getResources().getDrawable(R.drawable.pay_mode_wx);
        if (rb_pay_mode_wx.isChecked()) {
            assemblyType = 1;
            payIcon = getResources().getDrawable(R.drawable.pay_mode_wx);
        }
        if (rb_pay_mode_ali.isChecked()) {
            assemblyType = 2;
            payIcon = getResources().getDrawable(R.drawable.pay_mode_alipay);
        }
        if (rbPayModeHuiWx.isChecked()) {
            assemblyType = 3;
            payIcon = getResources().getDrawable(R.drawable.pay_mode_wx);
        }
        if (rbPayModeHuiAli.isChecked()) {
            assemblyType = 4;
            payIcon = getResources().getDrawable(R.drawable.pay_mode_alipay);
        }
        if (rbPayModeHuiWxOther.isChecked()) {
            assemblyType = 5;
            payIcon = getResources().getDrawable(R.drawable.pay_mode_wx);
        }
        if (rb_pay_mode_abc.isChecked()) {
            assemblyType = 6;
            payIcon = getResources().getDrawable(R.drawable.pay_mode_abc);
        }
        if (rb_pay_mode_abc_app.isChecked()) {
            assemblyType = 7;
            payIcon = getResources().getDrawable(R.drawable.pay_mode_abc);
        }
        if (rb_pay_mode_abc_h5.isChecked()) {
            assemblyType = 8;
            payIcon = getResources().getDrawable(R.drawable.pay_mode_abc);
        }
        tvName.setText(getPayText());
        tvName.setCompoundDrawablesWithIntrinsicBounds(payIcon, null, null, null);
        close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                alertDialog.cancel();
            }
        });
        TextView pay_confirm = view.findViewById(R.id.pay_confirm);
        // Paying here uses the channel alone, since balance was set to 0 when this sheet opened.
        pay_confirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                alertDialog.cancel();
                if (ifSpecial == 1) {
                    if (special < 0) {
                        showMessage();
                    } else {
                        if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                            isShowDialog();
                        } else {
                            orderSubmit();
                        }
                    }
                } else {
                    if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                        isShowDialog();
                    } else {
                        orderSubmit();
                    }
                }
            }
        });
        use.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showAssemblyPayDialog(false);
                alertDialog.cancel();
            }
        });
    }

    /**
     * Bean popup with four options: none, all usable beans, a fixed 300 beans, or a custom count.
     * On open it restores the last confirmed option from localHuChange. On confirm it stores the
     * option and recomputes finPrice at one bean per cent. The check boxes act as one choice
     * because setAllFalse clears every box before one is checked.
     */
    private void showHuPop() {
        final TextView tvClose, tvRule;
        final TextView tvHint, tvDiscounts, tvAll, tvLow, tvBalance;
        final EditText edCustomHu;
        final ImageView imClose;
        final PopupWindow popupWindow;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout
                .pop_hudou_layout, null);
        rlNo = contentView.findViewById(R.id.rlNo);
        rlAll = contentView.findViewById(R.id.rlAll);
        rlLow = contentView.findViewById(R.id.rlLow);
        rlCustom = contentView.findViewById(R.id.rlCustom);
        tvAll = contentView.findViewById(R.id.tvAll);
        tvLow = contentView.findViewById(R.id.tvLow);
        cbNo = contentView.findViewById(R.id.cbNo);
        cbAll = contentView.findViewById(R.id.cbAll);
        cbLow = contentView.findViewById(R.id.cbLow);
        cbCustom = contentView.findViewById(R.id.cbCustom);
        tvClose = contentView.findViewById(R.id.tvClose);
        tvRule = contentView.findViewById(R.id.tvRule);
        tvBalance = contentView.findViewById(R.id.tvBalance);
        tvHint = contentView.findViewById(R.id.tvHint);
        tvDiscounts = contentView.findViewById(R.id.tvDiscounts);
        edCustomHu = contentView.findViewById(R.id.edCustomHu);
        llCustomHu = contentView.findViewById(R.id.llCustomHu);
        imClose = contentView.findViewById(R.id.imClose);
        // With exactly 300 beans owned, the all and custom rows are hidden.
        if (kNumber == 300) {
            rlAll.setVisibility(View.GONE);
            rlCustom.setVisibility(View.GONE);
        }
        // Below 300 usable beans the 300-bean option is hidden and "all" is offered instead.
        if (usableKMoney < 300) {
            rlLow.setVisibility(View.GONE);
            rlAll.setVisibility(View.VISIBLE);
        }
        // The input and its preview start from the last confirmed custom count, 1 by default.
        edCustomHu.setText("" + localEditHu);

        tvDiscounts.setText(com.lorbera.framework.utils.CommonUtils.formatDoubleYuan(localEditHu));
        // Restoring resets the current deduction to match the saved option; for example, a saved
        // custom 250 restores 2.5 yuan and 250 beans. finPrice is not touched here and still holds
        // the last confirmed result.
        if (localHuChange == 0) {
            setAllFalse();
            cbNo.setChecked(true);
            localHuChange = 0;
            currentDiscounts = 0;
            currentUsableKMoney = 0;
        } else if (localHuChange == 1) {
            setAllFalse();
            cbAll.setChecked(true);
            localHuChange = 1;
            currentDiscounts = discounts;
            currentUsableKMoney = usableKMoney;
        } else if (localHuChange == 2) {
            setAllFalse();
            cbLow.setChecked(true);
            localHuChange = 2;
            currentDiscounts = 3;
            currentUsableKMoney = 300;
        } else if (localHuChange == 3) {
            setAllFalse();
            llCustomHu.setVisibility(View.VISIBLE);
            cbCustom.setChecked(true);
            localHuChange = 3;
            currentDiscounts = localEditHu / 100.00;
            currentUsableKMoney = localEditHu;
        }


        tvBalance.setText("(剩余：" + kNumber + ")");
        // The hint states the allowed custom range, 1 to usableKMoney.
        tvHint.setText("本单您可使用1-" + usableKMoney + "个贝豆哦");
        SpannableString lowText = new SpannableString("抵扣¥3.00使用300贝豆");
        // The span covers indexes 2 to 6, the ¥3.00 part after the two-character prefix.
        lowText.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle), 2, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLow.setText(lowText, TextView.BufferType.SPANNABLE);
        String discount = com.lorbera.framework.utils.CommonUtils.formatDouble1(discounts);
        SpannableString allText = new SpannableString("抵扣¥" + discount + "使用" + usableKMoney + "贝豆");
        // The span ends at 2 plus the discount length plus 1, covering the ¥ sign and the amount.
        // For a discount of 2.5 it styles ¥2.5.
        allText.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle), 2, discount.length() + 2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAll.setText(allText, TextView.BufferType.SPANNABLE);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        // Focusable so the custom input can take typing. ADJUST_RESIZE keeps the popup above the
        // soft keyboard.
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置PopupWindow进出动画
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        popupWindow.showAtLocation((View) $(R.id.llRoot), Gravity.BOTTOM, 0, 0);
        // Any dismissal restores the window that was dimmed before the popup opened.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowReview();
            }
        });

        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Opens the bean rules screen by an implicit action string rather than a class.
                intent.setAction("com.lorbera.everymeal.BeiDouRuleActivity");
                startActivity(intent);
            }
        });
        edCustomHu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the preview follows the typing; the count is taken on confirm.
                if (!StringUtils.isBlank(charSequence.toString())) {
                    int hu = Integer.valueOf(charSequence.toString());
                    tvDiscounts.setText(com.lorbera.framework.utils.CommonUtils.formatDoubleYuan(hu));
                } else {
                    tvDiscounts.setText("0.0");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Tapping a row only moves the check mark. Nothing is applied until the confirm text is
        // tapped.
        rlNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllFalse();
                cbNo.setChecked(true);
            }
        });
        rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllFalse();
                cbAll.setChecked(true);
            }
        });
        rlLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllFalse();
                cbLow.setChecked(true);
            }
        });
        // The custom row also reveals the count input, which setAllFalse hides again when another
        // row is picked.
        rlCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllFalse();
                llCustomHu.setVisibility(View.VISIBLE);
                cbCustom.setChecked(true);
            }
        });
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Applies the checked option. finPrice is always computed from orderPrice, so switching
        // options never stacks deductions. For example, orderPrice 10.0 with a custom 250 beans
        // gives currentDiscounts 2.5 and finPrice 7.5.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbNo.isChecked()) {
                    type = 0;
                    localHuChange = 0;
                    currentDiscounts = 0;
                    currentUsableKMoney = 0;
                    // "None" reads the original price from the Intent again and shows it in full.
                    orderPrice = getIntent().getExtras().getDouble(EXTRA_ORDER_PRICE);
                    finPrice = orderPrice;
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#333333"));

                } else if (cbAll.isChecked()) {
                    type = 1;
                    localHuChange = 1;
                    currentDiscounts = discounts;
                    currentUsableKMoney = usableKMoney;
                    finPrice = DoubleUtil.sub(orderPrice, currentDiscounts);
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#FC4C34"));

                } else if (cbLow.isChecked()) {
                    type = 1;
                    localHuChange = 2;
                    currentDiscounts = 3;
                    currentUsableKMoney = 300;
                    finPrice = DoubleUtil.sub(orderPrice, currentDiscounts);
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#FC4C34"));

                } else if (cbCustom.isChecked()) {
                    // A blank custom count, or one outside 1 to usableKMoney, keeps the popup open
                    // and shows a toast.
                    if (StringUtils.isBlank(edCustomHu.getText().toString()) || Integer.valueOf(edCustomHu.getText().toString()) < 1 || Integer.valueOf(edCustomHu.getText().toString()) > usableKMoney) {
                        mToast.showMessage("请输入范围内的贝豆数量");
                        return;
                    } else {
                        type = 1;
                        localHuChange = 3;
                        localEditHu = Integer.valueOf(edCustomHu.getText().toString());
                        currentDiscounts = localEditHu / 100.00;
                        currentUsableKMoney = localEditHu;
                        finPrice = DoubleUtil.sub(orderPrice, currentDiscounts);
                        tv_pay_money.setText(mDecimalFormat.format(finPrice));
                        tvHuChange.setTextColor(Color.parseColor("#FC4C34"));

                    }
                }
                // The row shows the prompt text when nothing is deducted and the deduction
                // otherwise. setAmountShow then re-checks whether the balance still covers the new
                // finPrice.
                tvHuChange.setText(currentDiscounts == 0 ? "去选择" : ("-¥" + com.lorbera.framework.utils.CommonUtils.formatDouble1(currentDiscounts)));
                setAmountShow();
                popupWindow.dismiss();

            }
        });

    }

    /**
     * Loads the bean rules from the text templates and shows them only when the rule text is not
     * blank.
     */
    private void getRule() {
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.showMsgDialog("", msg);
            }

            @Override
            public void onSuccess(AppTextTemplateModel model) {
                if (model != null) {
                    if (!StringUtils.isBlank(model.getHudouRules())) {
                        showHuHintDetail(model);
                    }
                }
            }
        });
    }

    /**
     * Shows the rule text in a dialog with a transparent background. Outside taps do not close it.
     */
    private void showHuHintDetail(AppTextTemplateModel model) {
        View view = View.inflate(mContext, R.layout.dialog_hu_hint_layout, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        // 将window的背景变为透明
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //设置padding值
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView mTvYes = view.findViewById(R.id.tv_yes);
        TextView mTvContent = view.findViewById(R.id.tvDialog);
        mTvContent.setText(model.getHudouRules());
        mTvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationDialog.cancel();
            }
        });
    }

    /**
     * Clears all four check boxes and hides the custom input. These views come from the latest
     * popup inflated by showHuPop, so this must not run before that.
     */
    public void setAllFalse() {
        llCustomHu.setVisibility(View.GONE);
        cbNo.setChecked(false);
        cbAll.setChecked(false);
        cbLow.setChecked(false);
        cbCustom.setChecked(false);
    }

    /**
     * Lists the special options in a bottom popup. Confirm copies the checked item's id into
     * special and its text into the summary row. With nothing checked it shows a toast and stays
     * open.
     */
    private void showSpecailPop(List<SpecialtModel> list) {
        final TextView tvClose, tvHelp;
        final ImageView imClose;
        final PopupWindow popupWindow;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout
                .pop_specail_layout, null);
        RecyclerView ryAddress = contentView.findViewById(R.id.ry_specail);
        tvHelp = contentView.findViewById(R.id.tv_help);
        tvClose = contentView.findViewById(R.id.tvClose);
        imClose = contentView.findViewById(R.id.imClose);
        specailAdapter = new SpecailAdapter(mContext);
        specailAdapter.setSpecialtModels(list);
        ryAddress.setLayoutManager(new LinearLayoutManager(mContext));
        ryAddress.setAdapter(specailAdapter);
        specailAdapter.setOnItemClickListener(new SpecailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                List<SpecialtModel> specialtModels = specailAdapter.getSpecialtModels();
                SpecialtModel datasBean = specialtModels.get(position);
                // Unchecks every item first, so at most one stays checked.
                for (int i = 0; i < specialtModels.size(); i++) {
                    specialtModels.get(i).setChecked(false);
                }
                // After the loop the tapped item is unchecked, so this always checks it, and
                // tapping it again keeps it checked.
                datasBean.setChecked(!datasBean.isChecked());
                specailAdapter.notifyDataSetChanged();
            }
        });
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置PopupWindow进出动画
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        popupWindow.showAtLocation((View) $(R.id.llRoot), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowReview();
            }
        });

        tvHelp.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.lorbera.everymeal.HelpActivity");
                startActivity(intent);
            }
        });
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<SpecialtModel> specialtModels = specailAdapter.getSpecialtModels();
                boolean b = false;
                // Scans the whole list, and the last checked item wins.
                for (int i = 0; i < specialtModels.size(); i++) {
                    if (specialtModels.get(i).isChecked()) {
                        b = true;
                        special = specialtModels.get(i).getId();
                        tvSpecailName.setText(specialtModels.get(i).getContent());

                    }
                }
                if (!b) {
                    mToast.showMessage("请选择过敏原");
                } else {
                    popupWindow.dismiss();
                }
            }
        });

    }

    /**
     * 获取当前需要显示的名字
     */
    private String getPayText() {

        String string;
        // Maps assemblyType to the channel label. 7 prefers the server's abcText, and 0 or any
        // unknown value gives an empty string.
        switch (assemblyType) {
            case 1:
                string = getString(R.string.pay_mode_wx);
                // 微信支付
                break;
            case 2:
                // 支付宝
                string = getString(R.string.pay_mode_alipay);
                break;
            case 3:
                // 汇步微信支付
                string = getString(R.string.pay_mode_hui_wx);
                break;
            case 4:
                // 汇步支付宝
                string = getString(R.string.pay_mode_hui_alipay);
                break;
            case 5:
                // 汇付微信支付
                string = "汇付微信支付";
                break;
            case 6:
                string = getString(R.string.pay_mode_abc);
                break;
            case 7:
                if (!TextUtils.isEmpty(abcText)) {
                    string = abcText;
                } else {
                    string = getString(R.string.pay_mode_abc_app);
                }
                break;
            case 8:
                string = getString(R.string.pay_mode_abc_h5);
                break;
            default:
                string = "";
                break;
        }
        return string;
    }

    /**
     * Dims the whole Activity to 30% opacity behind a popup and keeps the attributes in lp for
     * setWindowReview.
     */
    private void setWindowBlack() {
        lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
    }

    /**
     * Restores full opacity on the attributes saved in lp.
     */
    private void setWindowReview() {
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Reminder shown when a special package has no option chosen. It only closes, and the user
     * then picks through the special row.
     */
    private void showMessage() {
        View view = View.inflate(mContext, R.layout.dialog_no_specail, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        // 将window的背景变为透明
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //设置padding值
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView mTvYes = view.findViewById(R.id.tv_yes);
        mTvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationDialog.cancel();
            }
        });
    }


    /**
     * 提交 该套餐
     */
    private void orderSubmit() {
        mDialog.showLoadingDialog();
        // Amounts go to the server in cents, rounded half up: the original price, the beans used,
        // the balance cents, and the cash part, which is finPrice times 100 minus balance. For
        // example, finPrice 7.5 with balance 300 sends 450, and orderPrice 10 sends 1000.
        // getPayType reads balance and assemblyType, so both must already be set. Role 8 is sent
        // as 1.
        ApiFoodMenu.submit(mContext,
                assigningPlanId, assigningPaymentPlanId,
                getPayType(), new BigDecimal(orderPrice * 10 * 10).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(),
                currentUsableKMoney, balance, new BigDecimal(finPrice * 10 * 10 - balance).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(), setmealId, billingLot, isAccompany, diningPlaceId, orgId, role == 8 ? 1 : role, UserPreferences.getDinersModel().getRelation(), itemModels, new ApiBase.ResponseModel<OrderSubmitModel>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        mDialog.closeDialog();
                        // 提交失败 就 toast
                        mToast.showMessage(msg, 3000
                        );
                    }

                    @Override
                    public void onSuccess(OrderSubmitModel model) {
                        mDialog.closeDialog();
                        // 提交成功之后 根据 返回的对象 调用 支付
                        if (model == null) return;
                        // The orderId, orderNo, payType and buyEndTime set here are what the pay
                        // channels and the status check read later.
                        orderId = model.getCateringOrderId();
                        orderNo = model.getCateringOrderId() + "";
                        payType = model.getPayType();
                        buyEndTime = model.getBuyEndTime();
                        // When the server reports no cash due, beans and balance settle the order
                        // without any external app.
                        if (model.getActualCashAmount() == 0) {
                            //实付现金为0，直接走贝豆与余额支付
                            getDouAndBalancePayForPatriarch();
                        } else {
                            // Channel choice mirrors getPayType. A main option counts only while
                            // balance is 0, a combined payment is chosen by assemblyType, and the
                            // first match wins. The union and QR options have no balance
                            // condition.
                            if ((rb_pay_mode_wx.isChecked() && balance == 0) || assemblyType == 1) {
                                // 微信支付
                                pay(0);
                            } else if ((rb_pay_mode_ali.isChecked() && balance == 0) || assemblyType == 2) {
                                // 支付宝支付
                                pay(1);
                            } else if (rb_pay_mode_union.isChecked()) {
                                // 云闪付支付
                                pay(2);
                            } else if ((rbPayModeHuiWx.isChecked() && balance == 0) || assemblyType == 3) {
                                // 汇步微信支付
                                pay(3);
                            } else if ((rbPayModeHuiAli.isChecked() && balance == 0) || assemblyType == 4) {
                                // 汇步支付宝支付
                                pay(4);
                            } else if ((rbPayModeHuiWxOther.isChecked() && balance == 0) || assemblyType == 5) {
                                // 汇步微信到账单
                                pay(5);
                            } else if (rb_pay_mode_qrcode.isChecked()) {
                                // 生成付款码支付
                                Intent intent = new Intent(mContext, QrcodePayActivity.class);
                                // The QR-code option hands the order to QrcodePayActivity and
                                // closes this screen, so no status check is scheduled here.
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("packageName", packageName);
                                intent.putExtra("name", successName);
                                intent.putExtra("dinnerId", UserPreferences.getDinersModel().getId());
                                intent.putExtra("ckId", UserPreferences.getDinersModel().getCkId());
                                intent.putExtra("customerId", UserPreferences.getDinersModel().getCustomerId());
                                startActivity(intent);
                                finish();
                            } else if ((rb_pay_mode_abc.isChecked() && balance == 0) || assemblyType == 6) {
                                // 农行下单指定微信支付
                                pay(6);
                            } else if ((rb_pay_mode_abc_app.isChecked() && balance == 0) || assemblyType == 7) {
                                // 农行app支付
                                pay(7);
                            } else if ((rb_pay_mode_abc_h5.isChecked() && balance == 0) || assemblyType == 8) {
                                // 农行h5支付
                                pay(8);
                            }
                        }
                    }
                });
    }

    /**
     * Settles an order with no cash part. Success and failure both schedule the same delayed
     * status check, which decides what to show.
     */
    private void getDouAndBalancePayForPatriarch() {
        mDialog.showLoadingDialog();
        ApiPay.getDouAndBalancePayForPatriarch(mContext, orderNo, payType, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String code, String msg) {
                //延迟查询订单状态
                mOrderHandler.sendEmptyMessageDelayed(1, 2000);
            }

            @Override
            public void onSuccess(String s) {
                //延迟查询订单状态
                mOrderHandler.sendEmptyMessageDelayed(1, 2000);
            }
        });
    }

    /**
     * Deadline text from the submit reply. It is passed as payTime in the mini-program path.
     */
    private String buyEndTime;

    /**
     * 获取支付类型
     *
     * @return
     */
    private int getPayType() {
        // Returns the server code for how the order is paid. 0 means beans cover the whole
        // original price with no balance. 9 means the balance cents equal the price in cents.
        // Otherwise the first five channels have a single code and, when balance is above 0, a
        // combined one; WeChat is 8 alone and 17 with balance. QR is 26 and the abc options are 29
        // to 31. The result stays 0 when nothing matches.
        int type = 0;
        // Example: orderPrice 3.0 paid with 300 beans leaves finPrice 0. With currentUsableKMoney
        // matching the price in cents and no balance, the code is 0.
        if ((finPrice == 0) &&
                (currentUsableKMoney == (new BigDecimal(com.lorbera.framework.utils.CommonUtils.formatDouble(orderPrice * 100))).intValue()) &&
                balance == 0 && currentUsableKMoney > 0) {
            //type: 零元
            type = 0;
        } else if ((new BigDecimal(com.lorbera.framework.utils.CommonUtils.formatDouble(finPrice * 100))).intValue() - balance == 0) {
            //type: 余额全额支付
            type = 9;
        } else if ((rb_pay_mode_wx.isChecked()) && balance == 0 || assemblyType == 1) {
            //微信
            type = balance > 0 ? 17 : 8;

        } else if ((rb_pay_mode_ali.isChecked()) && balance == 0 || assemblyType == 2) {
            //支付宝
            type = balance > 0 ? 18 : 7;

        } else if (rbPayModeHuiWx.isChecked() && balance == 0 || assemblyType == 3) {
            //汇步微信
            type = balance > 0 ? 15 : 13;

        } else if (rbPayModeHuiAli.isChecked() && balance == 0 || assemblyType == 4) {
            //汇步支付宝
            type = balance > 0 ? 16 : 14;

        } else if (rbPayModeHuiWxOther.isChecked() && balance == 0 || assemblyType == 5) {
            //汇步微信到账单
            type = balance > 0 ? 23 : 22;

        } else if (rb_pay_mode_qrcode.isChecked()) {
            //生成付款码支付
            type = 26;

        } else if (rb_pay_mode_abc.isChecked() && balance == 0 || assemblyType == 6) {
            //农行微信支付
            type = 29;

        } else if (rb_pay_mode_abc_app.isChecked() && balance == 0 || assemblyType == 7) {
            //农行app支付
            type = 30;

        } else if (rb_pay_mode_abc_h5.isChecked() && balance == 0 || assemblyType == 8) {
            //农行h5支付
            type = 31;

        }
        return type;
    }

    /**
     * Message 1 runs checkOrder. Message 0 and any other code do nothing.
     */
    private Handler mOrderHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                // 查询订单状态
                case 1:
                    checkOrder();
                    break;
            }
        }
    };
    /**
     * Custom count row of the latest bean popup. It stays null until showHuPop first runs.
     */
    private LinearLayout llCustomHu;
    /**
     * Pay-with-balance option, bound in initView and kept in step with amount and finPrice by
     * setAmountShow.
     */
    private RadioButton rb_pay_mode_amount;

    /**
     * Caps the beans at the order price, at one bean per cent. For a 10.0 order, 1200 beans give
     * usableKMoney 1000 and discounts 10.0, while 500 beans give 500 and 5.0.
     */
    private void setDiscounts() {
        // When the price in cents equals the bean count the else branch runs, and both branches
        // give the same numbers.
        if ((orderPrice * 10 * 10 > kNumber)) {
            discounts = kNumber / 100.00;
            usableKMoney = kNumber;
        } else {
            discounts = orderPrice;
            usableKMoney = (new BigDecimal(com.lorbera.framework.utils.CommonUtils.formatDouble(orderPrice * 100))).intValue();
        }
        tvHuNumber.setText("贝豆共" + kNumber + "个");

    }


    /**
     * Refreshes the balance option from amount and finPrice. With some balance the option is
     * shown, but it can be selected only when it covers finPrice; otherwise it reads as
     * insufficient and the combine link appears. A checked option is unchecked when it no longer
     * covers finPrice, or has its cents refreshed when it does.
     */
    private void setAmountShow() {
        if (amount > 0) {
            rb_pay_mode_amount.setVisibility(View.VISIBLE);
            assembly.setVisibility(amount > 0 && amount < finPrice ? View.VISIBLE : View.GONE);
            rb_pay_mode_amount.setClickable(amount >= finPrice && amount > 0 ? true : false);
            rb_pay_mode_amount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pay_mode_amount), null, (amount >= finPrice && amount > 0 ? getResources().getDrawable(R.drawable.btn_radio_pay) : null), null);
            // For amount 5.5 and finPrice 8 the second line shows the insufficient label followed
            // by 5.5 formatted by formatDouble1.
            SpannableString amountText = new SpannableString("账户余额\n" + (amount >= finPrice && amount > 0 ? "可用余额：¥" : "余额不足，剩余：¥") + com.lorbera.framework.utils.CommonUtils.formatDouble1(amount));
            amountText.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle1), "账户余额\n".length(),
                    amountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rb_pay_mode_amount.setText(amountText, TextView.BufferType.SPANNABLE);
            if (rb_pay_mode_amount.isChecked()) {
                if (amount < finPrice) {
                    rb_pay_mode_amount.setChecked(false);
                }
                if (amount >= finPrice) {
                    // For example, a finPrice of 7.5 gives a balance of 750.
                    balance = new BigDecimal(finPrice * 10 * 10).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                }
            }
        } else {
            rb_pay_mode_amount.setVisibility(View.GONE);
            assembly.setVisibility(View.GONE);
            if (rb_pay_mode_amount.isChecked()) {
                rb_pay_mode_amount.setChecked(false);
                balance = 0;
            }
        }
    }


    /**
     * 支付方式  0微信 1支付宝 2银联
     */
    public void pay(int payment) {
        // Starts the channel for a pay code from orderSubmit, using the orderNo and payType from
        // the submit reply. The progress dialog is dismissed as soon as the switch returns, so it
        // only covers the start. Outcomes arrive through onPayListener, and the status checks
        // follow from there.
        dialog = new ProgressDialog(mContext);//首先得到实例对象
        dialog.setMessage("支付中，请稍后...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();//显示
        switch (payment) {
            case PAYMENT_WEIXIN:
                WXManager.pay(this, orderNo, payType, mHandler, onPayListener);
                break;
            // Codes 1 and 4 both go through requestPermissionAlipay, which picks the hui or plain
            // Alipay call.
            case PAYMENT_ZHIFUBAO:
                requestPermissionAlipay();
                break;
            case PAYMENT_UNIPAY:
                // Union pay takes the yuan amount finPrice instead of payType. onActivityResult
                // forwards its result to UnipayManager.
                UnipayManager.pay(this, orderNo, finPrice, mHandler, onPayListener);
                break;
            case PAYMENT_HUI_WEIXIN:
                WXManager.huiPay(this, orderNo, payType, onPayListener);
                break;
            case PAYMENT_HUI_ZHIFUBAO:
                requestPermissionAlipay();
                break;
            case PAYMENT_ABC:
                AbcPay.wxPay(this, orderNo, payType, onPayListener);
                break;
            case PAYMENT_ABC_APP:
                AbcPay.AppPay(this, orderNo, payType, onPayListener);
                break;
            case PAYMENT_ABC_H5:
                AbcPay.H5Pay(this, orderNo, payType, onPayListener);
                break;
            // Opens a WeChat mini program by the id from the rules reply. Nothing happens when
            // that id is empty.
            case PAYMENT_HUI_WEIXIN_OTHER:
                if (TextUtils.isEmpty(gh_Id)) {
                    break;
                }
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                if (!api.isWXAppInstalled()) {
                    mToast.showMessage(getString(R.string.pay_wx_uninstalled));
                } else {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = gh_Id; // 填小程序原始id
                    //拼接参数
                    StringBuilder sb = new StringBuilder();
                    String token = UserPreferences.getToken();
                    sb.append("pages/payment/payment").append("?orderIds=").append(orderNo).append("&token=").append(token).append("&appPackage=").append("com.sx.everymeal").append("&payType=").
                            append(payType).append("&systemType=1").append("&sourceType=1").append("&payTime=").append(buyEndTime);
                    req.path = sb.toString();
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                }
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    /**
     * Mini-program id set from the rules reply when payTypes lists 22. pay(5) does nothing while
     * it is empty.
     */
    private String gh_Id;
    /**
     * Success, failure and "confirmed in" all show loading and schedule the same status check, so
     * the server's order state, not the SDK result, decides the next screen. Failure also shows
     * the error text.
     */
    private OnPayListener onPayListener = new OnPayListener() {
        @Override
        public void onSuccess() {
            //延迟查询订单状态
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }

        @Override
        public void onFail(String errMsg) {
            // 提示错误信息
            mToast.showMessage(errMsg);
            //延迟查询订单状态
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }

        @Override
        public void onConfirmedIn() {
            //延迟查询订单状态
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }
    };

    /**
     * Fetches the list once, caches it in localSpecial and reuses it on later taps. A failure
     * restores the dimmed window because no popup will open to do it.
     */
    private void getSpecial() {
        if (localSpecial == null) {
            ApiPackagePay.getPackageSetMenuSpecialt(mContext, new ApiBase.ResponseMoldel<List<SpecialtModel>>() {
                @Override
                public void onFailure(int code, String msg) {
                    setWindowReview();
                    mDialog.showMsgDialog(null, msg);
                }

                @Override
                public void onSuccess(List<SpecialtModel> list) {
                    localSpecial = list;
                    showSpecailPop(localSpecial);
                }
            });
        } else {
            showSpecailPop(localSpecial);
        }

    }

    /**
     * Does nothing before an order exists. On a reply it posts event code 111. Status 1 opens the
     * order detail screen with fromSuccess set and status 2 opens the success screen; both close
     * this Activity. Other statuses leave the user here, and a failure only shows the message.
     */
    private void checkOrder() {
        if (orderId == 0) return;
        mDialog.showLoadingDialog();
        ApiPackagePay.getOrderState(mContext, orderId, new ApiBase.ResponseModel<NewOrderDetailModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(NewOrderDetailModel newOrderDetailModel) {
                mDialog.closeDialog();
                EventBus.getDefault().post(new EventCenter<>(111));
                if (newOrderDetailModel.getStatus() == 1) {
                    //待支付 进入订单详情
                    Intent intent = new Intent();
                    intent.setAction("com.sx.everymeal.MyOrderDetailActivity");
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("fromSuccess", true);
                    startActivity(intent);
                    finish();
                } else if (newOrderDetailModel.getStatus() == 2) {
                    //支付成功 页面
                    toPaySuccessActivity();
                }
            }
        });
    }

    /**
     * Opens the success screen by an implicit action, passing the package name, display name and
     * order id, then closes this one.
     */
    private void toPaySuccessActivity() {
        //   进入 支付成功页面
        Intent intent = new Intent();
        intent.setAction("com.sx.everymeal.PaySucessActivity");
        intent.putExtra("packageName", packageName);
        intent.putExtra("name", successName);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (orderId == 0) return;
        // 如果 选中的是需跳转外部完成的支付方式，返回时查询订单状态
        if (rb_pay_mode_wx.isChecked() || rbPayModeHuiWx.isChecked() || rbPayModeHuiAli.isChecked() || rbPayModeHuiWxOther.isChecked() || rb_pay_mode_abc.isChecked() || rb_pay_mode_abc_app.isChecked() || rb_pay_mode_abc_h5.isChecked() || assemblyType == 1 || assemblyType == 3 || assemblyType == 4 || assemblyType == 5 || assemblyType == 6 || assemblyType == 7 || assemblyType == 8) {
            //开启dialog弹框
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnipayManager.activityResult(requestCode, resultCode, data);
    }

    /**
     * Starts hui Alipay when the hui option is checked or assemblyType is 4, and plain Alipay
     * otherwise. Only the plain call is given mHandler.
     */
    private void requestPermissionAlipay() {
        if (rbPayModeHuiAli.isChecked() || assemblyType == 4) {
            ZfbManager.huiPay(this, orderNo, payType, onPayListener);
        } else {
            ZfbManager.pay(this, orderNo, payType, mHandler, onPayListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Order items forwarded to the submit call. getBundleExtras replaces this list with the
     * Intent's, which is null when the launcher did not write the key.
     */
    private ArrayList<CommitPayModeItemModel> itemModels = new ArrayList<CommitPayModeItemModel>();
}
