/*
 * Shows one meal package and walks the diner through choosing a supply plan, a payment cycle, meal
 * types and dining days, then hands off to payment, meal sign-up or preferred-meal choice. The
 * three adapters hold the very lists planModels, planListModels and packageMealModels, so each
 * change clears and refills them in place and then notifies. update loads the plans, picks the
 * first plan and cycle, and getPackageMealList builds the meals from that cycle's first paid lot,
 * or else its first sign-up lot. After a selection changes, isSelectMealFirst or a packageNum
 * adjustment runs, then getHintLayout recomputes price and visibility through getAllPrice.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AssigningPaymentPlanListModel;
import com.lorbera.framework.model.AssigningPaymentPlanLotListModel;
import com.lorbera.framework.model.AssigningPlanModel;
import com.lorbera.framework.model.AssigningTimeListModel;
import com.lorbera.framework.model.MealTypesModel;
import com.lorbera.framework.model.NewPackageListModel;
import com.lorbera.framework.model.PackageMealModel;
import com.lorbera.framework.model.PackageTypeModel;
import com.lorbera.framework.model.ProductionConfigVO;
import com.lorbera.framework.model.RoleAgreeModel;
import com.lorbera.framework.model.SetmealApplyRangeDetailListModel;
import com.lorbera.framework.model.SetmealApplyRangeListModel;
import com.lorbera.framework.model.TeacherFoodDateBigBinder;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.FlyBanner;
import com.lorbera.framework.ui.widgets.LineFeedLayoutManager;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.anaciCn;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.model.CommitPayModeItemModel;
import com.lorbera.user.model.PackageDetailMealOptModel;
import com.lorbera.user.ui.adapter.PackageDetailFrequencyAdapter;
import com.lorbera.user.ui.adapter.PackageDetailMealAdapter;
import com.lorbera.user.ui.adapter.PackageDetailTimeAdapter;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 套餐详情（含就餐报名）
 */
public class NewTeacherPackageDetailActivity extends BaseActivity {
    private ImageView im_back;
    private ImageView iv_bottom;
    private TextView tvPrice, tv_order_num;
    private TextView tvMealCalendar;//修改日历
    private TextView tvPayPrice;//支付金额
    private TextView tv_package_number;
    private TextView tvMealName;
    private TextView tvIntroduce,tv_old_price;
    private LinearLayout ll_select_info;//已选有餐次时显示
    private TextView tv_select_hint;  //餐次未选或未选管餐日期显示
    private TextView tv_price_detail;//有餐次或餐日历选型套餐明细
    private TextView tvRealMealNumber;//实际供餐餐次
    private LinearLayout llHint;//是否就餐选择
    private TextView tvBannerNumber;
    private FlyBanner banner_detail;//图片banner
    private RecyclerView recyclerView_package_time, recyclerView_package_frequency, recyclerView_meal_category;
    private LinearLayout llFrequency;
    private LinearLayout llMealCategory;
    private NestedScrollView nes_all;
    private LinearLayout ll_empty;
    private PackageDetailTimeAdapter timeAdapter;
    private PackageDetailFrequencyAdapter frequencyAdapter;
    private PackageDetailMealAdapter mealAdapter;
    private TextView tv_to_pay;
    private TextView tv_to_preference;

    /**
     * Every plan returned by update, appended in server order. timeAdapter shows this same list
     * object, and its selected position is the index used wherever a plan id is read.
     */
    private List<AssigningPlanModel> planModels = new ArrayList<>();
    /**
     * Payment cycles of the selected plan. frequencyAdapter holds this exact list, so it is only
     * cleared and refilled, never replaced; frequencyAdapter's position indexes it, and every lot
     * lookup in the class starts from that entry.
     */
    private List<AssigningPaymentPlanListModel> planListModels = new ArrayList<>();
    /**
     * Meal types offered by the chosen lot. mealAdapter shows this same list, and each entry's
     * select flag, together with the select flags of its days' MealTypesModel cells, is what
     * getAllPrice prices.
     */
    private List<PackageMealModel> packageMealModels = new ArrayList<>();
    /**
     * Kept equal to the number of entries in packageMealModels whose select flag is set: full-day
     * mode sets it to the list size or 0, otherwise each meal tap adds or subtracts one, and
     * isSelectMealFirst recounts it. getHintLayout hides the meal summary while it is 0.
     */
    private int packageNum = 0;//已选餐次数量
    /**
     * Full image URLs built from the package's comma-separated master map; its size is the
     * denominator of the banner page counter.
     */
    private List<String> imageUrl = new ArrayList<>();
    /**
     * Package read from the launch extras. initView uses it at once, and its id and price ranges
     * feed meal building, submission and preferred-meal queries.
     */
    private NewPackageListModel model;
    /**
     * Filled asynchronously by updateTypeName and only forwarded to the calendar screens, so a
     * calendar opened before that reply arrives gets whatever has been added so far.
     */
    private ArrayList<PackageTypeModel> packageTypeModels = new ArrayList<>();
    private LinearLayout ll_package_layout;

    /**
     * Rebuilt by every getAllPrice call from the selected meals, in list order; the calendar
     * helpers keep only days whose meal types intersect it.
     */
    private List<Integer> selectMealTypes = new ArrayList<>();//选择的餐次种类
    /**
     * Built in getAllPrice only when at least one day is counted, as entries each ending in '、',
     * for example 'A 3餐、B 2餐、'; toPreference drops the last character before passing it on, giving
     * 'A 3餐、B 2餐'.
     */
    private String selectMealTypeString;//选择的餐次种类汇总
    /**
     * Together with lotNumber, written by toPreference from the first sign-up lot and read by
     * orderSubmit right after, so both hold current values only on the sign-up path.
     */
    private String payStartTime;//缴费开始时间
    /**
     * Created by showAgreeDialog and cancelled by agreeSure after a successful confirmation.
     */
    private AlertDialog roleAgreeDialog;//角色协议对话框
    private int lotNumber;//批次号
    private TextView tv_yes;
    /**
     * Filled only by a preferred-meal reply that is still current; getAllPrice filters it down to
     * preferenceFoodSelectList, the options matching counted days, which is what the
     * preferred-meal screen receives.
     */
    private ArrayList<PackageDetailMealOptModel> preferenceFoodlist = new ArrayList<>();//全部可用的优选餐列表
    private ArrayList<PackageDetailMealOptModel> preferenceFoodSelectList = new ArrayList<>();//已选中的优选餐列表
    /**
     * The exact list object of the latest preferred-meal request. Replies compare against it by
     * identity to drop stale answers, and the sign-up branch of getPackageMealList sets it to null
     * so every pending reply is dropped.
     */
    private List<String> preferenceTimeList;//最近一次查询优选餐的日期
    /**
     * Created with the thread that constructs the activity, so it handles the countdown values
     * that showAgreeDialog's worker thread sends and only this thread touches tv_yes: a positive
     * value shows the seconds left and 0 enables the button. tv_yes is assigned in
     * showAgreeDialog, so these messages rely on that dialog having been built.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                tv_yes.setEnabled(true);
                tv_yes.setText("了解并确认同意");
            } else {
                tv_yes.setText("还需阅读" + msg.what + "秒");
            }
        }
    };
    /**
     * Only forwarded to the date view, and only when it was present in the extras.
     */
    private ProductionConfigVO productionConfigVO;//配置信息
    /**
     * When 1, meals are chosen all together: getPackageMealList and isSelectMealFirst select every
     * meal, and a tap on any meal toggles all of them. Any other value lets each meal toggle on
     * its own.
     */
    private int fullDayPay = 0;        //1:全日供餐

    /**
     * A productionConfigVO extra, when present, decides fullDayPay; otherwise the plain int extra
     * is used, defaulting to 0. initView reads model right away, so the launch extras must carry
     * it.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            model = extras.getParcelable("model");
            //如果不为空则为新的配置信息
            productionConfigVO = (ProductionConfigVO) extras.getSerializable("productionConfigVO");
            if (productionConfigVO != null) {
                fullDayPay = productionConfigVO.getFullDayPay();
            } else {
                fullDayPay = extras.getInt("fullDayPay", 0);
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_new_teacher_package_detail;
    }

    /**
     * initView must run before initListener, because the listeners attach to the adapters and
     * views it creates. updateTypeName and update both start network requests whose results arrive
     * later in their callbacks.
     */
    @Override
    protected void initViewsAndEvents() {
        initTitleBar("套餐", true);
        initView();
        ImmersionBar.with(this).transparentStatusBar().titleBar(mTitleBarView).statusBarDarkFont(true).init();
        initListener();
        updateTypeName();
        update();
    }

    /**
     * Binds the views, connects each RecyclerView to its adapter over the shared lists, and fills
     * the static header: name, introduction, banner images, and the starting price with its
     * struck-through original.
     */
    private void initView() {
        nes_all = $(R.id.nes_all);
        im_back = $(R.id.im_back);
        tvPrice = $(R.id.tv_price);
        ll_empty = $(R.id.ll_empty);
        iv_bottom = $(R.id.iv_bottom);
        tv_price_detail = $(R.id.tv_price_detail);
        ll_package_layout = $(R.id.ll_package_layout);
        llMealCategory = $(R.id.ll_meal_category);
        llFrequency = $(R.id.ll_frequency);
        tvPayPrice = $(R.id.tv_pay_price);
        tvMealName = $(R.id.tv_meal_name);
        ll_select_info = $(R.id.ll_select_info);
        tv_select_hint = $(R.id.tv_select_hint);
        tvRealMealNumber = $(R.id.tv_real_meal_number);
        tvMealCalendar = $(R.id.tv_meal_calendar);
        llHint = $(R.id.ll_hint);
        tvBannerNumber = $(R.id.tv_banner_number);
        banner_detail = $(R.id.banner_detail);
        tvIntroduce = $(R.id.tv_introduce);
        tv_order_num = $(R.id.tv_order_num);
        tv_package_number = $(R.id.tv_package_number);
        tv_to_preference = $(R.id.tv_to_preference);
        tv_old_price = $(R.id.tv_old_price);
        tv_to_pay = $(R.id.tv_to_pay);

        recyclerView_package_time = $(R.id.recyclerView_package_time);
        recyclerView_package_frequency = $(R.id.recyclerView_package_frequency);
        recyclerView_meal_category = $(R.id.recyclerView_meal_category);

        // Each list gets its own LineFeedLayoutManager with auto-measure on, so the RecyclerView
        // takes its height from its items inside the NestedScrollView.
        LineFeedLayoutManager timeManager = new LineFeedLayoutManager();
        timeManager.setAutoMeasureEnabled(true);
        LineFeedLayoutManager frequencyManager = new LineFeedLayoutManager();
        frequencyManager.setAutoMeasureEnabled(true);
        LineFeedLayoutManager mealManager = new LineFeedLayoutManager();
        mealManager.setAutoMeasureEnabled(true);

        recyclerView_package_time.setLayoutManager(timeManager);
        recyclerView_package_frequency.setLayoutManager(frequencyManager);
        recyclerView_meal_category.setLayoutManager(mealManager);

        // The adapters receive the field lists themselves; later code mutates those lists and
        // calls notifyDataSetChanged rather than handing the adapters new data.
        timeAdapter = new PackageDetailTimeAdapter(planModels);
        frequencyAdapter = new PackageDetailFrequencyAdapter(planListModels);
        mealAdapter = new PackageDetailMealAdapter(packageMealModels);

        recyclerView_package_time.setAdapter(timeAdapter);
        recyclerView_package_frequency.setAdapter(frequencyAdapter);
        recyclerView_meal_category.setAdapter(mealAdapter);

        tvMealName.setText(model.getName());
        tvIntroduce.setText(model.getBriefIntroduction());
        // Each comma-separated path becomes a full URL; with two paths the counter starts at
        // '1/2'. An empty master map leaves the banner and its counter untouched.
        if (!TextUtils.isEmpty(model.getMasterMap())) {
            String[] images = model.getMasterMap().split(",");
            for (String str : images) {
                imageUrl.add(CommonUtils.getImageUrl(str));
            }
            tvBannerNumber.setText("1/" + images.length);
            banner_detail.setImagesUrl(imageUrl);
        }


        // The shown price is the lowest price among all range details, taken with its original
        // price, except that a detail of meal type 2 overrides both, the last such detail winning.
        // A running price of 0 counts as unset, so the next detail replaces it. Example: details
        // priced 1500 (type 1), 1200 (type 3) and 1800 (type 2) give a minimum of 1200, then type
        // 2 sets the shown price to 1800.
        int price = 0;//实际展示价格
        int originPrice = 0;//实际展示原价
        int realPrice = -1;//实际价格
        int realOriginPrice = 0;//实际原价
        for (SetmealApplyRangeListModel setmealApplyRangeListModel : model.getSetmealApplyRangeList()) {
            for (SetmealApplyRangeDetailListModel setmealApplyRangeDetailListModel : setmealApplyRangeListModel.getSetmealApplyRangeDetailList()) {
                if (setmealApplyRangeDetailListModel.getMealType() == 2) {
                    realPrice = setmealApplyRangeDetailListModel.getPrice();
                    realOriginPrice = setmealApplyRangeDetailListModel.getOriginalPrice();
                }
                if (price == 0) {
                    price = setmealApplyRangeDetailListModel.getPrice();
                    originPrice = setmealApplyRangeDetailListModel.getOriginalPrice();
                } else if (price > setmealApplyRangeDetailListModel.getPrice()) {
                    price = setmealApplyRangeDetailListModel.getPrice();
                    originPrice = setmealApplyRangeDetailListModel.getOriginalPrice();
                }
            }
        }
        // realPrice stays -1 when no detail of type 2 was seen; only then do the minimum price and
        // its original remain.
        if (realPrice != -1) {
            price = realPrice;
        }
        if (realPrice != -1) {//判断是否有午餐
            originPrice = realOriginPrice;
        }
        tvPrice.setText(CommonUtils.formatDoubleYuan(price));
        tv_order_num.setText(model.getOrderNumer());
        String strPrice = "";
        // The struck-through original reads '¥x起' only when it is nonzero and differs from the
        // shown price; otherwise an empty string is set, carrying a zero-length span.
        if (originPrice != 0 && originPrice != price) {
            strPrice = "¥" + CommonUtils.formatDoubleYuan(originPrice) + "起";
        }
        SpannableString oldPrice = new SpannableString(strPrice);
        oldPrice.setSpan(new StrikethroughSpan(), 0, strPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_old_price.setText(oldPrice);
    }

    /**
     * Wires every listener; it needs the views and adapters from initView. The three adapter
     * listeners form the chain plan, cycle, meal, where each tap rebuilds everything below it
     * before the price is recomputed.
     */
    private void initListener() {
        // Shows the title bar fully once the page has scrolled past the bar's height and hides it
        // fully above that; 100 px is the threshold while the bar is missing or still has height
        // 0.
        nes_all.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int height;
                if (mTitleBarView == null) {
                    height = 100;
                } else {
                    height = mTitleBarView.getHeight() > 0 ? mTitleBarView.getHeight() : 100;
                }
                if (scrollY >= height) {
                    mTitleBarView.setAlpha(1);
                } else {
                    mTitleBarView.setAlpha(0);
                }
            }
        });

        im_back.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });

        // The value passed as scrollState is shown plus one as the current page, so page 0 reads
        // '1/n'.
        banner_detail.setmOnPageScrollListen(new FlyBanner.OnPageScrollListener() {
            @Override
            public void onPageScroll(int scrollState) {
                tvBannerNumber.setText(String.format("%s/%s", scrollState + 1, imageUrl.size()));
            }
        });

        // Re-tapping the selected plan does nothing. A new plan refills planListModels in place,
        // selects its first cycle and rebuilds the meals from that cycle's lots, and only then
        // runs isSelectMealFirst and getHintLayout, because both read the rebuilt meal list.
        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (timeAdapter.getPosition() != position) {
                    timeAdapter.setPosition(position);
                    planListModels.clear();
                    if (!ArrayUtil.isEmpty(planModels.get(position).getAssigningPaymentPlanList())) {
                        planListModels.addAll(planModels.get(position).getAssigningPaymentPlanList());
                        frequencyAdapter.setPosition(0);
                        getPackageMealList(planListModels.get(0).getAssigningPaymentPlanLotList());
                        llMealCategory.setVisibility(View.VISIBLE);
                        llFrequency.setVisibility(View.VISIBLE);
                        tvMealCalendar.setVisibility(View.VISIBLE);
                        //初始化选择的是第几次，及相关价格信息
                        isSelectMealFirst();
                        getHintLayout();
                    } else {
                        llMealCategory.setVisibility(View.GONE);
                        llFrequency.setVisibility(View.GONE);
                        tvMealCalendar.setVisibility(View.GONE);
                        llHint.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Re-tapping the selected cycle does nothing. Switching rebuilds the meals from the new
        // cycle's lots; a paid lot that cached its meals earlier returns them with their earlier
        // selections, which isSelectMealFirst then keeps or resets.
        frequencyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (frequencyAdapter.getPosition() != position) {
                    frequencyAdapter.setPosition(position);
                    getPackageMealList(planListModels.get(position).getAssigningPaymentPlanLotList());
                    llMealCategory.setVisibility(View.VISIBLE);
                    /**
                     * 切换还是需要初始化一下选择值
                     */
                    isSelectMealFirst();
                    getHintLayout();
                }
            }
        });

        mealAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The new state is the opposite of the tapped meal's current one; in full-day mode
                // every meal takes it, so tapping any selected meal clears all of them.
                boolean isSelect = !packageMealModels.get(position).isSelect();
                //全日时处理
                if (fullDayPay == 1) {
                    for (PackageMealModel mealModel : packageMealModels) {
                        mealModel.setSelect(isSelect);
                        //取消的时候需要把餐次中选择的也去除
                        if (!isSelect) {
                            // Deselecting a type removes that type's cell from each day it appears
                            // in. One day object can sit in several meals' day lists, so every
                            // meal is scanned; the break right after remove ends the for-each over
                            // the list just modified, which would otherwise throw
                            // ConcurrentModificationException on its next step.
                            int mealType = mealModel.getMealType();
                            for (PackageMealModel meal : packageMealModels) {
                                if (!ArrayUtil.isEmpty(meal.getTimeListModels())) {
                                    for (AssigningTimeListModel time : meal.getTimeListModels()) {
                                        if (!ArrayUtil.isEmpty(time.getMealTypesModels())) {
                                            for (MealTypesModel mealTypesModel : time.getMealTypesModels()) {
                                                if (mealTypesModel.getMealTypeId() == mealType) {
                                                    time.getMealTypesModels().remove(mealTypesModel);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Full-day mode counts either every meal or none.
                    packageNum = isSelect ? packageMealModels.size() : 0;
                } else {
                    packageMealModels.get(position).setSelect(isSelect);
                    if (packageMealModels.get(position).isSelect()) {
                        packageNum++;
                    } else {
                        packageNum--;
                        //取消时去除该餐次已选的日期
                        int mealType = packageMealModels.get(position).getMealType();
                        for (PackageMealModel meal : packageMealModels) {
                            if (!ArrayUtil.isEmpty(meal.getTimeListModels())) {
                                for (AssigningTimeListModel time : meal.getTimeListModels()) {
                                    if (!ArrayUtil.isEmpty(time.getMealTypesModels())) {
                                        for (MealTypesModel mealTypesModel : time.getMealTypesModels()) {
                                            if (mealTypesModel.getMealTypeId() == mealType) {
                                                time.getMealTypesModels().remove(mealTypesModel);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Redraw the meal chips, then recompute the summary and price from the new flags.
                mealAdapter.notifyDataSetChanged();
                getHintLayout();
            }
        });

        // Opens the date view with request code 1; returning with RESULT_OK reruns getHintLayout
        // in onActivityResult. getSelectAssigningTimeList builds the day list and also stamps
        // mealSelectTypes onto those day objects; the list travels inside a
        // TeacherFoodDateBigBinder put into the bundle with putBinder.
        $(R.id.iv_to_look).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, NewTeacherFoodDateActivity.class);
                intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
                intent.putExtra("fullDayPay", fullDayPay);
                if (productionConfigVO != null) {
                    intent.putExtra("productionConfigVO", productionConfigVO);
                }

                Bundle mBundle = new Bundle();
                TeacherFoodDateBigBinder teacherFoodDateBinder = new TeacherFoodDateBigBinder(getSelectAssigningTimeList());
                mBundle.putBinder("TimeListModels", teacherFoodDateBinder);

                intent.putExtras(mBundle);
                startActivityForResult(intent, 1);
            }
        });

        tvMealCalendar.setOnClickListener(new NoDoubleListener() {//修改日历点击事件
            @Override
            protected void onNoDoubleClick(View v) {
                toSelectNewFoodDate();
            }
        });
        // Both buttons go through toPreference; the flag only travels on to the preferred-meal
        // screen, while the path actually taken depends on tv_to_preference's visibility.
        tv_to_pay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                toPreference(true);
            }
        });
        tv_to_preference.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                toPreference(false);
            }
        });
    }

    /**
     * 去支付或优选餐选择
     *
     * @param isPayType 是否点击的是去支付
     */
    private void toPreference(boolean isPayType) {
        // The checks read view state set elsewhere: a position of -1 means no plan or cycle is
        // chosen, llHint is GONE while packageNum is 0, and tv_select_hint is VISIBLE while no
        // selected, refundable day matches a chosen meal.
        if (timeAdapter.getPosition() == -1) {
            mToast.showMessage("请选择供餐计划");
            return;
        }
        if (frequencyAdapter.getPosition() == -1) {
            mToast.showMessage("请选择缴费周期");
            return;
        }
        if (llHint.getVisibility() == View.GONE) {
            mToast.showMessage("请选择餐型");
            return;
        }
        if (tv_select_hint.getVisibility() == View.VISIBLE) {
            mToast.showMessage("请选择您需要就餐的日历");
            return;
        }
        //预约批次信息
        boolean hasPaidLot = false;
        // The lot text prefers the first paid lot and reads its getStartPayTime and getEndPayTime;
        // without one, the first sign-up lot supplies getPayStartTime and getPayEndTime and also
        // sets payStartTime and lotNumber for orderSubmit. The lot number is written in Chinese
        // numerals through anaciCn and each date goes through dateConvertion.
        String lotInfo = "";
        for (AssigningPaymentPlanLotListModel paymentPlanLotModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
            if (paymentPlanLotModel.getIfPay() == 1) {
                hasPaidLot = true;
                String startTime = "";
                String endTime = "";
                if (!TextUtils.isEmpty(paymentPlanLotModel.getStartPayTime())) {
                    startTime = dateConvertion(paymentPlanLotModel.getStartPayTime());
                }
                if (!TextUtils.isEmpty(paymentPlanLotModel.getEndPayTime())) {
                    endTime = dateConvertion(paymentPlanLotModel.getEndPayTime());
                }
                lotInfo = "第" + anaciCn.arabicNumeralsAreConvertedIntoChineseNumerals(paymentPlanLotModel.getLotNumber() + "") + "批次缴费" + startTime + "～" + endTime;
                break;
            }
        }

        if (!hasPaidLot) {
            for (AssigningPaymentPlanLotListModel paymentPlanLotModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
                if (paymentPlanLotModel.getIfSignUp() == 1) {
                    payStartTime = paymentPlanLotModel.getPayStartTime();
                    lotNumber = paymentPlanLotModel.getLotNumber();
                    String startTime = "";
                    String endTime = "";
                    if (!TextUtils.isEmpty(paymentPlanLotModel.getPayStartTime())) {
                        startTime = dateConvertion(paymentPlanLotModel.getPayStartTime());
                    }
                    if (!TextUtils.isEmpty(paymentPlanLotModel.getPayEndTime())) {
                        endTime = dateConvertion(paymentPlanLotModel.getPayEndTime());
                    }
                    lotInfo = "第" + anaciCn.arabicNumeralsAreConvertedIntoChineseNumerals(paymentPlanLotModel.getLotNumber() + "") + "批次缴费" + startTime + "～" + endTime;
                    break;
                }
            }
        }

        //提交就餐日历选择
        if (tv_to_preference.getVisibility() == View.GONE) {
            // No preferred meal matches the selection, so the commit list holds one item per
            // selected, refundable day of each chosen meal, each with count 1 and the meal's
            // price.
            ArrayList<CommitPayModeItemModel> commitList = new ArrayList<>();
            for (PackageMealModel packageMealModel : packageMealModels) {
                if (packageMealModel.isSelect()) {
                    // A meal's days can offer other types as well, so the type check keeps only
                    // the cells of this meal's own type.
                    for (AssigningTimeListModel time : packageMealModel.getTimeListModels()) {
                        if (!ArrayUtil.isEmpty(time.getMealTypesModels())) {
                            for (MealTypesModel mealTypesModel : time.getMealTypesModels()) {
                                if (mealTypesModel.isSelect() && mealTypesModel.getCanRefundApply()) {
                                    if (mealTypesModel.getMealTypeId() == packageMealModel.getMealType()) {
                                        CommitPayModeItemModel commitPayModeItemModel = new CommitPayModeItemModel();
                                        commitPayModeItemModel.setMealType(packageMealModel.getMealType());
                                        commitPayModeItemModel.setSetmealId(packageMealModel.getMealId());
                                        commitPayModeItemModel.setSetmealName(packageMealModel.getMealName());
                                        commitPayModeItemModel.setDinePrice(packageMealModel.getMealPrice());
                                        commitPayModeItemModel.setDinePriceOriginal(packageMealModel.getMealPrice());
                                        commitPayModeItemModel.setDineTime(time.getDayTime());
                                        commitPayModeItemModel.setCount(1);
                                        commitList.add(commitPayModeItemModel);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //去支付页面
            if ("就餐报名".equals(tv_to_pay.getText().toString())) { //就餐报名
                // getPackageMealList sets the button to '就餐报名' only when no paid lot qualified, so
                // this path signs up for the sign-up lot instead of paying.
                orderSubmit(lotInfo, commitList);

            } else {
                // Pays through PayModeActivity: ids come from the selected plan and cycle, the
                // amount is parsed back from tvPayPrice's text, the meal summary loses its
                // trailing '、', and diner details come from UserPreferences.
                PayModeActivity.actionStart(mActivity, planModels.get(timeAdapter.getPosition()).getId(), planListModels.get(frequencyAdapter.getPosition()).getId(), Double.valueOf(tvPayPrice.getText().toString()), tvMealName.getText().toString(), selectMealTypeString.substring(0, selectMealTypeString.length() - 1), UserPreferences.getDinersModel().getRoleName(), UserPreferences.getDinersModel().getName(), UserPreferences.getDinersModel().getRole(), UserPreferences.getDinersModel().getCustomerType(), lotInfo, model.getId(), commitList);
            }
        } else {//优选餐
            // Preferred-meal path: one item per selected meal, carrying all its selected,
            // refundable days of its own type in dineTimes; a meal with no such day is left out.
            ArrayList<CommitPayModeItemModel> commitList = new ArrayList<>();
            for (PackageMealModel packageMealModel : packageMealModels) {
                if (packageMealModel.isSelect()) {
                    CommitPayModeItemModel commitPayModeItemModel = new CommitPayModeItemModel();
                    commitPayModeItemModel.setMealType(packageMealModel.getMealType());
                    commitPayModeItemModel.setSetmealId(packageMealModel.getMealId());
                    commitPayModeItemModel.setSetmealName(packageMealModel.getMealName());
                    commitPayModeItemModel.setDinePrice(packageMealModel.getMealPrice());
                    commitPayModeItemModel.setDinePriceOriginal(packageMealModel.getMealPrice());
                    List<String> list = new ArrayList<>();
                    for (AssigningTimeListModel time : packageMealModel.getTimeListModels()) {
                        if (!ArrayUtil.isEmpty(time.getMealTypesModels())) {
                            for (MealTypesModel mealTypesModel : time.getMealTypesModels()) {
                                if (mealTypesModel.isSelect() && mealTypesModel.getCanRefundApply()) {
                                    if (mealTypesModel.getMealTypeId() == packageMealModel.getMealType()) {
                                        list.add(time.getDayTime());
                                    }
                                }
                            }
                        }
                    }
                    if (!ArrayUtil.isEmpty(list)) {
                        commitPayModeItemModel.setDineTimes(list);
                        commitList.add(commitPayModeItemModel);
                    }
                }
            }
            //去优选餐页面
            PreferenceFoodDetailActivity.actionStart(mActivity, planModels.get(timeAdapter.getPosition()).getId(), planListModels.get(frequencyAdapter.getPosition()).getId(), Double.valueOf(tvPayPrice.getText().toString()), tvMealName.getText().toString(), selectMealTypeString.substring(0, selectMealTypeString.length() - 1), lotInfo, model.getId(), commitList, preferenceFoodSelectList, isPayType);


        }
    }

    /**
     * 处理返回数据格式，解析失败返回null
     */
    private static String dateConvertion(String sdate) {
        // Turns 'yyyy-MM-dd HH:mm' into 'yyyy.MM.dd'. parse reads from the start and ignores
        // trailing text, so seconds after the minutes still parse, while a value without a time
        // part does not.
        String dateString = null;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(sdate);
            dateString = new SimpleDateFormat("yyyy.MM.dd").format(date);
        } catch (Exception e) {

        }
        return dateString;
    }

    /**
     * 就餐报名
     *
     * @param payInfo         缴费信息
     * @param commitPayModels 餐次明细
     */
    private void orderSubmit(String payInfo, ArrayList<CommitPayModeItemModel> commitPayModels) {
        // The loading dialog is closed in both callbacks. A non-null reply opens
        // SignSuccessActivity with the diner's and package's names and finishes this screen; a
        // null reply only closes the dialog. payStartTime and lotNumber were set by toPreference
        // just before this call.
        mDialog.showLoadingDialog();
        // The yuan amount from tvPayPrice is sent in fen, so "12.5" becomes 1250. The same value is
        // sent in two argument positions.
        ApiFoodMenu.signSubmit(mContext, planModels.get(timeAdapter.getPosition()).getId(), planListModels.get(frequencyAdapter.getPosition()).getId(),
                9, new BigDecimal(tvPayPrice.getText().toString()).movePointRight(2).intValue(),
                0, 0, new BigDecimal(tvPayPrice.getText().toString()).movePointRight(2).intValue(), model.getId(),
                payInfo, 0, commitPayModels, payStartTime, lotNumber, new ApiBase.ResponseModel<Object>() {
                    @Override
                    public void onFailure(String code, String message) {
                        mDialog.closeDialog();
                        mToast.showMessage(message, 3000);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        mDialog.closeDialog();
                        if (null == o) {
                            return;
                        }
                        startActivity(new Intent(mContext, SignSuccessActivity.class).putExtra("name", UserPreferences.getDinersModel().getName()).putExtra("packageName", tvMealName.getText().toString()));
                        finish();
                    }
                });
    }

    /*****************************导师协议*****************************************/
    private void isAgree() {

        // Asks whether the contract still needs confirming; a state of 0 opens the dialog, while
        // any other state or a failure shows nothing.
        ApiTextTemplate.checkContractConfirmation(mContext, new ApiBase.ResponseModel<RoleAgreeModel>() {
            @Override
            public void onFailure(String code, String message) {

            }

            @Override
            public void onSuccess(RoleAgreeModel model) {
                if (null != model) {
                    if (model.getState() == 0) {
                        showAgreeDialog(model);
                    }
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled by the back key or outside taps, so tv_yes, through
     * agreeSure, is the way out. The contract text is loaded into the WebView as HTML with UTF-8
     * encoding.
     */
    private void showAgreeDialog(RoleAgreeModel model) {

        View v = View.inflate(mContext, R.layout.dialog_role_agree, null);
        roleAgreeDialog = new AlertDialog.Builder(mContext).setCancelable(false).setView(v).create();
        roleAgreeDialog.setCanceledOnTouchOutside(false);
        roleAgreeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        roleAgreeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WebView webView = v.findViewById(R.id.webView);
        webView.loadDataWithBaseURL(null, model.getText(), "text/html", "UTF-8", null);
        tv_yes = v.findViewById(R.id.tv_yes);
        tv_yes.setEnabled(false);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeSure();
            }
        });
        // tv_yes starts disabled; the worker thread sends 5, 4, 3, 2, 1 and 0 one second apart
        // through mHandler, which enables the button at 0, about five seconds after the dialog
        // opens.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int n = 5;
                while (n >= 0) {
                    try {
                        Message msg = new Message();
                        msg.what = n;
                        mHandler.sendMessage(msg);
                        n--;
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            }
        }).start();
        roleAgreeDialog.show();

    }

    /**
     * On success posts EventCenter(111) and closes the agreement dialog; on failure the message is
     * shown and the dialog stays open so the button can be pressed again.
     */
    private void agreeSure() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.contractConfirmation(mContext, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String code, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(String s) {
                mDialog.closeDialog();
                /**
                 * 刷新列表
                 */
                EventBus.getDefault().post(new EventCenter(111));
                roleAgreeDialog.cancel();
            }
        });
    }

    /**
     * 进入新日历
     */
    private void toSelectNewFoodDate() {
        // Hands the calendar every day of the selected plan's assigning time list, not just the
        // active lot's days, so a plan must be selected.
        Intent intent = new Intent(mContext, NewFoodDateActivity.class);
        intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
        intent.putParcelableArrayListExtra("TimeListModels", planModels.get(timeAdapter.getPosition()).getAssigningTimeList());
        startActivity(intent);
    }


    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // For this event code the calendar opens with getResultAssigningTimeList: copies of the
        // active lot's days whose meal types are narrowed to those selected and refundable.
        if (eventCenter.getEventCode() == -124) {
            Intent intent = new Intent(mContext, NewFoodDateActivity.class);
            intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
            intent.putParcelableArrayListExtra("TimeListModels", getResultAssigningTimeList());
            startActivity(intent);
        }
    }

    /**
     * 根据已选餐次数量显示底部信息并计算价格
     */
    private void getHintLayout() {
        // Summary visibility follows packageNum alone, while the price and the rest of the bottom
        // area are recomputed either way.
        if (packageNum > 0) {
            llHint.setVisibility(View.VISIBLE);
        } else {
            llHint.setVisibility(View.GONE);
        }
        getAllPrice();
    }

    /**
     * 获取各个餐次的次数
     */
    private void getAllPrice() {
        // Sums the meal price once for every day cell that is selected, refundable and of that
        // meal's type. For example, a 1500 meal on 3 days plus an 800 meal on 2 days gives 6100,
        // formatted by formatDoubleYuan1. mealCounts counts the days per meal-type name, and
        // mealTypeNames only collects the distinct names.
        selectMealTypes = new ArrayList<>();
        int money = 0;
        Map<String, Integer> mealCounts = new HashMap<>();
        Map<String, Integer> mealTypeNames = new HashMap<>();
        StringBuffer mealNumberText = new StringBuffer();
        StringBuffer mealTypeText = new StringBuffer();
        List<MealTypesModel> selectDetail = new ArrayList<>();
        for (PackageMealModel packageMealModel : packageMealModels) {
            if (packageMealModel.isSelect()) {
                selectMealTypes.add(packageMealModel.getMealType());
                for (AssigningTimeListModel time : packageMealModel.getTimeListModels()) {
                    //餐次和餐段不为空
                    if (!ArrayUtil.isEmpty(time.getMealTypesModels())) {
                        for (MealTypesModel mealTypesModel : time.getMealTypesModels()) {
                            if (mealTypesModel.isSelect() && mealTypesModel.getCanRefundApply()) {
                                if (mealTypesModel.getMealTypeId() == packageMealModel.getMealType()) {
                                    selectDetail.add(mealTypesModel);
                                    money += packageMealModel.getMealPrice();
                                    if (mealCounts.containsKey(mealTypesModel.getName())) {
                                        mealCounts.put(mealTypesModel.getName(), mealCounts.get(mealTypesModel.getName()) + 1);
                                    } else {
                                        mealCounts.put(mealTypesModel.getName(), 1);

                                    }
                                    mealTypeNames.put(mealTypesModel.getName(), 1);
                                }
                            }
                        }
                    }
                }
            }
        }
        /**
         * 获取已选择的优选餐
         */
        preferenceFoodSelectList.clear();
        // Preferred meals are offered only for counted days: an option is kept for each counted
        // cell with the same meal type and dine time, so tv_to_preference shows only when at least
        // one matches. That visibility later decides which path toPreference takes.
        if (ArrayUtil.isEmpty(preferenceFoodlist) || ArrayUtil.isEmpty(selectDetail)) {
            tv_to_preference.setVisibility(View.GONE);
        } else {
            for (PackageDetailMealOptModel optModel : preferenceFoodlist) {
                for (MealTypesModel mealTypesModel : selectDetail) {
                    if (mealTypesModel.getMealTypeId() == optModel.getMealType() && mealTypesModel.getDineTime().equals(optModel.getMealTime())) {
                        preferenceFoodSelectList.add(optModel);
                    }
                }
            }
            if (ArrayUtil.isEmpty(preferenceFoodSelectList)) {
                tv_to_preference.setVisibility(View.GONE);
            } else {
                tv_to_preference.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 判断当前是否有选中值
         */
        if (mealCounts.isEmpty()) {
            // No counted day: the summary hides, the hint shows, the default icon returns, and the
            // pay price reads '0'; toPreference stops at tv_select_hint in this state.
            ll_select_info.setVisibility(View.GONE);
            tv_select_hint.setVisibility(View.VISIBLE);
            /**
             * 默认隐藏明细
             */
            tv_price_detail.setVisibility(View.GONE);
            iv_bottom.setImageResource(R.drawable.icon_new_package_detail_default_meal);
            tvPayPrice.setText("0");

        } else {
            iv_bottom.setImageResource(R.drawable.icon_new_package_detail_select_meal);
            ll_select_info.setVisibility(View.VISIBLE);
            /**
             * 默认隐藏明细
             */
            tv_price_detail.setVisibility(View.GONE);
            tv_select_hint.setVisibility(View.GONE);

            // HashMap iteration order is unspecified, so the order of types in both texts can
            // vary. Example: three days of type A give 'A 3 次；' and 'A 3餐、'.
            for (String key : mealCounts.keySet()) {
                mealNumberText.append(key + " " + mealCounts.get(key) + " 次" + "；");
                mealTypeText.append(key + " " + mealCounts.get(key) + "餐、");
            }
            selectMealTypeString = mealTypeText.toString();
            tvPayPrice.setText(CommonUtils.formatDoubleYuan1(money));
            tvRealMealNumber.setText("实际供餐餐次：" + mealNumberText);
            // Counts distinct type names, not days.
            tv_price_detail.setText("已选 " + mealTypeNames.keySet().size() + " 餐型");

            String tv_str = "具体供餐日期可查看供餐日历";
            SpannableString s = new SpannableString(tv_str);
            TextAppearanceSpan lookPackageTextStyle = new TextAppearanceSpan(mContext, R.style.LookPackageTextStyle);
            s.setSpan(lookPackageTextStyle, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        }

    }

    /**
     * Returns the first and last day of the first paid lot with days, else of the first sign-up
     * lot with days, with each '-' turned into '.', joined as 'yyyy.MM.dd-yyyy.MM.dd'; an empty
     * string when neither lot exists.
     */
    private String getSelectTimeDate() {
        for (AssigningPaymentPlanLotListModel paymentPlanLotModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
            if (paymentPlanLotModel.getIfPay() == 1 && !ArrayUtil.isEmpty(paymentPlanLotModel.getAssigningTimeList())) {
                String firstDate = paymentPlanLotModel.getAssigningTimeList().get(0).getDayTime();
                String lastDate = paymentPlanLotModel.getAssigningTimeList().get(paymentPlanLotModel.getAssigningTimeList().size() - 1).getDayTime();
                if (!TextUtils.isEmpty(firstDate)) {
                    firstDate = firstDate.replace("-", ".");
                }
                if (!TextUtils.isEmpty(lastDate)) {
                    lastDate = lastDate.replace("-", ".");
                }
                return firstDate + "-" + lastDate;
            }
        }
        for (AssigningPaymentPlanLotListModel paymentPlanLotModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
            if (paymentPlanLotModel.getIfSignUp() == 1 && !ArrayUtil.isEmpty(paymentPlanLotModel.getAssigningTimeList())) {
                String firstDate = paymentPlanLotModel.getAssigningTimeList().get(0).getDayTime();
                String lastDate = paymentPlanLotModel.getAssigningTimeList().get(paymentPlanLotModel.getAssigningTimeList().size() - 1).getDayTime();
                if (!TextUtils.isEmpty(firstDate)) {
                    firstDate = firstDate.replace("-", ".");
                }
                if (!TextUtils.isEmpty(lastDate)) {
                    lastDate = lastDate.replace("-", ".");
                }
                return firstDate + "-" + lastDate;
            }
        }
        return "";
    }

    /**
     * 获取各个已选择的就餐日历
     */
    private ArrayList<AssigningTimeListModel> getSelectAssigningTimeList() {
        // Takes the first paid lot with days, else the first sign-up lot with days, and keeps the
        // days sharing a meal type with selectMealTypes. mealSelectTypes is set on the original
        // day objects, so the change stays on the shared models. Example: selected [1, 2] and day
        // types [2, 3] give [2]; a day offering only [3] is skipped.
        ArrayList<AssigningTimeListModel> timeListModels = new ArrayList<>();

        boolean isBreak = false;
        for (AssigningPaymentPlanLotListModel paymentPlanLotModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
            if (paymentPlanLotModel.getIfPay() == 1 && !ArrayUtil.isEmpty(paymentPlanLotModel.getAssigningTimeList())) {
                for (AssigningTimeListModel day : paymentPlanLotModel.getAssigningTimeList()) {
                    if (!ArrayUtil.isEmpty(day.getMealTypes()) && !Collections.disjoint(selectMealTypes, day.getMealTypes())) {
                        List<Integer> mealSelectTypes = new ArrayList<>();
                        for (Integer mealType : selectMealTypes) {
                            for (Integer item : day.getMealTypes()) {
                                if (item == mealType) {
                                    mealSelectTypes.add(item);
                                }
                            }
                        }
                        day.setMealSelectTypes(mealSelectTypes);
                        timeListModels.add(day);
                    }
                }
                // Only the first qualifying paid lot is used; isBreak keeps the sign-up search
                // from running.
                isBreak = true;
                break;
            }
        }

        if (!isBreak) {
            for (AssigningPaymentPlanLotListModel paymentPlanLotModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
                if (paymentPlanLotModel.getIfSignUp() == 1 && !ArrayUtil.isEmpty(paymentPlanLotModel.getAssigningTimeList())) {
                    for (AssigningTimeListModel day : paymentPlanLotModel.getAssigningTimeList()) {
                        if (!ArrayUtil.isEmpty(day.getMealTypes()) && !Collections.disjoint(selectMealTypes, day.getMealTypes())) {
                            List<Integer> mealSelectTypes = new ArrayList<>();
                            for (Integer mealType : selectMealTypes) {
                                for (Integer item : day.getMealTypes()) {
                                    if (item == mealType) {
                                        mealSelectTypes.add(item);
                                    }
                                }
                            }
                            day.setMealSelectTypes(mealSelectTypes);
                            timeListModels.add(day);
                        }
                    }
                    break;
                }
            }
        }
        return timeListModels;
    }

    /**
     * 获取已在就餐日历选择的结果数据
     */
    private ArrayList<AssigningTimeListModel> getResultAssigningTimeList() {
        // Same lot choice and day filter as getSelectAssigningTimeList, but each kept day is
        // cloned and the clone's mealTypes become only the types selected and refundable in its
        // cells. Example: selected [1, 2], day types [1, 2, 3], cell 1 selected and refundable,
        // cell 2 not selected, give [1]; setMealTypes is called on the clone, not on the source
        // day.
        ArrayList<AssigningTimeListModel> timeListModels = new ArrayList<>();

        boolean isBreak = false;
        for (AssigningPaymentPlanLotListModel paymentPlanLotModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
            if (paymentPlanLotModel.getIfPay() == 1 && !ArrayUtil.isEmpty(paymentPlanLotModel.getAssigningTimeList())) {
                for (AssigningTimeListModel day : paymentPlanLotModel.getAssigningTimeList()) {
                    if (!ArrayUtil.isEmpty(day.getMealTypes()) && !Collections.disjoint(selectMealTypes, day.getMealTypes())) {
                        AssigningTimeListModel timeListModel = day.clone();

                        List<Integer> mealSelectTypes = new ArrayList<>();
                        for (Integer mealType : selectMealTypes) {
                            for (Integer item : day.getMealTypes()) {
                                if (item == mealType) {
                                    mealSelectTypes.add(item);
                                }
                            }
                        }

                        // The resulting types follow the order of the day's MealTypesModels, not
                        // of selectMealTypes.
                        List<Integer> resultList = new ArrayList<>();
                        if (!ArrayUtil.isEmpty(day.getMealTypesModels())) {
                            for (MealTypesModel mealTypesModel : day.getMealTypesModels()) {
                                for (Integer mealType : mealSelectTypes) {
                                    if (mealType == mealTypesModel.getMealTypeId() && mealTypesModel.getCanRefundApply()) {
                                        if (mealTypesModel.isSelect()) {
                                            resultList.add(mealType);
                                        }
                                    }
                                }
                            }
                        }

                        timeListModel.setMealTypes(resultList);
                        timeListModels.add(timeListModel);
                    }
                }
                isBreak = true;
                break;
            }
        }

        if (!isBreak) {
            for (AssigningPaymentPlanLotListModel paymentPlanLotModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
                if (paymentPlanLotModel.getIfSignUp() == 1 && !ArrayUtil.isEmpty(paymentPlanLotModel.getAssigningTimeList())) {
                    for (AssigningTimeListModel day : paymentPlanLotModel.getAssigningTimeList()) {
                        if (!ArrayUtil.isEmpty(day.getMealTypes()) && !Collections.disjoint(selectMealTypes, day.getMealTypes())) {
                            AssigningTimeListModel timeListModel = day.clone();

                            List<Integer> mealSelectTypes = new ArrayList<>();
                            for (Integer mealType : selectMealTypes) {
                                for (Integer item : day.getMealTypes()) {
                                    if (item == mealType) {
                                        mealSelectTypes.add(item);
                                    }
                                }
                            }

                            List<Integer> resultList = new ArrayList<>();
                            if (!ArrayUtil.isEmpty(day.getMealTypesModels())) {
                                for (MealTypesModel mealTypesModel : day.getMealTypesModels()) {
                                    for (Integer mealType : mealSelectTypes) {
                                        if (mealType == mealTypesModel.getMealTypeId() && mealTypesModel.getCanRefundApply()) {
                                            if (mealTypesModel.isSelect()) {
                                                resultList.add(mealType);
                                            }
                                        }
                                    }
                                }
                            }

                            timeListModel.setMealTypes(resultList);
                            timeListModels.add(timeListModel);
                        }
                    }
                    break;
                }
            }
        }

        return timeListModels;
    }

    /**
     * 更新套餐供餐计划
     */
    private void update() {
        // Plans are appended, then the first plan and its first cycle are chosen and the same
        // rebuild as a plan tap runs. With no plans the empty view replaces the package layout.
        mDialog.showLoadingDialog();
        ApiPackagePay.getAssigningPlan(mContext, new ApiBase.ResponseModel<List<AssigningPlanModel>>() {
            @Override
            public void onFailure(String code, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(List<AssigningPlanModel> assigningPlanModels) {
                mDialog.closeDialog();

                if (!ArrayUtil.isEmpty(assigningPlanModels)) {
                    ll_empty.setVisibility(View.GONE);
                    ll_package_layout.setVisibility(View.VISIBLE);
                    planModels.addAll(assigningPlanModels);
                    timeAdapter.setPosition(0);
                    planListModels.clear();
                    // If the first plan has no cycles, the sections keep their layout visibility
                    // and no meals are built.
                    if (!ArrayUtil.isEmpty(planModels.get(0).getAssigningPaymentPlanList())) {
                        planListModels.addAll(planModels.get(0).getAssigningPaymentPlanList());
                        frequencyAdapter.setPosition(0);
                        getPackageMealList(planListModels.get(0).getAssigningPaymentPlanLotList());
                        llMealCategory.setVisibility(View.VISIBLE);
                        llFrequency.setVisibility(View.VISIBLE);
                        tvMealCalendar.setVisibility(View.VISIBLE);
                        isSelectMealFirst();
                        getHintLayout();
                    }
                } else {
                    ll_empty.setVisibility(View.VISIBLE);
                    ll_package_layout.setVisibility(View.GONE);
                }

            }
        });
    }

    private void updateTypeName() {
        // A failure is ignored, leaving packageTypeModels as it was. The reply is added to the
        // field, which the qualified name separates from the callback parameter of the same name.
        ApiPackagePay.getPackageType(mContext, new ApiBase.ResponseModel<List<PackageTypeModel>>() {
            @Override
            public void onFailure(String code, String message) {

            }

            @Override
            public void onSuccess(List<PackageTypeModel> packageTypeModels) {
                NewTeacherPackageDetailActivity.this.packageTypeModels.addAll(packageTypeModels);
            }
        });
    }

    /**
     * Builds packageMealModels from one cycle's lots. The first paid lot with days wins; if it
     * cached meals before, those are reused with their selections and the method returns early.
     * Otherwise its days, or those of the first sign-up lot when no paid lot qualifies, are
     * grouped by meal type and turned into meals. Example: day D1 with types [1, 2] and D2 with
     * [2] give {1: [D1], 2: [D1, D2]}, so D1 sits in both meals' lists.
     */
    private void getPackageMealList(List<AssigningPaymentPlanLotListModel> list) {
        Map<Integer, ArrayList<AssigningTimeListModel>> map = new HashMap<>();
        AssigningPaymentPlanLotListModel payLotModel = null;
        if (!ArrayUtil.isEmpty(list)) {
            boolean isBreak = false;
            for (AssigningPaymentPlanLotListModel assigningPaymentPlanLotListModel : list) {
                // A lot with ifPay 1 but no days is passed over, as is one with ifSignUp 1 and no
                // days in the fallback search.
                if (assigningPaymentPlanLotListModel.getIfPay() == 1 && !ArrayUtil.isEmpty(assigningPaymentPlanLotListModel.getAssigningTimeList())) {
                    if (!ArrayUtil.isEmpty(assigningPaymentPlanLotListModel.getMealModelList())) {
                        packageMealModels.clear();
                        packageMealModels.addAll(assigningPaymentPlanLotListModel.getMealModelList());
                        // Full-day mode reselects every cached meal; otherwise the cached flags
                        // stay for isSelectMealFirst to keep or reset.
                        if (fullDayPay == 1) {
                            for (PackageMealModel mealModel : packageMealModels) {
                                mealModel.setSelect(true);
                            }
                            packageNum = packageMealModels.size();
                        }
                        mealAdapter.notifyDataSetChanged();
                        // '去支付' marks the paid-lot path; toPreference reads this button text to
                        // choose payment over sign-up.
                        tv_to_pay.setText("去支付");
                        List<String> timeList = new ArrayList<>();
                        for (AssigningTimeListModel assigningTimeListModel : assigningPaymentPlanLotListModel.getAssigningTimeList()) {
                            timeList.add(assigningTimeListModel.getDayTime());
                        }
                        // The preferred-meal query covers every day of the lot.
                        getPreferenceUpdate(timeList);
                        return;
                    }

                    List<String> timeList = new ArrayList<>();
                    for (AssigningTimeListModel assigningTimeListModel : assigningPaymentPlanLotListModel.getAssigningTimeList()) {
                        timeList.add(assigningTimeListModel.getDayTime());
                        for (Integer integer : assigningTimeListModel.getMealTypes()) {
                            ArrayList<AssigningTimeListModel> mList;
                            if (map.containsKey(integer)) {
                                mList = map.get(integer);
                            } else {
                                mList = new ArrayList<>();
                            }
                            mList.add(assigningTimeListModel);
                            map.put(integer, mList);

                        }
                    }
                    //查询优选餐列表
                    isBreak = true;
                    getPreferenceUpdate(timeList);

                    tv_to_pay.setText("去支付");
                    // Remembered so the freshly built meals can be cached on this lot.
                    payLotModel = assigningPaymentPlanLotListModel;
                    break;
                }
            }

            if (!isBreak) {
                for (AssigningPaymentPlanLotListModel paymentPlanLotModel : list) {
                    if (paymentPlanLotModel.getIfSignUp() == 1 && !ArrayUtil.isEmpty(paymentPlanLotModel.getAssigningTimeList())) {
                        List<String> timeList = new ArrayList<>();
                        for (AssigningTimeListModel assigningTimeListModel : paymentPlanLotModel.getAssigningTimeList()) {
                            timeList.add(assigningTimeListModel.getDayTime());
                            for (Integer integer : assigningTimeListModel.getMealTypes()) {
                                ArrayList<AssigningTimeListModel> mList;
                                if (map.containsKey(integer)) {
                                    mList = map.get(integer);
                                } else {
                                    mList = new ArrayList<>();
                                }
                                mList.add(assigningTimeListModel);
                                map.put(integer, mList);

                            }
                        }
                        // Sign-up lots get no preferred-meal query: the list is emptied and
                        // preferenceTimeList cleared so pending replies are dropped, which keeps
                        // tv_to_preference hidden.
                        tv_to_pay.setText("就餐报名");
                        preferenceFoodlist.clear();
                        preferenceTimeList = null;
                        break;
                    }
                }
            }
        }

        // Reached unless a cached paid lot returned early; when no lot qualifies the meal list
        // ends empty.
        packageMealModels.clear();
        if (!map.isEmpty()) {
            List<PackageMealModel> newModel = new ArrayList<>();
            for (Integer integer : map.keySet()) {
                int type = integer;
                // One meal is made per range detail of that type across all ranges, so a type
                // listed in two ranges yields two meals and a type with no detail yields none.
                for (SetmealApplyRangeListModel setmealApplyRangeListModel : model.getSetmealApplyRangeList()) {
                    for (SetmealApplyRangeDetailListModel setmealApplyRangeDetailListModel : setmealApplyRangeListModel.getSetmealApplyRangeDetailList()) {
                        if (setmealApplyRangeDetailListModel.getMealType() == type) {
                            PackageMealModel packageMealModel = new PackageMealModel(model.getId(), type, setmealApplyRangeDetailListModel.getMealTypeName(), setmealApplyRangeDetailListModel.getPrice(), setmealApplyRangeDetailListModel.getOriginalPrice(), map.get(type));
                            newModel.add(packageMealModel);
                        }
                    }
                }
            }

            // The same PackageMealModel objects go into the lot cache, so selections made later
            // stay on them when the cycle is shown again.
            packageMealModels.addAll(newModel);
            //缓存到缴费批次，再次切换时直接使用
            if (payLotModel != null) {
                payLotModel.setMealModelList(newModel);
            }
            // Sorted ascending by meal type, so isSelectMealFirst's default pick is the lowest
            // type. Only packageMealModels is sorted, not the newModel list cached on the lot.
            Collections.sort(packageMealModels, new Comparator<PackageMealModel>() {
                @Override
                public int compare(PackageMealModel packageMealModel, PackageMealModel t1) {
                    return Long.compare(packageMealModel.getMealType(), t1.getMealType());
                }
            });

        }

        mealAdapter.notifyDataSetChanged();
    }

    /**
     * 获取当前日期的优选餐信息
     *
     * @param time 日期
     */
    private void getPreferenceUpdate(List<String> time) {
        // Cleared now and filled only when the request returns. Any getAllPrice call before then
        // sees an empty list and hides tv_to_preference; onSuccess recomputes it. The answer to an
        // earlier request, for a lot no longer shown, is dropped.
        preferenceFoodlist.clear();
        preferenceTimeList = time;
        ApiFoodMenu.getSetMealOptList(mContext, model.getId(), time, new ApiBase.ResponseModel<List<PackageDetailMealOptModel>>() {

            @Override
            public void onFailure(String code, String message) {
                // Compared by identity, not content: every call passes a new list, so even a
                // repeated request for the same days counts as newer.
                if (time != preferenceTimeList) {
                    return;
                }
                mToast.showMessage(message);
                tv_to_preference.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<PackageDetailMealOptModel> data) {
                if (time != preferenceTimeList) {
                    return;
                }
                // An empty reply hides the button without recomputing; a non-empty one reruns
                // getAllPrice so the matching options can show.
                if (!ArrayUtil.isEmpty(data)) {
                    preferenceFoodlist.addAll(data);
                    getAllPrice();
                } else {
                    tv_to_preference.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化餐次的选中状态
     */
    private void isSelectMealFirst() {
        // Sets the first meal selection after the meal list changes. Outside full-day mode, if any
        // day cell of any meal is already selected and refundable, the meal flags are kept and
        // counted; otherwise every meal is cleared and only the first is selected. Example: three
        // meals with no selected cell leave only the first selected and packageNum at 1.
        if (!ArrayUtil.isEmpty(packageMealModels)) {

            //全日时处理
            if (fullDayPay == 1) {
                for (PackageMealModel mealModel : packageMealModels) {
                    mealModel.setSelect(true);
                }
                packageNum = packageMealModels.size();
                mealAdapter.notifyDataSetChanged();
                return;
            }

            boolean result = false;
            for (PackageMealModel packageMealModel : packageMealModels) {
                for (AssigningTimeListModel time : packageMealModel.getTimeListModels()) {
                    //餐次和餐段不为空
                    if (!ArrayUtil.isEmpty(time.getMealTypesModels())) {
                        for (MealTypesModel mealTypesModel : time.getMealTypesModels()) {
                            if (mealTypesModel.getCanRefundApply() && mealTypesModel.isSelect()) {
                                result = true;
                            }

                        }
                    }
                }
            }
            packageNum = 0;
            for (PackageMealModel packageMealModel : packageMealModels) {
                if (result) {
                    if (packageMealModel.isSelect()) {
                        packageNum++;
                    }
                } else {
                    packageMealModel.setSelect(false);
                }
            }
            if (!result) {
                // Every flag was just cleared, so this toggle always selects the first meal.
                packageMealModels.get(0).setSelect(!packageMealModels.get(0).isSelect());
                packageNum = 1;
            }
            mealAdapter.notifyDataSetChanged();
        } else {
            // A cycle without an open lot has no meals, so none is chosen and ll_hint hides.
            packageNum = 0;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 from the date view counts; no extras are read from data, the current
        // models are just recomputed.
        if (resultCode == RESULT_OK && requestCode == 1) {
            getHintLayout();
        }
    }
}
