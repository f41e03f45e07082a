/*
 * Shows one order's meal items on a month calendar and lets the user review or evaluate each day's
 * meals. loadOrderDetail fetches the order by orderId, and updateUI then does three things: it
 * counts items per state for the summary and banner, builds calendarSchemeMap to mark dated days,
 * and scrolls the calendar to a default day. Selected dates reach onCalendarSelect, which stores
 * selectedDate and refills currentDayMeals, the list MealAdapter renders. Items with refund status
 * 2 are skipped by the stats, the marks, the default-date search and the day list. getItemState
 * maps every item to state 1, 2 or 3, and every screen element uses that mapping.
 */
package com.lorbera.user.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.ItemsModel;
import com.lorbera.framework.model.NewOrderDetailModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StatusBarUtil;
import com.lorbera.user.R;
import com.lorbera.user.eventbus.UserEventConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 陪餐日历页面
 * 使用 CalendarView 实现日历选择
 */
public class AccompanyCalendarActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnMonthChangeListener {

    /**
     * Request code for both the evaluation screen (state 1) and the evaluation-detail screen
     * (state 2), opened from a meal row's button.
     */
    private static final int REQUEST_CODE_EVALUATION = 1001;
    
    /**
     * Read from the "orderId" extra, and 0 when it is absent. It is used for the detail request
     * and forwarded to both evaluation screens.
     */
    private long orderId;
    /**
     * Latest successfully loaded order. It stays null until the first load succeeds, so every
     * method that reads it checks for null first and returns early.
     */
    private NewOrderDetailModel orderDetailModel;
    
    private NestedScrollView nes_all;
    private TextView tv_total_meals;
    private TextView tv_to_evaluate_count;
    private TextView tv_evaluated_count;
    private TextView tv_not_dined_count;
    private LinearLayout ll_banner_container;
    private TextView tv_banner_hint;
    private TextView btn_banner_action;
    
    private RelativeLayout rl_month_prev;
    private TextView tv_calendar_month;
    private RelativeLayout rl_month_next;
    private CalendarView calendarView;
    
    private TextView tv_selected_date_title;
    private TextView tv_selected_meals_count;
    private RecyclerView rv_meals;
    private LinearLayout ll_selected_meal_container;
    private TitleBarView titleBar;
    private View v_divider;
    
    private MealAdapter mealAdapter;
    /**
     * Keyed by Calendar.toString(); each value carries a scheme string of comma-separated item
     * states ordered by meal type. The map is cleared and rebuilt on each load, and
     * onCalendarIntercept reads it to decide which days can be selected.
     */
    private final Map<String, Calendar> calendarSchemeMap = new HashMap<>();
    /**
     * Year, month and day joined by dashes in onCalendarSelect. updateMealsList compares it with
     * getDineDate's result using equals, so the two forms must match exactly or the day shows no
     * meals.
     */
    private String selectedDate = "";
    /**
     * The same list instance is handed to MealAdapter, and the click handler indexes into it by
     * position. updateMealsList therefore refills it in place; assigning a new list would leave
     * the adapter showing the old one.
     */
    private List<ItemsModel> currentDayMeals = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // A null bundle leaves orderId at its default of 0.
        if (bundle != null) {
            orderId = bundle.getLong("orderId", 0);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_accompany_calendar;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("陪餐日历", true);
        titleBar = $(R.id.titlebar);
        // The title bar starts fully transparent; the scroll listener in initListener fades it in.
        titleBar.setAlpha(0f);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .titleBar(titleBar)
                .statusBarDarkFont(true)
                .init();

        // initView must come first, because initListener attaches to the views and to mealAdapter
        // created there. The load comes last so its callbacks find every view bound.
        initView();
        initListener();
        loadOrderDetail();
    }

    private void initView() {
        nes_all = $(R.id.nes_all);
        tv_total_meals = $(R.id.tv_total_meals);
        tv_to_evaluate_count = $(R.id.tv_to_evaluate_count);
        tv_evaluated_count = $(R.id.tv_evaluated_count);
        tv_not_dined_count = $(R.id.tv_not_dined_count);

        ll_banner_container = $(R.id.ll_banner_container);
        tv_banner_hint = $(R.id.tv_banner_hint);
        btn_banner_action = $(R.id.btn_banner_action);

        rl_month_prev = $(R.id.rl_month_prev);
        tv_calendar_month = $(R.id.tv_calendar_month);
        rl_month_next = $(R.id.rl_month_next);
        calendarView = $(R.id.calendarView);

        tv_selected_date_title = $(R.id.tv_selected_date_title);
        tv_selected_meals_count = $(R.id.tv_selected_meals_count);
        rv_meals = $(R.id.rv_meals);
        ll_selected_meal_container = $(R.id.ll_selected_meal_container);

        // 根据状态栏高度调整顶部边距
        View rlBackContainer = $(R.id.rl_back_container);
        View llTitleContainer = $(R.id.ll_title_container);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
        // The casts assume the back container sits in a RelativeLayout and the title container in
        // a LinearLayout. Each view is null-checked so that a layout without it is simply left
        // alone.
        if (rlBackContainer != null) {
            RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) rlBackContainer.getLayoutParams();
            rlLp.topMargin = statusBarHeight;
            rlBackContainer.setLayoutParams(rlLp);
        }
        if (llTitleContainer != null) {
            LinearLayout.LayoutParams llLp = (LinearLayout.LayoutParams) llTitleContainer.getLayoutParams();
            // The title block sits below the status bar plus a further 57dp, converted to pixels.
            llLp.topMargin = statusBarHeight + DensityUtil.dip2px(mContext, 57);
            llTitleContainer.setLayoutParams(llLp);
        }

        rv_meals.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is bound to currentDayMeals here, before any data exists, so the list starts
        // empty.
        mealAdapter = new MealAdapter(currentDayMeals);
        rv_meals.setAdapter(mealAdapter);

        // Shows the current month before data arrives; onMonthChange and onCalendarSelect keep it
        // in step afterwards.
        tv_calendar_month.setText(calendarView.getCurYear() + "年" + CommonUtils.isLessTen(calendarView.getCurMonth()) + "月");

        v_divider = $(R.id.v_divider);
        // The divider and banner stay hidden until calculateStats finds at least one item to
        // evaluate.
        v_divider.setVisibility(View.GONE);
        ll_banner_container.setVisibility(View.GONE);
    }

    private void initListener() {
        View imBack = $(R.id.im_back);
        if (imBack != null) {
            imBack.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    finish();
                }
            });
        }
        
        // Handle float background visibility based on scroll
        View rlBackContainer = $(R.id.rl_back_container);

        nes_all.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 标题从透明 0 渐变到实心 1
                int threshold = 100;
                if (titleBar != null) {
                    threshold = titleBar.getHeight();
                }
                
                float ratio = 0f;
                if (scrollY == 0) {
                    ratio = 0f;
                } else if (scrollY >= threshold) {
                    ratio = 1f;
                } else {
                    ratio = (float) scrollY / threshold;
                }
                // The clamps also cover a negative scrollY, which would otherwise give a negative
                // ratio.
                if (ratio < 0) ratio = 0;
                if (ratio > 1) ratio = 1;

                titleBar.setAlpha(ratio);
                
                // 返回按钮背景随标题栏显现而淡出
                if (rlBackContainer != null) {
                    rlBackContainer.setAlpha(1 - ratio);
                    // Once the title is fully opaque, the floating back container is removed
                    // entirely rather than left at alpha 0.
                    rlBackContainer.setVisibility(ratio >= 1f ? View.GONE : View.VISIBLE);
                }
            }
        });

        rl_month_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows only move the calendar page; the month header is refreshed through
                // onMonthChange.
                calendarView.scrollToPre();
            }
        });

        rl_month_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext();
            }
        });

        // The activity serves as all three calendar listeners. The intercept listener is the one
        // that limits selection to marked days.
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnCalendarInterceptListener(this);
        calendarView.setOnMonthChangeListener(this);

        btn_banner_action.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                jumpToNearestToEvaluate();
            }
        });

        // item按钮跳转评价页面
        mealAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only btn_action clicks arrive here, registered per row in MealAdapter.convert.
                // State 3 rows hide that button, so only states 1 and 2 are handled.
                if (view.getId() == R.id.btn_action) {
                    ItemsModel item = currentDayMeals.get(position);
                    int state = getItemState(item);
                    if (state == 1) {
                        Intent intent = new Intent(mContext, MealAccompanimentEvaluationActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("dinerRoleId", item.getDinerRoleId());
                        intent.putExtra("orderItemId", item.getCateringOrderItemId());
                        startActivityForResult(intent, REQUEST_CODE_EVALUATION);
                    } else if (state == 2) {
                        Intent intent = new Intent(mContext, MealAccompanimentEvaluationDetailActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("dinerRoleId", item.getDinerRoleId());
                        intent.putExtra("orderItemId", item.getCateringOrderItemId());
                        startActivityForResult(intent, REQUEST_CODE_EVALUATION);
                    }
                }
            }
        });
    }

    private void loadOrderDetail() {
        // The loading dialog is closed in both callbacks. A successful but null response leaves
        // the previous model and screen unchanged.
        mDialog.showLoadingDialog();
        ApiPackagePay.getOrderDetail(mContext, orderId, new ApiBase.ResponseModel<NewOrderDetailModel>() {
            @Override
            public void onFailure(String errcode, String errmsg) {
                mDialog.closeDialog();
                mToast.showMessage(errmsg);
            }

            @Override
            public void onSuccess(NewOrderDetailModel data) {
                mDialog.closeDialog();
                if (data != null) {
                    orderDetailModel = data;
                    updateUI();
                }
            }
        });
    }

    /**
     * Stats and marks must be built before setSchemeDate and the redraw. Selecting a default day
     * comes last, so that the first meal list is built against the loaded order.
     */
    private void updateUI() {
        calculateStats();
        buildCalendarSchemeMap();
        
        // 应用标记数据到日历并强制重新绘制
        calendarView.setSchemeDate(calendarSchemeMap);
        calendarView.update();
        
        // 默认定位到今天或最近的陪餐日期
        selectDefaultDate();
    }

    /**
     * Tallies active items by state. Take four items in states 1, 1, 2 and 3, plus one refunded
     * item: total is 4, to-evaluate 2, evaluated 1 and not-dined 1, and the banner is shown.
     */
    private void calculateStats() {
        if (orderDetailModel == null || orderDetailModel.getItems() == null) return;

        int total = 0;
        int toEvaluate = 0;
        int evaluated = 0;
        int notDined = 0;

        for (ItemsModel item : orderDetailModel.getItems()) {
            if (item == null || item.getRefundStatus() == 2) continue;
            total++;
            
            int state = getItemState(item);
            // 1 待评价, 2 已评价, 3 待就餐
            if (state == 1) toEvaluate++;
            else if (state == 2) evaluated++;
            else notDined++;
        }

        tv_total_meals.setText(String.valueOf(total));
        tv_to_evaluate_count.setText(String.valueOf(toEvaluate));
        tv_evaluated_count.setText(String.valueOf(evaluated));
        tv_not_dined_count.setText(String.valueOf(notDined));

        if (toEvaluate > 0) {
            ll_banner_container.setVisibility(View.VISIBLE);
            if (v_divider != null) v_divider.setVisibility(View.VISIBLE);

            // The banner text is built in four runs, with each boundary recorded for the spans.
            // With a count of 3, the prefix covers 0 to 3, the count 3 to 4, the suffix 4 to 11
            // and the grey hint 11 to 23. The hint is drawn at 10dp; the other runs are drawn at
            // 12dp.
            String countText = String.valueOf(toEvaluate);

            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append("您有 ");
            int start1 = sb.length();
            sb.append(countText);
            int end1 = sb.length();
            sb.append(" 个餐次待评价");
            int end2 = sb.length();
            sb.append("点击跳转至最近待评价日期");
            int end3 = sb.length();

            sb.setSpan(new ForegroundColorSpan(0xFF333333), 0, start1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(12, true), 0, start1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The count uses the same colour value as state 1 in MealAdapter.
            sb.setSpan(new ForegroundColorSpan(0xFFFF7D00), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(12, true), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(0xFF333333), end1, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(12, true), end1, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(0xFF999999), end2, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(10, true), end2, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_banner_hint.setText(sb);
        } else {
            ll_banner_container.setVisibility(View.GONE);
            if (v_divider != null) v_divider.setVisibility(View.GONE);
        }
    }

    /**
     * Works in two passes. The first groups active, dated items by their yyyy-MM-dd string; the
     * second turns each group into one marked Calendar.
     */
    private void buildCalendarSchemeMap() {
        calendarSchemeMap.clear();
        if (orderDetailModel == null || orderDetailModel.getItems() == null) return;

        Map<String, List<ItemsModel>> dateToItemsMap = new HashMap<>();
        for (ItemsModel item : orderDetailModel.getItems()) {
            if (item == null || item.getRefundStatus() == 2) continue;
            
            String dateStr = getDineDate(item);
            if (TextUtils.isEmpty(dateStr)) continue;

            List<ItemsModel> list = dateToItemsMap.get(dateStr);
            if (list == null) {
                list = new ArrayList<>();
                dateToItemsMap.put(dateStr, list);
            }
            list.add(item);
        }

        // Keys with fewer than three dash-separated parts are skipped. The parts must be numeric,
        // or parseInt throws.
        for (String dateStr : dateToItemsMap.keySet()) {
            String[] parts = dateStr.split("-");
            if (parts.length < 3) continue;
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);

            List<ItemsModel> list = dateToItemsMap.get(dateStr);
            // Ordering by meal type keeps the scheme in the same order as the day list in
            // updateMealsList. For example, meal types 1 and 2 in states 2 and 1 give the scheme
            // "2,1".
            Collections.sort(list, new Comparator<ItemsModel>() {
                @Override
                public int compare(ItemsModel o1, ItemsModel o2) {
                    return Integer.compare(o1.getMealType(), o2.getMealType());
                }
            });

            StringBuilder schemeBuilder = new StringBuilder();
            for (ItemsModel item : list) {
                int state = getItemState(item); // 1 待评价, 2 已评价, 3 待就餐
                if (schemeBuilder.length() > 0) {
                    schemeBuilder.append(",");
                }
                schemeBuilder.append(state);
            }

            Calendar schemeCalendar = new Calendar();
            schemeCalendar.setYear(year);
            schemeCalendar.setMonth(month);
            schemeCalendar.setDay(day);
            schemeCalendar.setScheme(schemeBuilder.toString());
            
            // This key form is the one onCalendarIntercept looks up to allow a marked date.
            calendarSchemeMap.put(schemeCalendar.toString(), schemeCalendar);
        }
    }

    /**
     * If any active item falls in the current month, the calendar goes to today, even when today
     * itself has no item. Otherwise it goes to the earliest dine date after today, or, if all are
     * past, to the latest one. String comparison works here because dates share the fixed
     * yyyy-MM-dd width.
     */
    private void selectDefaultDate() {
        String todayStr = getTodayDate();
        boolean hasCurrentMonthMeal = false;

        if (orderDetailModel != null && orderDetailModel.getItems() != null && !orderDetailModel.getItems().isEmpty()) {
            List<ItemsModel> items = orderDetailModel.getItems();

            // The first seven characters of today's date give its yyyy-MM prefix, which is matched
            // against each dine date.
            String currentYearMonth = todayStr.length() >= 7 ? todayStr.substring(0, 7) : "";
            if (!TextUtils.isEmpty(currentYearMonth)) {
                for (ItemsModel item : items) {
                    if (item != null && item.getRefundStatus() != 2) {
                        String dineDate = getDineDate(item);
                        if (!TextUtils.isEmpty(dineDate) && dineDate.startsWith(currentYearMonth)) {
                            hasCurrentMonthMeal = true;
                            break;
                        }
                    }
                }
            }

            if (hasCurrentMonthMeal) {
                // 本月有陪餐，直接定位到今天
                String[] todayParts = todayStr.split("-");
                // The interceptor is detached around the scroll so that today can be selected even
                // though it may carry no mark. It is then reattached so that user taps stay
                // limited to marked days.
                calendarView.setOnCalendarInterceptListener(null);
                calendarView.scrollToCalendar(
                        Integer.parseInt(todayParts[0]),
                        Integer.parseInt(todayParts[1]),
                        Integer.parseInt(todayParts[2]));
                calendarView.setOnCalendarInterceptListener(this);
            } else {
                // 本月无陪餐，寻找最近的一次陪餐日期
                List<String> dineDates = new ArrayList<>();
                for (ItemsModel item : items) {
                    if (item != null && item.getRefundStatus() != 2) {
                        String dineDate = getDineDate(item);
                        // Duplicate dates are dropped so each day appears once before sorting.
                        if (!TextUtils.isEmpty(dineDate) && !dineDates.contains(dineDate)) {
                            dineDates.add(dineDate);
                        }
                    }
                }

                // 升序
                Collections.sort(dineDates);
                String nearestDate = null;
                
                for (String date : dineDates) {
                    // A strict comparison is enough here: a dine date equal to today lies in the
                    // current month, and the first branch already handles that case.
                    if (date.compareTo(todayStr) > 0) {
                        nearestDate = date;
                        break;
                    }
                }

                // All dates lie before today, so the most recent past one is chosen.
                if (nearestDate == null && !dineDates.isEmpty()) {
                    nearestDate = dineDates.get(dineDates.size() - 1);
                }

                if (!TextUtils.isEmpty(nearestDate)) {
                    String[] parts = nearestDate.split("-");
                    if (parts.length >= 3) {
                        // The interceptor is detached for the same reason as in the first branch,
                        // because the target date may not carry a mark.
                        calendarView.setOnCalendarInterceptListener(null);
                        calendarView.scrollToCalendar(
                                Integer.parseInt(parts[0]),
                                Integer.parseInt(parts[1]),
                                Integer.parseInt(parts[2]));
                        calendarView.setOnCalendarInterceptListener(this);
                    }
                }
            }
        }
    }

    /**
     * Scrolls to the earliest-dated item in state 1 that is not refunded, as the stats count them.
     * The list is copied so sorting does not reorder orderDetailModel's items, which the other
     * methods iterate.
     */
    private void jumpToNearestToEvaluate() {
        if (orderDetailModel == null || orderDetailModel.getItems() == null) return;

        List<ItemsModel> items = new ArrayList<>(orderDetailModel.getItems());
        Collections.sort(items, new Comparator<ItemsModel>() {
            @Override
            public int compare(ItemsModel o1, ItemsModel o2) {
                // Null items and items without a dine time sort first with an empty date. The sort
                // is stable, so items sharing a date keep their list order.
                return getDineDate(o1).compareTo(getDineDate(o2));
            }
        });

        for (ItemsModel item : items) {
            int state = getItemState(item); // 1 待评价, 2 已评价, 3 待就餐
            // The state check comes first, so a null item (state 3) never reaches getRefundStatus.
            if (state == 1 && item.getRefundStatus() != 2) {
                String date = getDineDate(item);
                if (!TextUtils.isEmpty(date)) {
                    String[] parts = date.split("-");
                    if (parts.length >= 3) {
                        // The interceptor is detached so that the scroll is not blocked, then
                        // restored before the loop ends.
                        calendarView.setOnCalendarInterceptListener(null);
                        calendarView.scrollToCalendar(
                                Integer.parseInt(parts[0]),
                                Integer.parseInt(parts[1]),
                                Integer.parseInt(parts[2]));
                        calendarView.setOnCalendarInterceptListener(this);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Updates the header to the selected month, then rebuilds that day's meal list from
        // selectedDate.
        tv_calendar_month.setText(calendar.getYear() + "年" + CommonUtils.isLessTen(calendar.getMonth()) + "月");
        selectedDate = calendar.getYear() + "-" + CommonUtils.isLessTen(calendar.getMonth()) + "-" + CommonUtils.isLessTen(calendar.getDay());
        updateMealsList();
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // Returning true blocks the date. A date is allowed when it carries its own scheme or its
        // key is in calendarSchemeMap, and otherwise it is blocked.
        if (calendar == null) return true;
        // 限制只可以选择有标记的日期
        if (calendar.hasScheme()) return false;
        
        // This covers Calendar instances that arrive without a scheme attached but whose key was
        // marked in buildCalendarSchemeMap.
        if (calendarSchemeMap != null && calendarSchemeMap.containsKey(calendar.toString())) {
            return false;
        }
        
        return !calendar.hasScheme();
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
        // do nothing
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
        // do nothing
    }

    @Override
    public void onMonthChange(int year, int month) {
        tv_calendar_month.setText(year + "年" + CommonUtils.isLessTen(month) + "月");
    }

    private void updateMealsList() {
        // Refilled in place because the adapter holds this exact list. Refunded and null items are
        // left out, matching the calendar marks.
        currentDayMeals.clear();
        if (orderDetailModel != null && orderDetailModel.getItems() != null) {
            for (ItemsModel item : orderDetailModel.getItems()) {
                if (item == null || item.getRefundStatus() == 2) continue;
                String dineDate = getDineDate(item);
                if (selectedDate.equals(dineDate)) {
                    currentDayMeals.add(item);
                }
            }
        }
        
        Collections.sort(currentDayMeals, new Comparator<ItemsModel>() {
            @Override
            public int compare(ItemsModel o1, ItemsModel o2) {
                return Integer.compare(o1.getMealType(), o2.getMealType());
            }
        });

        mealAdapter.notifyDataSetChanged();

        // When the day is empty, only the container is hidden; the title and count keep their
        // previous text.
        if (currentDayMeals.isEmpty()) {
            if (ll_selected_meal_container != null) {
                ll_selected_meal_container.setVisibility(View.GONE);
            }
        } else {
            if (ll_selected_meal_container != null) {
                ll_selected_meal_container.setVisibility(View.VISIBLE);
            }
            // The title reads as the date followed by its weekday from getWeekName, for example
            // "yyyy-MM-dd 周一".
            tv_selected_date_title.setText(selectedDate + " " + getWeekName(selectedDate));
            tv_selected_meals_count.setText("共" + currentDayMeals.size() + "餐");
            tv_selected_meals_count.setVisibility(View.VISIBLE);
        }
    }

    private String getTodayDate() {
        // Today in yyyy-MM-dd form. Both selectDefaultDate's month prefix and its string
        // comparisons depend on this fixed form.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * Returns the first ten characters of the dine time, the date part of a longer timestamp. A
     * shorter value is returned whole, and a null item or empty time gives "".
     */
    private String getDineDate(ItemsModel item) {
        if (item == null || TextUtils.isEmpty(item.getDineTime())) {
            return "";
        }
        String dineTime = item.getDineTime();
        if (dineTime.length() >= 10) {
            return dineTime.substring(0, 10);
        }
        return dineTime;
    }

    private int getCurrentHour() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
    }

    /**
     * Status 5 with isComment 1 gives state 2, status 5 otherwise gives state 1, and any other
     * status, or a null item, gives state 3.
     */
    private int getItemState(ItemsModel item) {
        if (item == null) {
            return 3;
        }

        boolean orderCompleted = item.getStatus() == 5;
        if (orderCompleted) {
            if (item.getIsComment() == 1) {
                return 2;
            }
            return 1;
        }

        return 3;
    }

    private String getWeekName(String dateStr) {
        try {
            // The date is parsed as yyyy-MM-dd, then formatted as a full weekday name in the
            // Chinese locale; "星期" is shortened to "周".
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateStr);
            String weekStr = new SimpleDateFormat("EEEE", Locale.CHINA).format(date);
            return weekStr.replace("星期", "周");
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure the name is empty, and the title then ends with a trailing space.
            return "";
        }
    }

    // --- Adapter ---
    private class MealAdapter extends BaseQuickAdapter<ItemsModel, BaseViewHolder> {
        public MealAdapter(List<ItemsModel> data) {
            super(R.layout.adapter_accompany_calendar_meal, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ItemsModel item) {
            helper.setText(R.id.tv_meal_type, item.getMealTypeName());
            
            int state = getItemState(item);
            View vDot = helper.getView(R.id.v_dot);
            TextView tvStatus = helper.getView(R.id.tv_meal_status);
            TextView btnAction = helper.getView(R.id.btn_action);

            // Each branch sets every view it shows, so a recycled row never keeps another state's
            // colours or text.
            if (state == 1) {
                vDot.setBackgroundResource(R.drawable.circle_orange_5dp);
                tvStatus.setText("已就餐待评价");
                tvStatus.setTextColor(0xFFFF7D00);
                
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setText("去评价");
                btnAction.setTextColor(0xFFFF7D00);
                btnAction.setBackgroundResource(R.drawable.bg_accompany_orange_border_btn);
            } else if (state == 2) {
                vDot.setBackgroundResource(R.drawable.circle_blue_5dp);
                tvStatus.setText("已评价");
                tvStatus.setTextColor(0xFF006EFA);
                
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setText("查看评价");
                btnAction.setTextColor(0xFF006EFA);
                btnAction.setBackgroundResource(R.drawable.bg_accompany_blue_border_btn);
            } else {
                vDot.setBackgroundResource(R.drawable.circle_grey_5dp);
                tvStatus.setText("未就餐");
                tvStatus.setTextColor(0xFF999999);
                
                // INVISIBLE rather than GONE keeps the button's space, so rows stay the same width
                // across states.
                btnAction.setVisibility(View.INVISIBLE);
            }

            // Registers the button with the child-click listener set in initListener.
            helper.addOnClickListener(R.id.btn_action);
        }
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // The order-state event reloads the order, refreshing the stats, marks and default selection.
        if (eventCenter != null && eventCenter.getEventCode() == UserEventConstants.EVENTCODE_MESSAGE_UPDATE_ORDER_STATE) {
            loadOrderDetail();
        }
    }
}
