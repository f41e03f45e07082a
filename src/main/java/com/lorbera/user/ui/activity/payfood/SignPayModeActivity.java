/*
 * Lets a user pay for the unpaid meal items of a registration record. It totals those items, then
 * loads three things from the server: the account balance, the 贝豆 count and the allowed payment
 * methods. The user can apply 贝豆, pick one method, or pay part from the balance and the rest with
 * a second method through a chain of dialogs. The dialogs write shared fields (orderPrice,
 * finPrice, amount, balance, currentUsableKMoney, assemblyType), and orderSubmit and getPayType
 * read them to build the order. After the server creates the order, the code either settles it
 * with 贝豆 and balance alone or hands off to a payment SDK. Each path then polls the order state
 * through mOrderHandler two seconds later and opens a result screen.
 */
package com.lorbera.user.ui.activity.payfood;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase.ResponseModel;
import com.lorbera.framework.ApiBase.ResponseMoldel;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.AssigningTimeListModel;
import com.lorbera.framework.model.NewOrderDetailModel;
import com.lorbera.framework.model.OrderSubmitModel;
import com.lorbera.framework.model.PackageTypeModel;
import com.lorbera.framework.model.RulesModel;
import com.lorbera.framework.model.SpecialtModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.activity.PayContractActivity;
import com.lorbera.paylib.adapter.SpecailAdapter;
import com.lorbera.paylib.ali.ZfbManager;
import com.lorbera.paylib.bank.AbcPay;
import com.lorbera.paylib.unipay.UnipayManager;
import com.lorbera.paylib.utils.DoubleUtil;
import com.lorbera.paylib.wx.WXManager;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.ParentBalanceModel;
import com.lorbera.user.model.RegistrationRecordItemsModel;
import com.lorbera.user.model.RegistrationRecordModel;
import com.lorbera.user.model.UserDetailInfoModel;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Screen that builds the order from the "model" extra and drives payment; most state is held in
 * fields so the dialogs and callbacks can share it.
 */
public class SignPayModeActivity extends BaseActivity {
    public static final String EXTRA_ORDER_PRICE = "EXTRA_ORDER_PRICE";
    public static final String EXTRA_CAN_UNIONPAY = "EXTRA_CAN_UNIONPAY";

    /**
     * These constants serve two roles: as arguments to pay(), and as values of assemblyType. In
     * assemblyType, WEIXIN and ZHIFUBAO are stored offset by one (1 and 2), so 0 stays free to
     * mean that no second method has been picked.
     */
    public static final int PAYMENT_WEIXIN = 0;
    public static final int PAYMENT_UNIPAY = 2;
    public static final int PAYMENT_ZHIFUBAO = 1;
    private static final int PAYMENT_HUI_ZHIFUBAO = 4;
    public static final int PAYMENT_HUI_WEIXIN = 3;
    private static final int PAYMENT_HUI_WEIXIN_OTHER = 5;
    private static final int PAYMENT_ABC = 6;
    private static final int PAYMENT_ABC_APP = 7;
    private static final int PAYMENT_ABC_H5 = 8;

    /**
     * Registration record passed in through the "model" extra; initData and the submit call read
     * it, so it must be present before initViewsAndEvents runs.
     */
    private RegistrationRecordModel model;
    private TextView tv_name;
    private TextView tv_billing_lot;
    private TextView tv_package_name;
    private TextView tv_package_content;
    private TextView tv_buy_num;
    private TextView tv_contract;
    private RadioButton rb_pay_mode_wx;
    private RadioButton rbPayModeHuiWx;
    private RadioButton rbPayModeHuiWxOther;
    private RadioButton rbPayModeHuiAli;
    private RadioButton rb_pay_mode_amount;
    private RadioButton rb_pay_mode_ali;
    private RadioButton rb_pay_mode_union;
    private TextView tv_create_order_person;
    private TextView tv_pay_money;
    private TextView btn_pay_confirm;
    /**
     * Server order id from orderSubmit; 0 means no order exists yet, which makes checkOrder and
     * onResume do nothing.
     */
    private long orderId;
    private TextView tvHuNumber;
    private TextView tvHuChange;
    private DecimalFormat mDecimalFormat;
    /**
     * Sum in yuan of the unpaid active items, before any 贝豆 deduction; every 贝豆 choice recomputes
     * finPrice from this value, so discounts never stack.
     */
    private double orderPrice;
    /**
     * Price in yuan still to pay after 贝豆 (orderPrice minus currentDiscounts); the balance and
     * cash parts are split from it.
     */
    private double finPrice;
    private String packageName;
    private RadioButton rb_pay_mode_abc;
    /**
     * Account balance in yuan, converted from the fen value the server returns.
     */
    private double amount;
    /**
     * Part paid from the account balance, in fen; 0 means no balance is used, which the dispatch
     * code reads as a single-method payment.
     */
    private int balance;
    /**
     * Comma-separated method codes from the catering rules; each code shows one radio button, both
     * on the main screen and in the second-method dialog.
     */
    private String payTypes;
    private boolean canUnionpay = false;
    private WindowManager.LayoutParams lp;
    private RelativeLayout rlNo;
    private RelativeLayout rlAll;
    private RelativeLayout rlLow;
    private RelativeLayout rlCustom;
    private TextView tvAll;
    private TextView tvLow;
    private LinearLayout llCustomHu;
    private CheckBox cbNo;
    private CheckBox cbAll;
    private CheckBox cbLow;
    private CheckBox cbCustom;
    /**
     * Set to 0 when no 贝豆 are applied and to 1 when some are, on commit in the 贝豆 popup.
     */
    private int type = 0;
    private LinearLayout llHu;
    /**
     * 贝豆 the user holds; it stays 0 when the online-server flag is on, which keeps the 贝豆 row
     * hidden.
     */
    private long kNumber = 0;
    private String orderNo;
    private LinearLayout ll_clause;
    private TextView assembly;
    private ProgressDialog dialog;
    private LinearLayout ll_more;
    private RadioButton rb_pay_mode_qrcode;
    private AlertDialog notificationDialog;
    /**
     * 贝豆 discount in yuan and the 贝豆 count actually committed; the count is sent with the order,
     * and both are 0 when no 贝豆 are used.
     */
    private double currentDiscounts;
    private long currentUsableKMoney;
    private LinearLayout ll_specail;
    /**
     * Most 贝豆 this order can take and their value in yuan, both set by setDiscounts; one 贝豆 is
     * worth 0.01 yuan.
     */
    private long usableKMoney;
    private double discounts;
    /**
     * Selected allergen item id; -1 means none chosen, and payment is then blocked with a message
     * when ifSpecial is 1.
     */
    private int specialId = -1;
    /**
     * Cached allergen list, fetched once and reused each time the popup opens.
     */
    private List<SpecialtModel> localSpecial;
    private TextView tvSpecailName;
    private SpecailAdapter specailAdapter;
    private int ifSpecial;
    private String dialogContent;
    private boolean isAgreeDialog;
    /**
     * Last committed 贝豆 option (0 none, 1 all usable, 2 the fixed 300, 3 custom), used to restore
     * the popup when it reopens.
     */
    private int localHuChange = 0;
    /**
     * Last committed custom 贝豆 count, which prefills the custom field; it starts at 1, the
     * smallest count allowed.
     */
    private int localEditHu = 1;
    /**
     * Whether the rules allow paying with 贝豆; 1 allows it, and -1 means the rules have not arrived
     * yet.
     */
    private int useScorePay = -1;
    private String abcText;
    private RadioButton rb_pay_mode_abc_app;
    private RadioButton rb_pay_mode_abc_h5;
    /**
     * Second method for a combined payment, or the single method taken from the choose dialog; 0
     * when none is set.
     */
    private int assemblyType;
    /**
     * Mini-program id taken from the rules when code 22 is allowed; pay() skips the mini-program
     * launch when it is empty.
     */
    private String gh_Id;
    private String buyEndTime;
    /**
     * Payment type code returned by the server for the created order, passed on to the payment SDK
     * calls.
     */
    private int payType;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sign_pay_mode;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The record must be sent as a Parcelable under the key "model"; nothing here checks it
        // for null.
        model = extras.getParcelable("model");

    }

    @Override
    protected void initViewsAndEvents() {
        /*
         * 沉浸式状态栏设置
         * */
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        // Order matters: views must be bound before listeners are set and data is shown. The last
        // three calls are async requests whose replies can come back in any order.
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
        tv_buy_num = $(R.id.tv_buy_num);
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
        tv_create_order_person = $(R.id.tv_create_order_person);
        rb_pay_mode_abc = $(R.id.rb_pay_mode_abc);
        rb_pay_mode_abc_app = $(R.id.rb_pay_mode_abc_app);
        rb_pay_mode_abc_h5 = $(R.id.rb_pay_mode_abc_h5);
        // canUnionpay is never read from the extras here, so it keeps its default and the union
        // option starts hidden.
        if (canUnionpay) {
            rb_pay_mode_union.setVisibility(View.VISIBLE);
        } else {
            rb_pay_mode_union.setVisibility(View.GONE);
        }

        // The agreement link row is hidden for one package name; that build shows the agreement in
        // a dialog before submit instead.
        ll_clause.setVisibility("com.sx.kaixinhu".equals(mContext.getPackageName()) ? View.GONE : View.VISIBLE);
        SpannableString qrcode = new SpannableString("生成付款码支付\n推荐微信或支付宝无法正常支付时使用");
        // Index 8 skips the first line (7 characters plus the newline), so only the hint on the
        // second line gets the smaller style.
        qrcode.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle2), 8, qrcode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rb_pay_mode_qrcode.setText(qrcode, TextView.BufferType.SPANNABLE);
    }

    private void initEvent() {
        // The click reads packageTypeModels and assigningTimeListModels when it happens, not when
        // the listener is set, so it sees the lists that initData builds after this method.
        mTitleBarView.setRightText("供餐日期", new NoDoubleListener(){

            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext,NewFoodDateActivity.class);
                intent.putParcelableArrayListExtra("packageTypeModels",packageTypeModels);
                intent.putParcelableArrayListExtra("TimeListModels",assigningTimeListModels);
                startActivity(intent);
            }
        });
        llHu.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setWindowBlack();
                showHuPop();
            }
        });

        ll_specail.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setWindowBlack();
                getSpecial();
            }
        });
        // Measures the real line count once layout is done; the listener removes itself so it runs
        // only once.
        tv_package_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tv_package_content.getViewTreeObserver().removeOnPreDrawListener(this);
                final int lineCount = tv_package_content.getLineCount();//这里才是真正的行数
                if (lineCount > 1) {
                    tv_package_content.setGravity(Gravity.LEFT);
                } else {
                    tv_package_content.setGravity(Gravity.RIGHT);
                }
                // Returning false cancels this one draw pass, so the gravity change is in place
                // before the text is first shown.
                return false;
            }
        });
        tv_contract.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, PayContractActivity.class);
                startActivity(intent);
            }
        });

        RadioGroup radioGroup = $(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any change on the main radio group clears a previous second-method choice, so a
                // stale combined payment cannot carry over.
                assemblyType = 0;
                if (checkedId == R.id.rb_pay_mode_amount) {
                    // Picking the balance fills balance with the whole finPrice in fen, and only
                    // when the balance covers it; for example, 18.50 becomes 1850.
                    if (amount >= finPrice && rb_pay_mode_amount.isChecked()) {
                        balance = new BigDecimal(finPrice * 10 * 10).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    }
                    btn_pay_confirm.setText("立即支付");
                } else if (checkedId == R.id.rb_pay_mode_qrcode) {
                    // The payment-code option only creates the order and opens the code screen, so
                    // no balance is taken.
                    btn_pay_confirm.setText("提交订单");
                    balance = 0;
                } else {
                    btn_pay_confirm.setText("立即支付");
                    balance = 0;
                }
            }
        });

        $(R.id.btn_pay_confirm, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // A method is needed only when something is left to pay; a finPrice of 0 (fully
                // covered by 贝豆) passes with none checked.
                if (finPrice > 0 && !rb_pay_mode_wx.isChecked() && !rb_pay_mode_ali.isChecked()
                        && !rb_pay_mode_amount.isChecked() && !rbPayModeHuiWx.isChecked()
                        && !rbPayModeHuiWxOther.isChecked() && !rbPayModeHuiAli.isChecked()
                        && !rb_pay_mode_qrcode.isChecked() && !rb_pay_mode_abc.isChecked()
                        && !rb_pay_mode_abc_app.isChecked()
                        && !rb_pay_mode_abc_h5.isChecked()) {
                    mToast.showMessage(getString(R.string.pay_mode_title));
                    return;
                }

                // Checks that the Alipay app is installed only for the aggregated Alipay option;
                // the direct Alipay option is not checked here.
                if (rbPayModeHuiAli.isChecked() && !com.lorbera.paylib.utils.CommonUtils.checkAliPayInstalled(mContext)) {
                    mToast.showMessage(getString(R.string.pay_ali_uninstalled));
                    return;
                }

                // WeChat-based options need the WeChat app installed, checked through the open SDK
                // before any request is sent.
                if (rb_pay_mode_wx.isChecked() || rbPayModeHuiWx.isChecked() || rbPayModeHuiWxOther.isChecked() || rb_pay_mode_abc.isChecked()) {
                    IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                    if (!wxApi.isWXAppInstalled()) {
                        mToast.showMessage(getString(R.string.pay_wx_uninstalled));
                        return;
                    }
                }


                // If the user has a positive balance and picked an external method, the choose
                // dialog offers to combine the balance with that method. Otherwise the order is
                // submitted at once, with balance already set by the radio listener.
                if (finPrice > 0 && amount > 0 && (rb_pay_mode_wx.isChecked() || rb_pay_mode_ali.isChecked()
                        || rbPayModeHuiWx.isChecked() || rbPayModeHuiWxOther.isChecked() || rbPayModeHuiAli.isChecked() || rb_pay_mode_abc.isChecked()
                        || rb_pay_mode_abc_app.isChecked()
                        || rb_pay_mode_abc_h5.isChecked())) {
                    showAssemblyPayChooseDialog();
                } else {
                    //判断是不是开心胡
                    if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                        isShowDialog();
                    } else {
                        orderSubmit();
                    }
                }
            }
        });
        assembly.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opening the combined-payment picker from the shortcut text starts with no second
                // method pre-checked.
                assemblyType = 0;
                showAssemblyDialog();
            }
        });
        ll_more.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Reveals the payment-code option, which starts hidden behind the "more" row that
                // updatePayType shows for codes 26 and 27.
                rb_pay_mode_qrcode.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.GONE);
            }
        });
    }

    private ArrayList<PackageTypeModel> packageTypeModels = new ArrayList<>();
    private ArrayList<AssigningTimeListModel> assigningTimeListModels = new ArrayList<>();
    private ArrayList<RegistrationRecordItemsModel> recordItemsModels = new ArrayList<>();
    /**
     * Builds the order from the record's items. Only items with status 1 and isPay 0 are counted.
     * Their fen prices are added up as yuan, and they are grouped by meal type for the labels and
     * by date for the serving-date screen.
     */
    private void initData() {
        packageName = model.getSetmealOnlyName();
        mDecimalFormat = new DecimalFormat("#0.00");

        tv_name.setText(model.getDinerName());
        tv_billing_lot.setText(model.getAssigningPlantRemark());

        tv_contract.setText("《供餐契约条款》");
        tv_package_name.setText(packageName);

        UserDetailInfoModel userInfoModel = UserPreferences.getUserDetailInfoModel();
        if (userInfoModel != null) {
            tv_create_order_person.setText(userInfoModel.getNickName() + "（" + userInfoModel.getPhone() + "）");
        }
        // Reset so the sum starts from zero on each call.
        orderPrice = 0;
        //餐别描述
        Map<Integer, String> mealDescMap = new HashMap<>();
        Map<String, Integer> mealCountMap = new HashMap<>();
        Map<String,AssigningTimeListModel> timeListMap = new HashMap<>();
        Map<Integer, PackageTypeModel> foodMenuModels = new HashMap<>();
        // The items kept here are the ones sent with the order in orderSubmit.
        recordItemsModels = new ArrayList<>();
        if (!ArrayUtil.isEmpty(model.getItems())) {
            for (RegistrationRecordItemsModel itemsModel : model.getItems()) {
                if (itemsModel.getStatus() == 1 && itemsModel.getIsPay() == 0) {
                    // Item prices are in fen; for example, three items at 1500 give an orderPrice
                    // of 45.00.
                    orderPrice += itemsModel.getDinePrice() / 100.0;
                    recordItemsModels.add(itemsModel);
                    //餐别描述
                    if (!mealDescMap.containsKey(itemsModel.getMealType())) {
                        mealDescMap.put(itemsModel.getMealType(), itemsModel.getMealTypeName() + "每餐" + CommonUtils.formatDoubleYuan(itemsModel.getDinePrice()) + "元");
                    }
                    //餐别数量
                    if (mealCountMap.containsKey(itemsModel.getMealType() + "," + itemsModel.getMealTypeName())) {
                        int count;
                        count = mealCountMap.get(itemsModel.getMealType() + "," + itemsModel.getMealTypeName()) + 1;
                        mealCountMap.put(itemsModel.getMealType() + "," + itemsModel.getMealTypeName(), count);
                    } else {
                        mealCountMap.put(itemsModel.getMealType() + "," + itemsModel.getMealTypeName(), 1);
                    }
                    // One entry per meal type; a later item of the same type replaces the earlier
                    // one.
                    foodMenuModels.put(itemsModel.getMealType(),new PackageTypeModel(itemsModel.getMealType(),itemsModel.getMealTypeName()));
                    // Dates are grouped without the midnight time part, so items on the same day
                    // share one entry that lists their meal types.
                    String date = itemsModel.getDineTime().replace(" 00:00:00","");
                    if(timeListMap.containsKey(date)){
                        timeListMap.get(date).getMealTypes().add(itemsModel.getMealType());
                    }else {
                        List<Integer> mealTypes = new ArrayList<>();
                        mealTypes.add(itemsModel.getMealType());
                        timeListMap.put(date,new AssigningTimeListModel(date,mealTypes));
                    }
                }
            }
            packageTypeModels = new ArrayList<>();
            assigningTimeListModels = new ArrayList<>();
            // The lists follow HashMap iteration order, not the order of the items.
            for (PackageTypeModel packageTypeModel : foodMenuModels.values()) {
                packageTypeModels.add(packageTypeModel);
            }
            for (AssigningTimeListModel listModel : timeListMap.values()) {
                assigningTimeListModels.add(listModel);
            }
            //餐别数量
            StringBuffer stringBuffer = new StringBuffer();
            if (!mealCountMap.isEmpty()) {
                Set<String> keys = mealCountMap.keySet();
                for (String key : keys) {
                    try {
                        // Builds text such as "name + count + 餐、" for each type; a key whose name
                        // part is missing is skipped by the catch.
                        stringBuffer.append(key.split(",")[1] + mealCountMap.get(key) + "餐、");
                    } catch (Exception e) {

                    }
                }
            }
            // Drops the trailing separator. packageContent is set only when the record has items.
            packageContent = TextUtils.isEmpty(stringBuffer.toString()) ? "" : stringBuffer.substring(0, stringBuffer.length() - 1);
        }
        //描述拼接
        String mealDesc = "";
        if (!mealDescMap.isEmpty()) {
            Collection<String> values = mealDescMap.values();
            for (String value : values) {
                // The descriptions are joined with a full-width comma, and the last one is removed
                // below.
                mealDesc = mealDesc + value + "，";
            }
        }
        tv_buy_num.setText(TextUtils.isEmpty(mealDesc) ? "" : mealDesc.substring(0, mealDesc.length() - 1));

        tv_package_content.setText(packageContent);
        // With no 贝豆 applied yet, the amount to pay is the full order price.
        finPrice = orderPrice;
        tv_pay_money.setText(mDecimalFormat.format(finPrice));

        // The allergen row is shown only when ifSpecial is 1; the same flag later requires an
        // allergen choice before payment.
        if (ifSpecial == 1) {
            ll_specail.setVisibility(View.VISIBLE);
        } else {
            ll_specail.setVisibility(View.GONE);
        }

    }

    private String packageContent;

    /**
     * Loads text templates. The ordering notice becomes the HTML shown in isShowDialog, and the
     * app-pay label replaces the label on the matching radio button.
     */
    private void updateText() {
        ApiTextTemplate.getTemplateData(mContext, new ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.showMsgDialog("", errorMessage);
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
     * Shows the agreement dialog before submitting, but only the first time; once the user agrees,
     * isAgreeDialog makes later submits in this screen skip it.
     */
    private void isShowDialog() {
        if (!isAgreeDialog) {
            View view = View.inflate(mContext, R.layout.dialog_pay_rules, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(view).create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            final TextView tv_agree = view.findViewById(R.id.tv_agree);
            final TextView tv_title = view.findViewById(R.id.tv_title);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            WebView wv_webview = view.findViewById(R.id.wv_webview);

            WebSettings settings = wv_webview.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            wv_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            tv_title.setText("供餐服务契约条款");
            // The HTML comes from updateText. If the template request has not finished,
            // dialogContent is still null and the page shows no content.
            wv_webview.loadDataWithBaseURL(FrameworkLibManager.getLibListener().getHostServerAddr(), dialogContent, "text/html", "UTF-8", null);

            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agreeing records consent, submits, then closes the dialog; cancel only
                    // closes it and no order is made.
                    isAgreeDialog = true;
                    orderSubmit();
                    alertDialog.cancel();
                }
            });

            tv_cancel.setOnClickListener(new NoDoubleListener() {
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
     * Dialog for choosing the second method of a combined payment. It shows only the options that
     * payTypes allows, re-checks the current assemblyType, and opens the confirm dialog once a
     * method is picked.
     */
    private void showAssemblyDialog() {
        View view = View.inflate(mContext, R.layout.dialog_assembly_pay, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(view).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawable(null);
        ImageView close = view.findViewById(R.id.close);
        TextView tv_content = view.findViewById(R.id.tvContent);

        RadioButton rb_pay_mode_wx = view.findViewById(R.id.dialog_rb_pay_mode_wx);
        RadioButton rb_pay_mode_ali = view.findViewById(R.id.dialog_rb_pay_mode_ali);
        RadioButton rb_pay_mode_hui_wx = view.findViewById(R.id.dialog_rb_pay_mode_hf_wx);
        RadioButton rb_pay_mode_hui_wx_other = view.findViewById(R.id.dialog_rb_pay_mode_hf_wx_other);
        RadioButton rb_pay_mode_hui_ali = view.findViewById(R.id.dialog_rb_pay_mode_hf_ali);
        RadioButton rb_pay_mode_abc = view.findViewById(R.id.dialog_rb_pay_mode_abc);
        RadioButton rb_pay_mode_abc_app = view.findViewById(R.id.dialog_rb_pay_mode_abc_app);
        RadioButton rb_pay_mode_abc_h5 = view.findViewById(R.id.dialog_rb_pay_mode_abc_h5);

        // Everything starts hidden; the payTypes loop below turns on only the allowed options.
        rb_pay_mode_wx.setVisibility(View.GONE);
        rb_pay_mode_ali.setVisibility(View.GONE);
        rb_pay_mode_hui_wx.setVisibility(View.GONE);
        rb_pay_mode_hui_ali.setVisibility(View.GONE);
        rb_pay_mode_hui_wx_other.setVisibility(View.GONE);
        rb_pay_mode_abc.setVisibility(View.GONE);
        rb_pay_mode_abc_app.setVisibility(View.GONE);
        rb_pay_mode_abc_h5.setVisibility(View.GONE);

        // WEIXIN and ZHIFUBAO are compared with +1 because assemblyType stores them offset by one.
        rb_pay_mode_wx.setChecked(assemblyType == PAYMENT_WEIXIN + 1);
        rb_pay_mode_ali.setChecked(assemblyType == PAYMENT_ZHIFUBAO + 1);
        rb_pay_mode_hui_wx.setChecked(assemblyType == PAYMENT_HUI_WEIXIN);
        rb_pay_mode_hui_ali.setChecked(assemblyType == PAYMENT_HUI_ZHIFUBAO);
        rb_pay_mode_hui_wx_other.setChecked(assemblyType == PAYMENT_HUI_WEIXIN_OTHER);
        rb_pay_mode_abc.setChecked(assemblyType == PAYMENT_ABC);
        rb_pay_mode_abc_app.setChecked(assemblyType == PAYMENT_ABC_APP);
        rb_pay_mode_abc_h5.setChecked(assemblyType == PAYMENT_ABC_H5);

        if (!TextUtils.isEmpty(abcText)) {
            rb_pay_mode_abc_app.setText(abcText);
        }


        if (!TextUtils.isEmpty(payTypes)) {
            String[] types = payTypes.split(",");
            for (String s : types) {
                switch (s) {
                    case "1":
                        rb_pay_mode_wx.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        rb_pay_mode_ali.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        rb_pay_mode_hui_wx.setVisibility(View.VISIBLE);
                        break;
                    case "22":
                        rb_pay_mode_hui_wx_other.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        rb_pay_mode_hui_ali.setVisibility(View.VISIBLE);
                        break;
                    case "29":
                        rb_pay_mode_abc.setVisibility(View.VISIBLE);
                        break;
                    case "30":
                        rb_pay_mode_abc_app.setVisibility(View.VISIBLE);
                        break;
                    case "31":
                        rb_pay_mode_abc_h5.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        // The remaining cash part is finPrice minus the balance, worked out with BigDecimal; for
        // example, 30.00 minus 12.50 shows 17.50.
        BigDecimal finPriceValue = new BigDecimal(finPrice);
        BigDecimal amountValue = new BigDecimal(amount);
        tv_content.setText("请再选择一个方式支付剩余¥" + CommonUtils.formatDouble1(finPriceValue.subtract(amountValue).doubleValue()));
        close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                alertDialog.cancel();
            }
        });
        rb_pay_mode_ali.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                // Each option records its method in assemblyType, closes this dialog, and opens
                // the confirm dialog in edit mode so the user can come back here.
                assemblyType = PAYMENT_ZHIFUBAO + 1;
                alertDialog.cancel();
                showAssemblyPayDialog(true);

            }
        });


        rb_pay_mode_wx.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                assemblyType = PAYMENT_WEIXIN + 1;
                alertDialog.cancel();
                showAssemblyPayDialog(true);

            }
        });
        rb_pay_mode_hui_wx.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = PAYMENT_HUI_WEIXIN;
                alertDialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        rb_pay_mode_hui_ali.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                assemblyType = PAYMENT_HUI_ZHIFUBAO;
                alertDialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        //汇付微信小程序支付
        rb_pay_mode_hui_wx_other.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = PAYMENT_HUI_WEIXIN_OTHER;
                alertDialog.cancel();
                showAssemblyPayDialog(true);


            }
        });
        rb_pay_mode_abc.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                assemblyType = PAYMENT_ABC;
                alertDialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        rb_pay_mode_abc_app.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                assemblyType = PAYMENT_ABC_APP;
                alertDialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        rb_pay_mode_abc_h5.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                assemblyType = PAYMENT_ABC_H5;
                alertDialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
    }

    /**
     * Loads the account balance and the 贝豆 count. When no data comes back the 贝豆 row is hidden;
     * getHuLayoutInit decides whether to show it.
     */
    private void updateUserInfo() {
        ApiUser.getParentPrice(mContext, new ResponseModel<ParentBalanceModel>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                llHu.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ParentBalanceModel parentBalanceModel) {
                if (parentBalanceModel != null) {
                    // The balance comes in fen; for example, 1250 becomes an amount of 12.50, and
                    // setAmountShow then updates the balance option.
                    amount = parentBalanceModel.getBalance() / 100.0;
                    setAmountShow();

                    // 贝豆 are read only when useOnlineServer() is false; otherwise none are offered.
                    if (!FrameworkLibManager.getLibListener().useOnlineServer()) {
                        kNumber = parentBalanceModel.getKbi();
                        getHuLayoutInit();
                    } else {
                        kNumber = 0;
                    }
                } else {
                    llHu.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called both after the balance reply and after the rules reply. The 贝豆 row shows only once
     * kNumber is above 0 and useScorePay is 1, so whichever reply arrives last makes it visible.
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
     * Fetches the catering rules for the record's ckId and customerId. They give the allowed
     * method codes, the 贝豆 permission and the mini-program id, and each code shows its radio
     * button.
     */
    private void updatePayType() {
        mDialog.showLoadingDialog();
        ApiPackagePay.getCateringRules(mContext, model.getCkId(), model.getCustomerId(), new ResponseModel<RulesModel>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.closeDialog();
                mToast.showMessage(errorMessage);
            }

            @Override
            public void onSuccess(RulesModel rulesModel) {
                mDialog.closeDialog();
                if (rulesModel != null) {
                    payTypes = rulesModel.getPayTypes();
                    useScorePay = rulesModel.getUseScorePay();
                    // The label is applied again here in case the template reply came back before
                    // the rules.
                    if (!TextUtils.isEmpty(abcText)) {
                        rb_pay_mode_abc_app.setText(abcText);
                    }
                    if (useScorePay == 1) {
                        getHuLayoutInit();
                    }
                    if (!TextUtils.isEmpty(payTypes)) {
                        String[] types = payTypes.split(",");
                        for (String s : types) {
                            switch (s) {
                                case "1":
                                    rb_pay_mode_wx.setVisibility(View.VISIBLE);
                                    break;
                                //(识别码：2支付宝、4支付宝汇付)
                                case "2":
                                    rb_pay_mode_ali.setVisibility(View.VISIBLE);
                                    break;
                                case "3":
                                    rbPayModeHuiWx.setVisibility(View.VISIBLE);
                                    break;
                                case "22":
                                    gh_Id = rulesModel.getWxMaAppId();
                                    rbPayModeHuiWxOther.setVisibility(View.VISIBLE);
                                    break;
                                case "4":
                                    rbPayModeHuiAli.setVisibility(View.VISIBLE);
                                    break;
                                case "29":
                                    rb_pay_mode_abc.setVisibility(View.VISIBLE);
                                    break;
                                case "30":
                                    rb_pay_mode_abc_app.setVisibility(View.VISIBLE);
                                    break;
                                case "31":
                                    rb_pay_mode_abc_h5.setVisibility(View.VISIBLE);
                                    break;
                                case "26":
                                case "27":
                                    ll_more.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Confirm dialog for a payment that uses the balance. It shows the balance part as "-¥" plus
     * the smaller of finPrice and amount, and the cash left for the second method. canEdit picks
     * between going back to the method picker (edit) and going back to the choose dialog (cancel).
     */
    private void showAssemblyPayDialog(boolean canEdit) {
        View view = View.inflate(mContext, R.layout.dialog_assembly_pay_result, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(view).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams layoutParams;
        layoutParams = alertDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        alertDialog.getWindow().setAttributes(layoutParams);
        ImageView close = view.findViewById(R.id.close);
        TextView edit = view.findViewById(R.id.edit);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView name = view.findViewById(R.id.name);
        TextView price = view.findViewById(R.id.price);
        TextView back = view.findViewById(R.id.back);
        TextView tv_content = view.findViewById(R.id.tvContent);
        TextView tv_name = view.findViewById(R.id.tv_name);
        final TextView tvAmount = view.findViewById(R.id.amount);
        TextView payMoney = view.findViewById(R.id.pay_money);
        TextView payConfirm = view.findViewById(R.id.pay_confirm);
        LinearLayout payMode = alertDialog.findViewById(R.id.pay_mode);
        edit.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        cancel.setVisibility(canEdit ? View.GONE : View.VISIBLE);
        // The shown text is parsed back into balance on confirm, so its format must stay "-¥"
        // followed by a plain number.
        tvAmount.setText("-¥" + (finPrice < amount ? finPrice : amount));
        // When the balance is short, the cash part and the second method are shown; when it covers
        // everything, only the method label is shown.
        if (finPrice > amount) {
            name.setText("组合支付");
            payMode.setVisibility(View.VISIBLE);
        } else {
            name.setText("支付方式");
            payMode.setVisibility(View.GONE);
        }
        tv_name.setText(getPayText());
        Drawable pay_mode = getResources().getDrawable(R.drawable.pay_mode_wx);
        switch (assemblyType) {
            case PAYMENT_WEIXIN + 1:
            case PAYMENT_HUI_WEIXIN:
            case PAYMENT_HUI_WEIXIN_OTHER:
                pay_mode = getResources().getDrawable(R.drawable.pay_mode_wx);
                break;
            case PAYMENT_ZHIFUBAO + 1:
            case PAYMENT_HUI_ZHIFUBAO:
                pay_mode = getResources().getDrawable(R.drawable.pay_mode_alipay);
                break;
            case PAYMENT_ABC:
            case PAYMENT_ABC_APP:
            case PAYMENT_ABC_H5:
                pay_mode = getResources().getDrawable(R.drawable.pay_mode_abc);
                break;
        }
        /// 这一步必须要做,否则不会显示.
        tv_name.setCompoundDrawablesWithIntrinsicBounds(pay_mode, null, null, null);
        BigDecimal finPriceValue = new BigDecimal(finPrice);
        BigDecimal amountValue = new BigDecimal(this.amount);
        // The first three characters, the "需支付" label, get the smaller style.
        SpannableString span = new SpannableString("需支付¥" + CommonUtils.formatDouble1(finPriceValue.subtract(amountValue).doubleValue()));
        span.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle1), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(tv_pay_money.getText().toString());
        tv_content.setText(packageName);
        payMoney.setText(span, TextView.BufferType.SPANNABLE);
        close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                alertDialog.cancel();
            }
        });
        back.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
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
        payConfirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                alertDialog.cancel();
                // The balance part is read from the shown text and turned into fen; for example,
                // finPrice 30.00 and amount 12.50 show "-¥12.5", which gives 1250. orderSubmit
                // then sends 1750 as cash.
                balance = new BigDecimal(tvAmount.getText().toString().replace("-¥", "")).multiply(new BigDecimal(100)).intValue();
                // When an allergen choice is required and none is set, a notice is shown and
                // nothing is submitted.
                if (ifSpecial == 1) {
                    if (specialId < 0) {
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
        cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showAssemblyPayChooseDialog();
                alertDialog.cancel();
            }
        });
    }

    /**
     * Offers to use the balance with the method checked on the main screen. It copies that method
     * into assemblyType, so orderSubmit dispatches by assemblyType even if balance stays 0.
     */
    private void showAssemblyPayChooseDialog() {
        // The field is cleared before the local TextView of the same name hides it for the rest of
        // this method; paying straight from here sends no balance.
        balance = 0;
        View view = View.inflate(mContext, R.layout.dialog_assembly_pay_choose, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(view).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams layoutParams;
        layoutParams = alertDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        alertDialog.getWindow().setAttributes(layoutParams);
        ImageView close = view.findViewById(R.id.close);
        TextView balance = view.findViewById(R.id.tv_balance);
        TextView pay = view.findViewById(R.id.pay_confirm);
        TextView name = view.findViewById(R.id.price);
        TextView content = view.findViewById(R.id.tvContent);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView use = view.findViewById(R.id.use);
        name.setText(tv_pay_money.getText().toString());
        content.setText(packageName);
        balance.setText("有" + CommonUtils.formatDouble1(amount) + "元可用余额付款");
        Drawable pay_mode = getResources().getDrawable(R.drawable.pay_mode_wx);
        // Only one main radio can be checked, so only one of these blocks sets assemblyType and
        // the icon.
        if (rb_pay_mode_wx.isChecked()) {
            assemblyType = PAYMENT_WEIXIN + 1;
            pay_mode = getResources().getDrawable(R.drawable.pay_mode_wx);
        }
        if (rb_pay_mode_ali.isChecked()) {
            assemblyType = PAYMENT_ZHIFUBAO + 1;
            pay_mode = getResources().getDrawable(R.drawable.pay_mode_alipay);
        }
        if (rbPayModeHuiWx.isChecked()) {
            assemblyType = PAYMENT_HUI_WEIXIN;
            pay_mode = getResources().getDrawable(R.drawable.pay_mode_wx);
        }
        if (rbPayModeHuiAli.isChecked()) {
            assemblyType = PAYMENT_HUI_ZHIFUBAO;
            pay_mode = getResources().getDrawable(R.drawable.pay_mode_alipay);
        }
        if (rbPayModeHuiWxOther.isChecked()) {
            assemblyType = PAYMENT_HUI_WEIXIN_OTHER;
            pay_mode = getResources().getDrawable(R.drawable.pay_mode_wx);
        }
        if (rb_pay_mode_abc.isChecked()) {
            assemblyType = PAYMENT_ABC;
            pay_mode = getResources().getDrawable(R.drawable.pay_mode_abc);
        }
        if (rb_pay_mode_abc_app.isChecked()) {
            assemblyType = PAYMENT_ABC_APP;
            pay_mode = getResources().getDrawable(R.drawable.pay_mode_abc);
        }
        if (rb_pay_mode_abc_h5.isChecked()) {
            assemblyType = PAYMENT_ABC_H5;
            pay_mode = getResources().getDrawable(R.drawable.pay_mode_abc);
        }
        tv_name.setText(getPayText());
        /// 这一步必须要做,否则不会显示.
        tv_name.setCompoundDrawablesWithIntrinsicBounds(pay_mode, null, null, null);
        close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                alertDialog.cancel();
            }
        });
        pay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                alertDialog.cancel();
                if (ifSpecial == 1) {
                    if (specialId < 0) {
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
        // Choosing to use the balance opens the confirm dialog without the edit link; its cancel
        // button returns here.
        use.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showAssemblyPayDialog(false);
                alertDialog.cancel();


            }
        });
    }

    /**
     * Popup for choosing how many 贝豆 to apply. It restores the last committed option from
     * localHuChange. The row checkboxes change only the preview; tvClose commits the choice into
     * finPrice and the current* fields.
     */
    private void showHuPop() {
        final View popupView = LayoutInflater.from(mContext).inflate(R.layout.pop_hudou_layout, null);
        rlNo = popupView.findViewById(R.id.rlNo);
        rlAll = popupView.findViewById(R.id.rlAll);
        rlLow = popupView.findViewById(R.id.rlLow);
        rlCustom = popupView.findViewById(R.id.rlCustom);
        tvAll = popupView.findViewById(R.id.tvAll);
        tvLow = popupView.findViewById(R.id.tvLow);
        cbNo = popupView.findViewById(R.id.cbNo);
        cbAll = popupView.findViewById(R.id.cbAll);
        cbLow = popupView.findViewById(R.id.cbLow);
        cbCustom = popupView.findViewById(R.id.cbCustom);
        TextView tvClose = popupView.findViewById(R.id.tvClose);
        TextView tvRule = popupView.findViewById(R.id.tvRule);
        TextView tvBalance = popupView.findViewById(R.id.tvBalance);
        TextView tvHint = popupView.findViewById(R.id.tvHint);
        TextView tvDiscounts = popupView.findViewById(R.id.tvDiscounts);
        final EditText edCustomHu = popupView.findViewById(R.id.edCustomHu);
        llCustomHu = popupView.findViewById(R.id.llCustomHu);
        ImageView imClose = popupView.findViewById(R.id.imClose);

        // With exactly 300 贝豆 the fixed 300 option is the only one besides none, so "all" and
        // custom are hidden.
        if (kNumber == 300) {
            rlAll.setVisibility(View.GONE);
            rlCustom.setVisibility(View.GONE);
        }
        // Below 300 usable 贝豆 the fixed option is hidden and "all" is offered instead.
        if (usableKMoney < 300) {
            rlLow.setVisibility(View.GONE);
            rlAll.setVisibility(View.VISIBLE);
        }

        // The custom field and its yuan preview start from the last committed custom count.
        edCustomHu.setText(localEditHu + "");
        tvDiscounts.setText(CommonUtils.formatDoubleYuan(localEditHu));

        // Restores the checkbox and the current values for the last committed option, so closing
        // with the X keeps the previous choice.
        if (localHuChange == 0) {
            setAllFalse();
            cbNo.setChecked(true);
            localHuChange = 0;
            currentDiscounts = 0.00;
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
        // The allowed custom range shown to the user runs from 1 to usableKMoney, the same limits
        // tvClose enforces.
        tvHint.setText("本单您可使用1-" + usableKMoney + "个贝豆哦");

        SpannableString lowText = new SpannableString("抵扣¥3.00使用300贝豆");
        // Characters 2 to 7 are "¥3.00", which gets the highlight style.
        lowText.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle), 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLow.setText(lowText, TextView.BufferType.SPANNABLE);

        String disStr = CommonUtils.formatDouble1(discounts);
        SpannableString all = new SpannableString("抵扣¥" + disStr + "使用" + usableKMoney + "贝豆");
        // The highlight covers "¥" and the formatted discount, starting after the two-character
        // "抵扣" prefix.
        all.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle), 2, 2 + disStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAll.setText(all, TextView.BufferType.SPANNABLE);

        // 创建PopupWindow对象
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

        popupWindow.showAtLocation((View) $(R.id.llRoot), Gravity.BOTTOM, 0, 0);
        // Whichever way the popup closes, the dismiss listener undoes the window dimming from
        // setWindowBlack.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                setWindowReview();
            }
        });
        tvRule.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.lorbera.everymeal.BeiDouRuleActivity");
                startActivity(intent);
            }
        });

        edCustomHu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing updates only the preview. The count is taken, and committed to finPrice,
                // when tvClose is tapped.
                if (!StringUtils.isBlank(s.toString())) {
                    // The count is previewed with the same formatter the item prices use, so 150
                    // previews as a discount of 1.50.
                    long num = Integer.valueOf(s.toString());
                    tvDiscounts.setText(CommonUtils.formatDoubleYuan(num));
                } else {
                    tvDiscounts.setText("0.0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Row taps give single selection: clear all checkboxes, then check the one tapped. Nothing
        // is committed until tvClose.
        rlNo.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setAllFalse();
                cbNo.setChecked(true);
            }
        });
        rlAll.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setAllFalse();
                cbAll.setChecked(true);
            }
        });
        rlLow.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setAllFalse();
                cbLow.setChecked(true);
            }
        });
        rlCustom.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setAllFalse();
                llCustomHu.setVisibility(View.VISIBLE);
                cbCustom.setChecked(true);
            }
        });
        imClose.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Commits the checked option. Each branch sets the 贝豆 count and discount, then recomputes
        // finPrice from orderPrice so earlier choices are not subtracted again.
        tvClose.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (cbNo.isChecked()) {
                    type = 0;
                    localHuChange = 0;
                    currentDiscounts = 0;
                    currentUsableKMoney = 0;
                    finPrice = orderPrice;
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#333333"));
                } else if (cbAll.isChecked()) {
                    type = 1;
                    localHuChange = 1;
                    currentDiscounts = discounts;
                    currentUsableKMoney = usableKMoney;
                    // For example, an orderPrice of 20.00 with 5.00 of usable 贝豆 leaves a finPrice
                    // of 15.00.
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
                    // A blank custom value, or one outside 1 to usableKMoney, keeps the popup open
                    // with a message.
                    if (StringUtils.isBlank(edCustomHu.getText().toString())
                            || Integer.valueOf(edCustomHu.getText().toString()) < 1
                            || Integer.valueOf(edCustomHu.getText().toString()) > usableKMoney) {
                        mToast.showMessage("请输入范围内的贝豆数量");
                        return;
                    }
                    type = 1;
                    localHuChange = 3;
                    localEditHu = Integer.valueOf(edCustomHu.getText().toString());
                    // For example, a custom 150 gives a discount of 1.50 and, from an orderPrice
                    // of 20.00, a finPrice of 18.50.
                    currentDiscounts = localEditHu / 100.00;
                    currentUsableKMoney = localEditHu;
                    finPrice = DoubleUtil.sub(orderPrice, currentDiscounts);
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#FC4C34"));
                }
                tvHuChange.setText(currentDiscounts == 0 ? "去选择" : "-¥" + CommonUtils.formatDouble1(currentDiscounts));
                // Refreshes the balance option, since a lower finPrice may now be covered by the
                // balance.
                setAmountShow();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Fetches the text templates and shows the 贝豆 rules in a dialog only when that text is
     * present.
     */
    private void getRule() {
        ApiTextTemplate.getTemplateData(mContext, new ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.showMsgDialog("", errorMessage);
            }

            @Override
            public void onSuccess(AppTextTemplateModel model) {
                if (model != null && !StringUtils.isBlank(model.getHudouRules())) {
                    showHuHintDetail(model);
                }
            }
        });
    }

    /**
     * Uses the shared notificationDialog field, so a later dialog shown through that field
     * replaces this reference.
     */
    private void showHuHintDetail(AppTextTemplateModel model) {
        View view = View.inflate(mContext, R.layout.dialog_hu_hint_layout, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        TextView tvDialog = view.findViewById(R.id.tvDialog);
        tvDialog.setText(model.getHudouRules());
        tv_yes.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                notificationDialog.cancel();
            }
        });
    }

    /**
     * Clears every option and hides the custom input; it needs the popup views that showHuPop
     * binds.
     */
    public void setAllFalse() {
        llCustomHu.setVisibility(View.GONE);
        cbNo.setChecked(false);
        cbAll.setChecked(false);
        cbLow.setChecked(false);
        cbCustom.setChecked(false);
    }

    /**
     * Loads the allergen list once and then reuses the cache. On failure it undoes the dimming
     * that the click handler applied first.
     */
    private void getSpecial() {
        if (localSpecial == null) {
            ApiPackagePay.getPackageSetMenuSpecialt(mContext, new ResponseMoldel<List<SpecialtModel>>() {
                @Override
                public void onFailure(int status, String data) {
                    setWindowReview();
                    mDialog.showMsgDialog(null, data);
                }

                @Override
                public void onSuccess(List<SpecialtModel> specialtModels) {
                    localSpecial = specialtModels;
                    showSpecailPop(specialtModels);
                }
            });
        } else {
            showSpecailPop(localSpecial);
        }
    }

    private void showSpecailPop(final List<SpecialtModel> specialtModels) {
        final View popupView = LayoutInflater.from(mContext).inflate(R.layout.pop_specail_layout, null);
        RecyclerView ry_specail = popupView.findViewById(R.id.ry_specail);
        TextView tvHelp = popupView.findViewById(R.id.tv_help);
        TextView tvClose = popupView.findViewById(R.id.tvClose);
        ImageView imClose = popupView.findViewById(R.id.imClose);
        specailAdapter = new SpecailAdapter(mContext);
        specailAdapter.setSpecialtModels(specialtModels);
        ry_specail.setLayoutManager(new LinearLayoutManager(mContext));
        ry_specail.setAdapter(specailAdapter);
        specailAdapter.setOnItemClickListener(new SpecailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clears every item and then checks the tapped one, so exactly one item is checked
                // and tapping it again keeps it checked.
                List<SpecialtModel> models = specailAdapter.getSpecialtModels();
                SpecialtModel specialtModel = models.get(position);
                for (int i = 0; i < models.size(); i++) {
                    SpecialtModel item = models.get(i);
                    item.setChecked(false);
                }
                specialtModel.setChecked(!specialtModel.isChecked());
                specailAdapter.notifyDataSetChanged();
            }
        });
        // 创建PopupWindow对象
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

        popupWindow.showAtLocation((View) $(R.id.llRoot), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                setWindowReview();
            }
        });

        tvHelp.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.lorbera.user.HelpActivity");
                startActivity(intent);
            }
        });
        imClose.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Commits the checked allergen into specialId and the label; the popup stays open with a
        // message until one is chosen.
        tvClose.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                List<SpecialtModel> specialtModels = specailAdapter.getSpecialtModels();
                boolean ifC = false;
                for (int i = 0; i < specialtModels.size(); i++) {
                    SpecialtModel specialtModel = specialtModels.get(i);
                    if (specialtModel.isChecked()) {
                        specialId = specialtModels.get(i).getId();
                        tvSpecailName.setText(specialtModels.get(i).getContent());
                        ifC = true;
                    }
                }
                if (!ifC) {
                    mToast.showMessage("请选择过敏原");
                } else {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Told to the user when an allergen must be chosen before paying; it stops the submit path.
     */
    private void showMessage() {
        View view = View.inflate(mContext, R.layout.dialog_no_specail, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                notificationDialog.cancel();
            }
        });
    }

    /**
     * Caps the usable 贝豆 at the order total. For example, with an orderPrice of 12.50 and 500 贝豆,
     * 1250 > 500 gives 500 usable worth 5.00. With 2000 贝豆, 1250 usable give a discount of 12.50.
     */
    private void setDiscounts() {
        if (orderPrice * 10 * 10 > kNumber) {
            discounts = kNumber / 100.00;
            usableKMoney = kNumber;
        } else {
            discounts = orderPrice;
            usableKMoney = new BigDecimal(CommonUtils.formatDouble(orderPrice * 100)).intValue();
        }
        tvHuNumber.setText("贝豆共" + kNumber + "个");
    }

    /**
     * Syncs the balance option with amount and finPrice. It can be picked only when amount is
     * positive and covers finPrice, and the combined-payment shortcut shows when the balance
     * covers only part.
     */
    private void setAmountShow() {
        assembly.setVisibility((amount > 0 && amount < finPrice) ? View.VISIBLE : View.GONE);
        rb_pay_mode_amount.setClickable(amount >= finPrice && amount > 0);
        rb_pay_mode_amount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pay_mode_amount), null,
                (amount >= finPrice && amount > 0) ? getResources().getDrawable(R.drawable.btn_radio_pay) : null, null);


        SpannableString amountText = new SpannableString("账户余额" + "\n" + (amount >= finPrice && amount > 0 ? "可用余额：¥" : "余额不足，剩余：¥")
                + CommonUtils.formatDouble1(this.amount));
        // Index 5 skips "账户余额" and the newline, so only the second line gets the smaller style.
        amountText.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle1), 5, amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rb_pay_mode_amount.setText(amountText, TextView.BufferType.SPANNABLE);
        // If a new finPrice makes a checked balance option too small, it is unchecked; if the
        // balance still covers finPrice, balance is reset to the new finPrice in fen.
        if (rb_pay_mode_amount.isChecked()) {
            if (this.amount < finPrice) {
                rb_pay_mode_amount.setChecked(false);
            }
            if (this.amount >= finPrice) {
                balance = new BigDecimal(finPrice * 10 * 10).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            }
        }
    }

    /**
     * Creates the order on the server and then routes payment. Beforehand, finPrice, balance,
     * currentUsableKMoney and assemblyType must already reflect the user's choices, because
     * getPayType and the dispatch both read them.
     */
    private void orderSubmit() {
        mDialog.showLoadingDialog();
        // All amounts are sent in fen as ints: the order total, the 贝豆 count, the balance part,
        // and the cash part (finPrice in fen minus balance). Example: finPrice 20.00 with balance
        // 1500 sends cash 500. Fractions of a fen are rounded.
        ApiFoodMenu.signSubmit(mContext, model.getAssigningPlanId(), model.getAssigningPlanId(), getPayType(),
                new BigDecimal(orderPrice * 10 * 10).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(), currentUsableKMoney,
                balance, new BigDecimal(finPrice * 10 * 10 - balance).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(), model.getSetmealId(),
                model.getAssigningPlantRemark(), model.getCkId(), model.getCustomerId(), model.getOrgId(), model.getDinerId(),model.getId(),
                recordItemsModels, new ResponseModel<OrderSubmitModel>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        mDialog.closeDialog();
                        mToast.showMessage(errorMessage, 3000);
                    }

                    @Override
                    public void onSuccess(OrderSubmitModel orderSubmitModel) {
                        mDialog.closeDialog();
                        // The server's order id doubles as the order number passed to every
                        // payment call.
                        if (orderSubmitModel == null) return;
                        orderId = orderSubmitModel.getCateringOrderId();
                        orderNo = "" + orderSubmitModel.getCateringOrderId();
                        payType = orderSubmitModel.getPayType();
                        buyEndTime = orderSubmitModel.getBuyEndTime();
                        // When no cash is due, the order is settled with 贝豆 and balance alone, and
                        // no SDK is opened.
                        if (orderSubmitModel.getActualCashAmount() == 0) {
                            getDouAndBalancePayForPatriarch();
                        } else {
                            // The first match wins. "checked && balance == 0" catches a
                            // single-method payment from the main screen, while assemblyType
                            // catches a combined or chosen method.
                            if ((rb_pay_mode_wx.isChecked() && balance == 0) || assemblyType == PAYMENT_WEIXIN + 1) {
                                pay(PAYMENT_WEIXIN);
                            } else if ((rb_pay_mode_ali.isChecked() && balance == 0) || assemblyType == PAYMENT_ZHIFUBAO + 1) {
                                pay(PAYMENT_ZHIFUBAO);
                            } else if (rb_pay_mode_union.isChecked()) {
                                pay(PAYMENT_UNIPAY);
                            } else if ((rbPayModeHuiWx.isChecked() && balance == 0) || assemblyType == PAYMENT_HUI_WEIXIN) {
                                pay(PAYMENT_HUI_WEIXIN);
                            } else if ((rbPayModeHuiAli.isChecked() && balance == 0) || assemblyType == PAYMENT_HUI_ZHIFUBAO) {
                                pay(PAYMENT_HUI_ZHIFUBAO);
                            } else if ((rbPayModeHuiWxOther.isChecked() && balance == 0) || assemblyType == PAYMENT_HUI_WEIXIN_OTHER) {
                                pay(PAYMENT_HUI_WEIXIN_OTHER);
                            } else if (rb_pay_mode_qrcode.isChecked()) {//扫码支付
                                // The payment-code method leaves this screen for the code screen
                                // and passes the record's ids.
                                Intent intent = new Intent(mContext, QrcodePayActivity.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("packageName", packageName);
                                intent.putExtra("name", model.getDinerName());
                                intent.putExtra("isSign", true);
                                intent.putExtra("dinnerId", model.getDinerId());
                                intent.putExtra("ckId", model.getCkId());
                                intent.putExtra("customerId", model.getCustomerId());
                                startActivity(intent);
                                finish();
                            } else if ((rb_pay_mode_abc.isChecked() && balance == 0) || assemblyType == PAYMENT_ABC) {
                                pay(PAYMENT_ABC);
                            } else if ((rb_pay_mode_abc_app.isChecked() && balance == 0) || assemblyType == PAYMENT_ABC_APP) {
                                pay(PAYMENT_ABC_APP);
                            } else if ((rb_pay_mode_abc_h5.isChecked() && balance == 0) || assemblyType == PAYMENT_ABC_H5) {
                                pay(PAYMENT_ABC_H5);
                            }
                        }
                    }
                });
    }

    /**
     * Asks the server to settle the order without cash. Whether the call succeeds or fails, the
     * order state is checked two seconds later, and that check decides where the user goes.
     */
    private void getDouAndBalancePayForPatriarch() {
        mDialog.showLoadingDialog();
        ApiPay.getDouAndBalancePayForPatriarch(mContext, orderNo, payType, new ResponseModel<String>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mOrderHandler.sendEmptyMessageDelayed(1, 2 * 1000);
            }

            @Override
            public void onSuccess(String s) {
                mOrderHandler.sendEmptyMessageDelayed(1, 2 * 1000);
            }
        });
    }

    /**
     * Maps the current choices to the pay type code sent with the order. The first matching rule
     * wins, so the order of the checks matters.
     */
    private int getPayType() {
        //贝豆全抵，传0
        if (finPrice == 0 && currentUsableKMoney == new BigDecimal(CommonUtils.formatDouble(orderPrice * 100)).intValue() && balance == 0 && currentUsableKMoney > 0) {
            return 0;
        }

        // Code 9 is returned when balance alone pays finPrice, what is left after 贝豆, in fen.
        // Example: finPrice 20.00 and balance 2000 returns 9.
        if (new BigDecimal(CommonUtils.formatDouble(finPrice * 100)).intValue() - balance == 0) {
            return 9;
        }

        // Each external method returns one code when combined with the balance (balance > 0) and
        // another when used alone.
        if ((rb_pay_mode_wx.isChecked() && balance == 0) || assemblyType == PAYMENT_WEIXIN + 1) {
            return balance > 0 ? 17 : 8;
        }

        if ((rb_pay_mode_ali.isChecked() && balance == 0) || assemblyType == PAYMENT_ZHIFUBAO + 1) {
            return balance > 0 ? 18 : 7;
        }

        //汇付微信
        if ((rbPayModeHuiWx.isChecked() && balance == 0) || assemblyType == PAYMENT_HUI_WEIXIN) {
            return balance > 0 ? 15 : 13;
        }

        //汇付支付宝
        if ((rbPayModeHuiAli.isChecked() && balance == 0) || assemblyType == PAYMENT_HUI_ZHIFUBAO) {
            return balance > 0 ? 16 : 14;
        }

        //汇付微信 小程序
        if ((rbPayModeHuiWxOther.isChecked() && balance == 0) || assemblyType == PAYMENT_HUI_WEIXIN_OTHER) {
            return balance > 0 ? 23 : 22;
        }

        if (rb_pay_mode_qrcode.isChecked()) {
            return 26;
        }

        if ((rb_pay_mode_abc.isChecked() && balance == 0) || assemblyType == PAYMENT_ABC) {
            return 29;
        }

        if ((rb_pay_mode_abc_app.isChecked() && balance == 0) || assemblyType == PAYMENT_ABC_APP) {
            return 30;
        }

        if ((rb_pay_mode_abc_h5.isChecked() && balance == 0) || assemblyType == PAYMENT_ABC_H5) {
            return 31;
        }

        //其它都传0
        return 0;
    }

    /**
     * Label for the method in assemblyType, shown in the combined-payment dialogs; it is empty
     * when no method is set.
     */
    private String getPayText() {
        switch (assemblyType) {
            case PAYMENT_WEIXIN + 1:
                return getString(R.string.pay_mode_wx);
            case PAYMENT_ZHIFUBAO + 1:
                return getString(R.string.pay_mode_alipay);
            case PAYMENT_HUI_ZHIFUBAO:
                return getString(R.string.pay_mode_hui_alipay);
            case PAYMENT_HUI_WEIXIN:
                return getString(R.string.pay_mode_hui_wx);
            case PAYMENT_HUI_WEIXIN_OTHER:
                return "汇付微信支付";
            case PAYMENT_ABC:
                return getString(R.string.pay_mode_abc);
            case PAYMENT_ABC_APP:
                return !TextUtils.isEmpty(abcText) ? abcText : getString(R.string.pay_mode_abc_app);
            case PAYMENT_ABC_H5:
                return getString(R.string.pay_mode_abc_h5);
            default:
                return "";
        }

    }

    /**
     * Dims the activity window behind a popup; it stores lp, which setWindowReview needs, so this
     * must run first.
     */
    private void setWindowBlack() {
        lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
    }

    private void setWindowReview() {
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * The no-argument Handler binds to the thread that creates the activity, so checkOrder runs on
     * the main thread; message 1 means "check the order state".
     */
    private Handler mOrderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    checkOrder();
                    break;
            }
        }
    };

    /**
     * Polls the order once. It posts event 111 on every reply, opens the detail screen on status 1
     * and the success screen on status 2, and leaves the user here on any other status.
     */
    private void checkOrder() {
        if (orderId == 0) return;
        mDialog.showLoadingDialog();
        ApiPackagePay.getOrderState(mContext, orderId, new ResponseModel<NewOrderDetailModel>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.closeDialog();
                mToast.showMessage(errorMessage);
            }

            @Override
            public void onSuccess(NewOrderDetailModel orderDetailModel) {
                mDialog.closeDialog();
                EventBus.getDefault().post(new EventCenter<>(111));
                if (orderDetailModel.getStatus() == 1) {
                    Intent intent = new Intent();
                    intent.setAction("com.sx.everymeal.MyOrderDetailActivity");
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                    finish();
                } else if (orderDetailModel.getStatus() == 2) {
                    toPaySuccessActivity();
                }
            }
        });
    }

    private void toPaySuccessActivity() {
        Intent intent = new Intent();
        intent.setAction("com.sx.everymeal.PaySucessActivity");
        intent.putExtra("packageName", packageName);
        intent.putExtra("name", model.getDinerName());
        intent.putExtra("orderId", orderId);
        intent.putExtra("isSign", true);
        startActivity(intent);
        finish();
    }

    /**
     * After returning from an external payment app, schedules one order check two seconds later,
     * but only if an order exists and one of the listed app-switching methods was chosen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (orderId == 0) return;
        if (rb_pay_mode_wx.isChecked() || rbPayModeHuiWx.isChecked()
                || rbPayModeHuiAli.isChecked() || rbPayModeHuiWxOther.isChecked()
                || rb_pay_mode_abc.isChecked()
                || rb_pay_mode_abc_app.isChecked()
                || rb_pay_mode_abc_h5.isChecked()
                || assemblyType == PAYMENT_WEIXIN + 1 || assemblyType == PAYMENT_HUI_WEIXIN
                || assemblyType == PAYMENT_HUI_ZHIFUBAO || assemblyType == PAYMENT_HUI_WEIXIN_OTHER
                || assemblyType == PAYMENT_ABC || assemblyType == PAYMENT_ABC_APP
                || assemblyType == PAYMENT_ABC_H5) {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2 * 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result of the union payment screen to its manager.
        UnipayManager.activityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the payment flow for one method code. The progress dialog is shown and then dismissed
     * when the launch call returns, not when payment ends.
     */
    public void pay(int payType) {
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("支付中，请稍后...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        switch (payType) {
            case PAYMENT_WEIXIN:
                WXManager.pay(this, orderNo, this.payType, mHandler, this.onPayListener);
                break;
            case PAYMENT_ZHIFUBAO:
                requestPermissionAlipay();
                break;
            case PAYMENT_HUI_ZHIFUBAO:
                requestPermissionAlipay();
                break;
            case PAYMENT_UNIPAY:
                UnipayManager.pay(this, orderNo, finPrice, mHandler, this.onPayListener);
                break;
            case PAYMENT_HUI_WEIXIN:
                WXManager.huiPay(this, orderNo, this.payType, this.onPayListener);
                break;
            case PAYMENT_HUI_WEIXIN_OTHER:
                // With no mini-program id from the rules, nothing is launched and only the
                // progress dialog flashes.
                if (TextUtils.isEmpty(gh_Id)) {
                    break;
                }
                IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                if (!wxApi.isWXAppInstalled()) {
                    mToast.showMessage(getString(R.string.pay_wx_uninstalled));
                    break;
                }
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                //要使用的小程序原始id
                req.userName = gh_Id;
                // The mini-program page gets the order number, the user token, the pay type and
                // the purchase end time as query parameters.
                req.path = "pages/payment/payment?orderIds=" + orderNo + "&token=" + UserPreferences.getToken()
                        + "&appPackage=com.sx.everymeal" + "&payType=" + this.payType + "&systemType=1&sourceType=1" + "&payTime="
                        + buyEndTime;
                req.miniprogramType = 0;
                wxApi.sendReq(req);
                break;
            case PAYMENT_ABC:
                AbcPay.wxPay(this, orderNo, this.payType, this.onPayListener);
                break;
            case PAYMENT_ABC_APP:
                AbcPay.AppPay(this, orderNo, this.payType, this.onPayListener);
                break;
            case PAYMENT_ABC_H5:
                AbcPay.H5Pay(this, orderNo, this.payType, this.onPayListener);
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    /**
     * Every outcome, including failure, schedules a state check two seconds later, so the server's
     * order status decides the next screen.
     */
    private OnPayListener onPayListener = new OnPayListener() {

        @Override
        public void onSuccess() {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2 * 1000);
        }

        @Override
        public void onFail(String message) {
            mToast.showMessage(message);
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2 * 1000);
        }

        @Override
        public void onConfirmedIn() {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2 * 1000);
        }

    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the shared manager that tracks pending requests.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Chooses the Alipay entry: the aggregated flow when that option or its combined type is
     * picked, and the direct flow otherwise.
     */
    private void requestPermissionAlipay() {
        if(rbPayModeHuiAli.isChecked() || assemblyType == PAYMENT_HUI_ZHIFUBAO){
            ZfbManager.huiPay(this, orderNo, payType, onPayListener);
        }else {
            ZfbManager.pay(this, orderNo, payType, mHandler, this.onPayListener);
        }
    }
}
