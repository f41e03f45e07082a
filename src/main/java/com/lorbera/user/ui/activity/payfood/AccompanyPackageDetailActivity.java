/*
 * Lets a diner pick, day by day, which meal types of one package to buy from a fetched serving
 * plan, then hands the picks to payment. The package comes in through the extras. getPackageType
 * and getAccompanyAssigningPlan are then requested and may answer in either order; whichever
 * answers with the plan already present rebuilds the meal-type map and calendar markers. Each meal
 * card, month tab, delete or clear action edits selectedMealList and mirrors it into the plan's
 * MealTypesModel select flags. It then reruns the sorted list, total, calendar markers and tabs so
 * they all agree. Checking out turns selectedMealList into one order line per pick.
 */
package com.lorbera.user.ui.activity.payfood;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AssigningTimeListModel;
import com.lorbera.framework.model.MealTypesModel;
import com.lorbera.framework.model.NewPackageListModel;
import com.lorbera.framework.model.PackageMealModel;
import com.lorbera.framework.model.PackageTypeModel;
import com.lorbera.framework.model.SetmealApplyRangeDetailListModel;
import com.lorbera.framework.model.SetmealApplyRangeListModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.AccompanySelectMonthView;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StatusBarUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.AccompanySelectedMealModel;
import com.lorbera.user.model.CommitPayModeItemModel;
import com.lorbera.user.ui.adapter.AccompanySelectedMealAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 陪餐套餐详情界面
 */
public class AccompanyPackageDetailActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnMonthChangeListener {

    /**
     * Package shown here, read from the "model" extra; initView and buildMealTypeModelMap read it
     * directly, so the activity needs this extra to start.
     */
    private NewPackageListModel model;
    /**
     * Both ids default to 0 when the extra is missing and are only passed on to PayModeActivity in
     * toPreference.
     */
    private long orgId;
    private long diningPlaceId;

    private NestedScrollView nes_all;
    /**
     * tvPayPrice holds the total as shown by refreshTotalPrice; toPreference parses that text back
     * with Double.valueOf, so whatever it displays must stay parseable as a number.
     */
    private TextView tvPrice, tvPayPrice, tv_order_num, tv_old_price;
    private TextView tvIntroduce, tvMealName;
    private TextView tv_price_detail, tv_select_hint, tv_to_preference;
    private ImageView im_back, iv_bottom;
    private RoundedImageView banner_detail;
    private View llMealCalendar;
    private LinearLayout ll_empty, ll_package_layout, ll_clear_all, ll_hint, ll_select_info;
    private TextView tvBannerNumber, tv_to_pay, tv_calendar_month;
    private CalendarView calendarView;
    private RelativeLayout rl_month_prev, rl_month_next;
    private RecyclerView rv_selected_meals;
    private LinearLayout ll_selected_empty;
    private TextView tv_selected_count;
    private AccompanySelectedMealAdapter selectedMealAdapter;
    /**
     * Meals the user has picked, at most one entry per date and meal type, because every add path
     * first looks for an entry with the same key. The adapter shares this list, so each change
     * needs a notify, which refreshSelectedMealList gives.
     */
    private ArrayList<AccompanySelectedMealModel> selectedMealList = new ArrayList<>();
    
    private ArrayList<PackageMealModel> packageMealModels = new ArrayList<>();
    /**
     * Plan days from the server after meal-type filtering. Each day's MealTypesModel select flags
     * are kept in step with selectedMealList, and the whole list is passed on to
     * NewFoodDateActivity.
     */
    private ArrayList<AssigningTimeListModel> assigningTimeListModels = new ArrayList<>();
    /**
     * Meal type names and ids from getPackageType, empty until that call succeeds; while empty,
     * name lookups fall back to the package details and then to fixed names.
     */
    private ArrayList<PackageTypeModel> packageTypeModels = new ArrayList<>();
    private List<String> imageUrl = new ArrayList<>();
    /**
     * Calendar markers keyed by the library Calendar's toString(), rebuilt from scratch by
     * buildCalendarSchemeMap after every change to the picks.
     */
    private Map<String, Calendar> calendarSchemeMap = new HashMap<>();

    /**
     * Calendar day last selected, as year-month-day text; it stays empty until the first
     * selection, and meal card clicks are refused while it is empty.
     */
    private String selectedDate = "";
    /**
     * Meal type ids the plan offers on selectedDate; cards for any other type are hidden.
     */
    private List<Integer> selectedDateMealTypes = new ArrayList<>();
    /**
     * Checked state of each meal card for selectedDate only; it is rebuilt on each day selection,
     * emptied by clear-all and updated by card and tab clicks.
     */
    private Map<Integer, Boolean> currentDateCheckedMap = new HashMap<>();
    /**
     * Name and price source per meal type id, built from the package's range details for types
     * that occur in the plan. A type with no matching detail has no entry, so clicks on it add no
     * pick and no price.
     */
    private Map<Integer, PackageMealModel> mealTypeModelMap = new HashMap<>();

    // 日历卡片相关控件
    private HorizontalScrollView hsv_meal_type_tabs;
    private LinearLayout ll_meal_type_tabs;
    private RelativeLayout ll_card_breakfast, ll_card_lunch, ll_card_dinner, ll_card_snack;
    private ImageView iv_check_breakfast, iv_check_lunch, iv_check_dinner, iv_check_snack;
    private TextView tv_card_breakfast, tv_card_lunch, tv_card_dinner, tv_card_snack;
    private ImageView iv_icon_breakfast, iv_icon_lunch, iv_icon_dinner, iv_icon_snack;
    private TextView tv_tab_breakfast, tv_tab_lunch, tv_tab_dinner, tv_tab_snack, tv_tab_all;

    /**
     * Year and month the calendar is showing, set both by day selection and by month paging; the
     * month tabs and their clicks act on this month.
     */
    private int displayYear;
    private int displayMonth;

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            model = extras.getParcelable("model");
            diningPlaceId = extras.getLong("diningPlaceId", 0);
            orgId = extras.getLong("orgId", 0);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_accompany_package_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("选择供餐计划",true);
        initView();
        ImmersionBar.with(this).transparentStatusBar().titleBar(mTitleBarView).statusBarDarkFont(true).init();
        initListener();
        updateTypeName();
        update();
    }

    private void initListener() {
        
        nes_all.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title bar stays fully transparent until the content has scrolled by the
                // bar's own height, then turns opaque at once; while its height is still 0, 100 px
                // is used. Example: with a 150 px bar, scrollY 149 gives alpha 0 and 150 gives
                // alpha 1.
                int threshold = mTitleBarView != null && mTitleBarView.getHeight() > 0 
                        ? mTitleBarView.getHeight() 
                        : 100;
                
                if (scrollY >= threshold) {
                    mTitleBarView.setAlpha(1.0f);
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

        // 月份切换
        rl_month_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging only scrolls the view; the month label, displayYear, displayMonth and the
                // tabs follow through onMonthChange.
                calendarView.scrollToPre();
            }
        });

        rl_month_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext();
            }
        });

        // 日历选择监听
        calendarView.setOnCalendarSelectListener(this);
        // With this interceptor, onCalendarIntercept keeps days that carry no scheme from being
        // selected.
        calendarView.setOnCalendarInterceptListener(this);
        calendarView.setOnMonthChangeListener(this);

        // 卡片点击事件
        ll_card_breakfast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card ids 1, 2, 4 and 8 are the same meal type ids that getMealTypeName, the
                // tabs and the plan data use.
                onMealCardClick(1);
            }
        });

        ll_card_lunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMealCardClick(2);
            }
        });

        ll_card_dinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMealCardClick(4);
            }
        });

        ll_card_snack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMealCardClick(8);
            }
        });

        llMealCalendar.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens the date screen with the type list and the plan days, whose select flags
                // carry the current picks.
                Intent intent = new Intent(mContext, NewFoodDateActivity.class);
                intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
                intent.putParcelableArrayListExtra("TimeListModels", assigningTimeListModels);
                startActivity(intent);
            }
        });

        tv_to_pay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                toPreference();
            }
        });

        ll_clear_all.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Without the dialog helper, the clear request is ignored.
                if (mDialog == null) {
                    return;
                }
                mDialog.showConfirmDialog("提示", "确认要清空吗？", new Runnable() {
                    @Override
                    public void run() {
                        // 清空所有已选数据
                        for (AccompanySelectedMealModel meal : selectedMealList) {
                            // Plan flags are reset while selectedMealList still holds the entries,
                            // which is why the list is only cleared after this loop.
                            unselectMealTypesModel(meal.getDate(), meal.getMealTypeId());
                        }
                        selectedMealList.clear();
                        refreshSelectedMealList();
                        refreshTotalPrice();

                        // 清空当前日期的勾选状态，让四个按钮全部变为未勾选
                        currentDateCheckedMap.clear();
                        // With the map empty, every card the day offers stays visible but shows as
                        // unchecked.
                        updateMealCardCheckedUI();

                        // 清空日历上的标记
                        buildCalendarSchemeMap(assigningTimeListModels);
                        // buildCalendarSchemeMap just ran on an empty selectedMealList, so each
                        // day's scheme now ends in "|" with no picked ids after it.
                        calendarView.setSchemeDate(calendarSchemeMap);
                        calendarView.update();

                        // 更新Tabs状态
                        updateMonthTabs(displayYear, displayMonth);
                    }
                });
            }
        });


        // 已选列表删除按钮
        selectedMealAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_delete) {
                    // Ignores a position the adapter reports outside the current list.
                    if (position >= 0 && position < selectedMealList.size()) {
                        AccompanySelectedMealModel meal = selectedMealList.get(position);
                        unselectMealTypesModel(meal.getDate(), meal.getMealTypeId());
                        selectedMealList.remove(position);
                        // notifyItemRemoved animates the row; refreshSelectedMealList then
                        // re-sorts the list and issues a full refresh.
                        selectedMealAdapter.notifyItemRemoved(position);
                        refreshSelectedMealList();
                        refreshTotalPrice();
                        // The card state only changes when the deleted meal belongs to the day
                        // currently shown.
                        if (selectedDate.equals(meal.getDate())) {
                            currentDateCheckedMap.put(meal.getMealTypeId(), false);
                            updateMealCardCheckedUI();
                        }
                        buildCalendarSchemeMap(assigningTimeListModels);
                        calendarView.setSchemeDate(calendarSchemeMap);
                        calendarView.update();
                        updateMonthTabs(displayYear, displayMonth);
                    }
                }
            }
        });
    }

    /**
     * Clears the select flag of every MealTypesModel with this id, on the first plan day whose
     * dayTime equals date. Other days are left as they are, and nothing happens if no day matches.
     */
    private void unselectMealTypesModel(String date, int mealTypeId) {
        for (AssigningTimeListModel model : assigningTimeListModels) {
            if (model.getDayTime().equals(date)) {
                if (!ArrayUtil.isEmpty(model.getMealTypesModels())) {
                    for (MealTypesModel meal : model.getMealTypesModels()) {
                        if (meal.getMealTypeId() == mealTypeId) {
                            meal.setSelect(false);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Toggles one meal type on selectedDate. A checked card removes its entry and plan flag; an
     * unchecked one adds an entry priced from mealTypeModelMap and sets the flag. Types the day
     * does not offer are ignored. Example: with lunch (2) checked, the key is that day's text plus
     * "_2"; the matching entry is removed, and the total drops by its price.
     */
    private void onMealCardClick(int mealTypeId) {
        if (TextUtils.isEmpty(selectedDate)) {
            mToast.showMessage("请先在日历中选择日期");
            return;
        }

        if (!selectedDateMealTypes.contains(mealTypeId)) {
            return;
        }

        // A type absent from the map counts as unchecked, so the first click on a card always
        // adds.
        boolean wasChecked = currentDateCheckedMap.containsKey(mealTypeId) && 
                Boolean.TRUE.equals(currentDateCheckedMap.get(mealTypeId));

        if (wasChecked) {
            currentDateCheckedMap.put(mealTypeId, false);
            String uniqueKey = selectedDate + "_" + mealTypeId;
            // Scans from the end so a removal cannot shift indices still to be visited; keys are
            // unique, so it stops at the first match.
            for (int i = selectedMealList.size() - 1; i >= 0; i--) {
                if (selectedMealList.get(i).getKey().equals(uniqueKey)) {
                    selectedMealList.remove(i);
                    break;
                }
            }
            unselectMealTypesModel(selectedDate, mealTypeId);
        } else {
            currentDateCheckedMap.put(mealTypeId, true);

            String uniqueKey = selectedDate + "_" + mealTypeId;
            boolean exists = false;
            for (AccompanySelectedMealModel meal : selectedMealList) {
                if (meal.getKey().equals(uniqueKey)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                // A type missing from mealTypeModelMap still shows its card checked and sets the
                // plan flag, but adds no entry and no price.
                PackageMealModel mealModel = mealTypeModelMap.get(mealTypeId);
                if (mealModel != null) {
                    String mealTypeName = mealModel.getMealName();
                    int price = mealModel.getMealPrice();
                    AccompanySelectedMealModel newMeal = new AccompanySelectedMealModel(
                            selectedDate, mealTypeName, mealTypeId, mealModel.getMealId(), price);
                    selectedMealList.add(newMeal);
                }
            }
            selectMealTypesModel(selectedDate, mealTypeId);
        }

        // Cards go first, then the sorted list and total, then calendar markers from the updated
        // picks, and finally the tabs, whose selected states read selectedMealList.
        updateMealCardCheckedUI();
        refreshSelectedMealList();
        refreshTotalPrice();

        buildCalendarSchemeMap(assigningTimeListModels);
        calendarView.setSchemeDate(calendarSchemeMap);
        calendarView.update();
        updateMonthTabs(displayYear, displayMonth);
    }

    /**
     * Sets this meal type's flag on the first plan day that matches date. If that day has no
     * MealTypesModel for the type, one is created with the name from mealTypeModelMap and
     * appended. If the day's list is empty, a new list is installed; it stays empty when the type
     * has no map entry.
     */
    private void selectMealTypesModel(String date, int mealTypeId) {
        for (AssigningTimeListModel model : assigningTimeListModels) {
            if (model.getDayTime().equals(date)) {
                List<MealTypesModel> mealTypesModels = model.getMealTypesModels();
                if (!ArrayUtil.isEmpty(mealTypesModels)) {
                    boolean find = false;
                    for (MealTypesModel meal : mealTypesModels) {
                        if (meal.getMealTypeId() == mealTypeId) {
                            meal.setSelect(true);
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        PackageMealModel mealModel = mealTypeModelMap.get(mealTypeId);
                        if (mealModel != null) {
                            MealTypesModel newMeal = new MealTypesModel(mealTypeId, mealModel.getMealName(), date, true);
                            newMeal.setSelect(true);
                            newMeal.setDineTime(date);
                            model.getMealTypesModels().add(newMeal);
                        }
                    }
                } else {
                    List<MealTypesModel> newList = new ArrayList<>();
                    PackageMealModel mealModel = mealTypeModelMap.get(mealTypeId);
                    if (mealModel != null) {
                        MealTypesModel newMeal = new MealTypesModel(mealTypeId, mealModel.getMealName(), date, true);
                        newMeal.setSelect(true);
                        newMeal.setDineTime(date);
                        newList.add(newMeal);
                    }
                    model.setMealTypesModels(newList);
                }
                break;
            }
        }
    }

    /**
     * Relabels the four cards with the current meal type names. It then shows only the types
     * offered on selectedDate and styles each one from currentDateCheckedMap. Gaps are adjusted
     * last because they depend on the visibility just set.
     */
    private void updateMealCardCheckedUI() {
        if (tv_card_breakfast != null) {
            tv_card_breakfast.setText(getMealTypeName(1));
        }
        if (tv_card_lunch != null) {
            tv_card_lunch.setText(getMealTypeName(2));
        }
        if (tv_card_dinner != null) {
            tv_card_dinner.setText(getMealTypeName(4));
        }
        if (tv_card_snack != null) {
            tv_card_snack.setText(getMealTypeName(8));
        }

        // A card is shown only if selectedDate offers its id, and checked only if the map holds
        // TRUE for that id; a missing entry counts as unchecked.
        setCardChecked(ll_card_breakfast, iv_check_breakfast, tv_card_breakfast, iv_icon_breakfast,
                R.drawable.ic_meal_breakfast_selected, R.drawable.ic_meal_breakfast_unselected,
                selectedDateMealTypes.contains(1), Boolean.TRUE.equals(currentDateCheckedMap.get(1)));
        setCardChecked(ll_card_lunch, iv_check_lunch, tv_card_lunch, iv_icon_lunch,
                R.drawable.ic_meal_lunch_selected, R.drawable.ic_meal_lunch_unselected,
                selectedDateMealTypes.contains(2), Boolean.TRUE.equals(currentDateCheckedMap.get(2)));
        setCardChecked(ll_card_dinner, iv_check_dinner, tv_card_dinner, iv_icon_dinner,
                R.drawable.ic_meal_dinner_selected, R.drawable.ic_meal_dinner_unselected,
                selectedDateMealTypes.contains(4), Boolean.TRUE.equals(currentDateCheckedMap.get(4)));
        setCardChecked(ll_card_snack, iv_check_snack, tv_card_snack, iv_icon_snack,
                R.drawable.ic_meal_snack_selected, R.drawable.ic_meal_snack_unselected,
                selectedDateMealTypes.contains(8), Boolean.TRUE.equals(currentDateCheckedMap.get(8)));
        adjustMealCardGaps();
    }

    /**
     * Gives each visible card a 12 dp right margin, except the last visible one, so hidden cards
     * never leave a gap at the end. Example: with only lunch and dinner visible, lunch gets 12 dp
     * and dinner 0. The cast requires the cards to sit in a LinearLayout.
     */
    private void adjustMealCardGaps() {
        RelativeLayout[] cards = {ll_card_breakfast, ll_card_lunch, ll_card_dinner, ll_card_snack};
        List<RelativeLayout> visibleCards = new ArrayList<>();
        for (RelativeLayout card : cards) {
            if (card != null && card.getVisibility() == View.VISIBLE) {
                visibleCards.add(card);
            }
        }
        int gap = DensityUtil.dip2px(mContext, 12);
        for (int i = 0; i < visibleCards.size(); i++) {
            RelativeLayout card = visibleCards.get(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) card.getLayoutParams();
            if (params != null) {
                if (i == visibleCards.size() - 1) {
                    params.rightMargin = 0;
                } else {
                    params.rightMargin = gap;
                }
                card.setLayoutParams(params);
            }
        }
    }

    /**
     * An unavailable card is hidden and nothing else about it changes. An available card always
     * shows its check mark; the background, check, icon drawables and text colour switch between
     * the checked and unchecked styles.
     */
    private void setCardChecked(RelativeLayout card, ImageView check, TextView tv, ImageView icon, 
            int selectedIconRes, int unselectedIconRes, boolean isAvailable, boolean isChecked) {
        if (!isAvailable) {
            card.setVisibility(View.GONE);
            return;
        }
        card.setVisibility(View.VISIBLE);
        if (isChecked) {
            card.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_fff7e8_10dp_stroke_ff7d00));
            check.setVisibility(View.VISIBLE);
            check.setImageResource(R.drawable.ic_meal_checked);
            icon.setImageResource(selectedIconRes);
            tv.setTextColor(0xFFFF7D00);
            card.setAlpha(1.0f);
        } else {
            card.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_f9f9f9_10dp_stroke_ffffff));
            check.setVisibility(View.VISIBLE);
            check.setImageResource(R.drawable.ic_meal_unchecked);
            icon.setImageResource(unselectedIconRes);
            tv.setTextColor(0xFF666666);
            card.setAlpha(1.0f);
        }
    }

    private void updateMealCardVisibility(List<Integer> mealTypes) {
        // A null list is treated as no offered types, which hides every card.
        selectedDateMealTypes = mealTypes != null ? mealTypes : new ArrayList<>();
        updateMealCardCheckedUI();
    }

    /**
     * Keeps the shared list ordered before the adapter is notified, so the rows show it sorted. An
     * empty list switches to the empty view and hides the count and the clear-all button.
     */
    private void refreshSelectedMealList() {
        Collections.sort(selectedMealList, new Comparator<AccompanySelectedMealModel>() {
            @Override
            public int compare(AccompanySelectedMealModel o1, AccompanySelectedMealModel o2) {
                // Dates are compared as text first; within one day, ids 1, 2, 4 and 8 order the
                // meal types.
                int dateCompare = o1.getDate().compareTo(o2.getDate());
                if (dateCompare != 0) return dateCompare;
                return Integer.compare(o1.getMealTypeId(), o2.getMealTypeId());
            }
        });
        selectedMealAdapter.notifyDataSetChanged();
        if (selectedMealList.isEmpty()) {
            ll_selected_empty.setVisibility(View.VISIBLE);
            rv_selected_meals.setVisibility(View.GONE);
            tv_selected_count.setVisibility(View.GONE);
            ll_clear_all.setVisibility(View.GONE);
        } else {
            ll_selected_empty.setVisibility(View.GONE);
            rv_selected_meals.setVisibility(View.VISIBLE);
            tv_selected_count.setVisibility(View.VISIBLE);
            ll_clear_all.setVisibility(View.VISIBLE);
            tv_selected_count.setText("已选" + selectedMealList.size() + "餐");
        }
    }

    /**
     * Sums the integer prices of all picks and shows the result through
     * CommonUtils.formatDoubleYuan. Example: picks priced 1200 and 1500 display the formatted
     * value of 2700; an empty list displays the formatted 0.
     */
    private void refreshTotalPrice() {
        int totalPrice = 0;
        for (AccompanySelectedMealModel meal : selectedMealList) {
            totalPrice += meal.getPrice();
        }
        tvPayPrice.setText(CommonUtils.formatDoubleYuan(totalPrice));
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        displayYear = calendar.getYear();
        displayMonth = calendar.getMonth();
        // Both the equality checks against dayTime and the startsWith month prefixes elsewhere
        // rely on this exact text shape.
        selectedDate = calendar.getYear() + "-" + CommonUtils.isLessTen(calendar.getMonth()) + "-" + CommonUtils.isLessTen(calendar.getDay());

        List<Integer> mealTypes = new ArrayList<>();
        for (AssigningTimeListModel model : assigningTimeListModels) {
            if (model.getDayTime().equals(selectedDate)) {
                if (!ArrayUtil.isEmpty(model.getMealTypes())) {
                    mealTypes.addAll(model.getMealTypes());
                }
                break;
            }
        }

        // Emptied before refilling, so checks from the previously selected day never carry over.
        currentDateCheckedMap.clear();
        for (AssigningTimeListModel model : assigningTimeListModels) {
            if (model.getDayTime().equals(selectedDate)) {
                if (!ArrayUtil.isEmpty(model.getMealTypesModels())) {
                    for (MealTypesModel meal : model.getMealTypesModels()) {
                        currentDateCheckedMap.put(meal.getMealTypeId(), meal.isSelect());
                    }
                }
                break;
            }
        }
        // Picks win over plan flags: a card reads checked whenever selectedMealList holds that
        // date and type, even if the plan flag says otherwise.
        for (AccompanySelectedMealModel meal : selectedMealList) {
            if (meal.getDate().equals(selectedDate)) {
                currentDateCheckedMap.put(meal.getMealTypeId(), true);
            }
        }

        updateMealCardVisibility(mealTypes);
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        return !calendar.hasScheme();
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
    }

    @Override
    public void onMonthChange(int year, int month) {
        displayYear = year;
        displayMonth = month;
        tv_calendar_month.setText(year + "年" + CommonUtils.isLessTen(month) + "月");
        updateMonthTabs(year, month);
    }

    /**
     * Refuses an empty selection. Otherwise it sends one CommitPayModeItemModel per pick, plus a
     * summary of meal counts, the package id, diner details from UserPreferences and the displayed
     * total.
     */
    private void toPreference() {
        if (selectedMealList.isEmpty()) {
            mToast.showMessage("请选择您需要就餐的日期和餐型");
            return;
        }

        // 将已选餐型列表转换为 CommitPayModeItemModel 列表
        ArrayList<CommitPayModeItemModel> dineDetailsModels = new ArrayList<>();
        for (AccompanySelectedMealModel selectedMeal : selectedMealList) {
            // Fields come straight from the pick, with count 1 and the same value as both price
            // and original price; the setmeal name receives the meal type name the pick was
            // created with.
            CommitPayModeItemModel item = new CommitPayModeItemModel();
            item.setMealType(selectedMeal.getMealTypeId());
            item.setSetmealId(selectedMeal.getSetmealId());
            item.setSetmealName(selectedMeal.getMealTypeName());
            item.setDinePrice(selectedMeal.getPrice());
            item.setDinePriceOriginal(selectedMeal.getPrice());
            item.setDineTime(selectedMeal.getDate());
            item.setCount(1);
            dineDetailsModels.add(item);
        }

        // 计算餐型名称（用于显示）
        Map<String, Integer> countMap = new HashMap<>();
        // Counts picks per meal type name. Example: three lunches and two dinners give 午餐3餐、晚餐2餐,
        // with the parts in whatever order the HashMap yields.
        for (AccompanySelectedMealModel meal : selectedMealList) {
            String mealTypeName = meal.getMealTypeName();
            countMap.put(mealTypeName, countMap.containsKey(mealTypeName) ? countMap.get(mealTypeName) + 1 : 1);
        }
        StringBuilder sb = new StringBuilder();
        for (String key : countMap.keySet()) {
            sb.append(key).append(countMap.get(key)).append("餐、");
        }
        // Drops the single trailing separator character; the list was already checked as
        // non-empty, so the builder always has text here.
        String mealType = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";

        String enrollmentNo = "";

        // The amount is parsed from tvPayPrice's text, so it is exactly what refreshTotalPrice
        // last displayed.
        PayModeActivity.actionStart(mActivity,
                0,
                0,
                Double.valueOf(tvPayPrice.getText().toString()),
                tvMealName.getText().toString(),
                mealType,
                UserPreferences.getDinersModel().getRoleName(),
                UserPreferences.getDinersModel().getName() + UserPreferences.getDinersModel().getRelation(),
                UserPreferences.getDinersModel().getRole(),
                UserPreferences.getDinersModel().getCustomerType(),
                enrollmentNo,
                model.getId(),
                1,
                diningPlaceId,
                orgId,
                dineDetailsModels);
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // Event code -124 opens the same date screen as tapping the meal calendar entry, with the
        // same extras; any other event only reaches the base class.
        super.onEventComming(eventCenter);
        if (eventCenter.getEventCode() == -124) {
            Intent intent = new Intent(mContext, NewFoodDateActivity.class);
            intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
            intent.putParcelableArrayListExtra("TimeListModels", assigningTimeListModels);
            startActivity(intent);
        }
    }

    /**
     * 更新本月供餐计划
     */
    private void update() {
        // The loading dialog is closed by both callbacks. Role 8 is sent as 1; every other role is
        // sent unchanged.
        mDialog.showLoadingDialog();
        ApiPackagePay.getAccompanyAssigningPlan(mContext, UserPreferences.getDinersModel().getRole() == 8 ? 1 : UserPreferences.getDinersModel().getRole(), new ApiBase.ResponseModel<List<AssigningTimeListModel>>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(List<AssigningTimeListModel> assigningTimeListModelList) {
                mDialog.closeDialog();
                // A non-empty plan is filtered before it replaces assigningTimeListModels, so
                // later lookups only see meal types the package covers. An empty or null plan
                // shows the empty view instead.
                if (!ArrayUtil.isEmpty(assigningTimeListModelList)) {
                    // 过滤掉不在套餐配置里的餐型
                    filterAssigningTimeListModels(assigningTimeListModelList);
                    assigningTimeListModels.clear();
                    assigningTimeListModels.addAll(assigningTimeListModelList);
                    ll_empty.setVisibility(View.GONE);
                    ll_package_layout.setVisibility(View.VISIBLE);
                    buildMealTypeModelMap(assigningTimeListModelList);
                    buildCalendarSchemeMap(assigningTimeListModelList);
                    calendarView.setSchemeDate(calendarSchemeMap);
                    calendarView.update();

                    // 无论是否有选中数据，都要设置日历显示并更新Tabs状态
                    calendarView.setOnCalendarInterceptListener(null);
                    // The interceptor is detached for this jump so today can be reached even
                    // without a scheme, then restored so taps are checked again.
                    calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
                    calendarView.setOnCalendarInterceptListener(AccompanyPackageDetailActivity.this);
                    // Tabs are computed for the calendar's current month, the one just jumped to.
                    updateMonthTabs(calendarView.getCurYear(), calendarView.getCurMonth());
                } else {
                    ll_empty.setVisibility(View.VISIBLE);
                    ll_package_layout.setVisibility(View.GONE);
                }
                // Runs in both branches, so the picked-meals area shows its empty state after the
                // first load.
                refreshSelectedMealList();
            }
        });
    }

    /**
     * 过滤供餐计划中不属于套餐配置的餐型
     */
    private void filterAssigningTimeListModels(List<AssigningTimeListModel> assigningTimeListModelList) {
        // Keeps, in each day's getMealTypes, only the ids found in getPackageMealTypeSet, in their
        // original order. Days with no meal types are skipped, and getMealTypesModels is never
        // touched. Example: a day offering 1, 2 and 4, for a package whose details cover lunch and
        // dinner, ends with 2 and 4.
        if (ArrayUtil.isEmpty(assigningTimeListModelList)) {
            return;
        }
        Set<Integer> packageMealTypeSet = getPackageMealTypeSet();
        for (AssigningTimeListModel assigningTimeListModel : assigningTimeListModelList) {
            if (assigningTimeListModel == null || ArrayUtil.isEmpty(assigningTimeListModel.getMealTypes())) {
                continue;
            }
            List<Integer> filteredMealTypes = new ArrayList<>();
            for (Integer mealType : assigningTimeListModel.getMealTypes()) {
                if (packageMealTypeSet.contains(mealType)) {
                    filteredMealTypes.add(mealType);
                }
            }
            assigningTimeListModel.setMealTypes(filteredMealTypes);
        }
    }

    /**
     * 获取套餐配置中的餐型ID集合（用于过滤供餐计划中不属于套餐的餐型）
     */
    private Set<Integer> getPackageMealTypeSet() {
        // Adds each detail's positive mealType and, separately, the id resolved from its
        // mealTypeName, so a detail carrying either one counts. With no package or no range list
        // the set is empty, and the filter then strips every day's meal types.
        Set<Integer> mealTypeSet = new HashSet<>();
        if (model == null || ArrayUtil.isEmpty(model.getSetmealApplyRangeList())) {
            return mealTypeSet;
        }
        for (SetmealApplyRangeListModel rangeListModel : model.getSetmealApplyRangeList()) {
            if (rangeListModel == null || ArrayUtil.isEmpty(rangeListModel.getSetmealApplyRangeDetailList())) {
                continue;
            }
            for (SetmealApplyRangeDetailListModel detailModel : rangeListModel.getSetmealApplyRangeDetailList()) {
                if (detailModel == null) {
                    continue;
                }
                if (detailModel.getMealType() > 0) {
                    mealTypeSet.add(detailModel.getMealType());
                }
                int mealTypeId = getMealTypeIdByName(detailModel.getMealTypeName());
                if (mealTypeId > 0) {
                    mealTypeSet.add(mealTypeId);
                }
            }
        }
        return mealTypeSet;
    }

    /**
     * 根据餐型名称获取餐型ID（用于兼容仅返回名称的数据）
     */
    private int getMealTypeIdByName(String mealTypeName) {
        // Tries the fetched type list first and only then the four fixed names, so a server-given
        // name overrides a default. An empty or unknown name gives 0, which callers treat as no
        // id. Before getPackageType has answered, only the fixed names resolve.
        if (TextUtils.isEmpty(mealTypeName)) {
            return 0;
        }
        if (!ArrayUtil.isEmpty(packageTypeModels)) {
            for (PackageTypeModel packageTypeModel : packageTypeModels) {
                if (packageTypeModel.getName() != null
                        && packageTypeModel.getName().equals(mealTypeName)
                        && packageTypeModel.getMealTypeId() != null) {
                    return packageTypeModel.getMealTypeId();
                }
            }
        }
        if ("早餐".equals(mealTypeName)) {
            return 1;
        }
        if ("午餐".equals(mealTypeName)) {
            return 2;
        }
        if ("晚餐".equals(mealTypeName)) {
            return 4;
        }
        if ("间餐".equals(mealTypeName)) {
            return 8;
        }
        return 0;
    }


    /**
     * 获取类型
     */
    private void updateTypeName() {
        // On success, replaces packageTypeModels and copies each id-name pair into the static
        // AccompanySelectMonthView.mealTypeNames. A null list leaves packageTypeModels empty and
        // the static map unchanged. Failure is silent, so name lookups stay on their fallbacks.
        ApiPackagePay.getPackageType(mContext, new ApiBase.ResponseModel<List<PackageTypeModel>>() {
            @Override
            public void onSuccess(List<PackageTypeModel> packageTypeModels) {
                AccompanyPackageDetailActivity.this.packageTypeModels.clear();
                if (packageTypeModels != null) {
                    AccompanyPackageDetailActivity.this.packageTypeModels.addAll(packageTypeModels);
                    for (PackageTypeModel packageTypeModel : packageTypeModels) {
                        if (packageTypeModel.getMealTypeId() != null && packageTypeModel.getName() != null) {
                            AccompanySelectMonthView.mealTypeNames.put(packageTypeModel.getMealTypeId(), packageTypeModel.getName());
                        }
                    }
                }
                // Rebuilds only if the plan has already arrived; otherwise update()'s success
                // builds everything later with these names already in place.
                if (!assigningTimeListModels.isEmpty()) {
                    // 更新餐型显示（如果已经加载了数据）
                    buildMealTypeModelMap(assigningTimeListModels);
                    buildCalendarSchemeMap(assigningTimeListModels);
                    calendarView.setSchemeDate(calendarSchemeMap);
                    calendarView.update();
                    updateMonthTabs(displayYear, displayMonth);
                }
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * 构建餐型Model映射
     */
    private void buildMealTypeModelMap(List<AssigningTimeListModel> assigningTimeListModelList) {
        // Groups plan days by offered meal type, then scans every range detail for each type. A
        // PackageMealModel is made for each detail matching by name or id, carrying the grouped
        // days. Every match goes into packageMealModels, and the last match for a type is the one
        // mealTypeModelMap keeps. Example: plan days offer 2 and 4, and the details list only
        // lunch at 1200; lunch maps to a model priced 1200, and dinner gets no entry.
        mealTypeModelMap.clear();
        packageMealModels.clear();
        Map<Integer, ArrayList<AssigningTimeListModel>> mealTypeTimeList = new HashMap<>();
        for (AssigningTimeListModel assigningTimeListModel : assigningTimeListModelList) {
            // A day without meal types, which the filter leaves untouched, offers nothing.
            if (ArrayUtil.isEmpty(assigningTimeListModel.getMealTypes())) {
                continue;
            }
            for (Integer mealType : assigningTimeListModel.getMealTypes()) {
                // Appends the day to the list for this type, creating that list the first time the
                // type appears.
                if (mealTypeTimeList.containsKey(mealType)) {
                    ArrayList<AssigningTimeListModel> assigningTimeListModels = mealTypeTimeList.get(mealType);
                    assigningTimeListModels.add(assigningTimeListModel);
                    mealTypeTimeList.put(mealType, assigningTimeListModels);
                } else {
                    ArrayList<AssigningTimeListModel> assigningTimeListModels = new ArrayList<>();
                    assigningTimeListModels.add(assigningTimeListModel);
                    mealTypeTimeList.put(mealType, assigningTimeListModels);
                }
            }
        }
        if (!mealTypeTimeList.isEmpty()) {
            for (int mealTypeId : mealTypeTimeList.keySet()) {
                String mealTypeName = getMealTypeName(mealTypeId);
                // Requires model, its range list and each detail list to be non-null.
                for (SetmealApplyRangeListModel setmealApplyRangeListModel : model.getSetmealApplyRangeList()) {
                    for (SetmealApplyRangeDetailListModel setmealApplyRangeDetailListModel : setmealApplyRangeListModel.getSetmealApplyRangeDetailList()) {
                        // A detail matches if its name equals the name resolved for this id, or if
                        // its mealType equals the id, so either field is enough.
                        if ((setmealApplyRangeDetailListModel.getMealTypeName() != null && setmealApplyRangeDetailListModel.getMealTypeName().equals(mealTypeName))
                                || setmealApplyRangeDetailListModel.getMealType() == mealTypeId) {
                            // 优先使用餐型名称，如果为空则使用默认名称
                            String actualMealTypeName = !TextUtils.isEmpty(setmealApplyRangeDetailListModel.getMealTypeName())
                                    ? setmealApplyRangeDetailListModel.getMealTypeName() : mealTypeName;
                            PackageMealModel packageMealModel = new PackageMealModel(model.getId(), mealTypeId, actualMealTypeName, setmealApplyRangeDetailListModel.getPrice(), setmealApplyRangeDetailListModel.getOriginalPrice(), mealTypeTimeList.get(mealTypeId));
                            packageMealModels.add(packageMealModel);
                            mealTypeModelMap.put(mealTypeId, packageMealModel);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取餐型名称
     * 从packageTypeModels中获取，如果没有则从套餐的setmealApplyRangeList中获取
     */
    private String getMealTypeName(int mealTypeId) {
        // 先从套餐类型列表中查找
        if (!ArrayUtil.isEmpty(packageTypeModels)) {
            for (PackageTypeModel packageTypeModel : packageTypeModels) {
                if (packageTypeModel.getMealTypeId() != null && packageTypeModel.getMealTypeId() == mealTypeId
                        && !TextUtils.isEmpty(packageTypeModel.getName())) {
                    return packageTypeModel.getName();
                }
            }
        }
        
        // 如果套餐类型列表中没有，从套餐的setmealApplyRangeList中获取
        if (model != null && !ArrayUtil.isEmpty(model.getSetmealApplyRangeList())) {
            for (SetmealApplyRangeListModel rangeListModel : model.getSetmealApplyRangeList()) {
                if (rangeListModel != null && !ArrayUtil.isEmpty(rangeListModel.getSetmealApplyRangeDetailList())) {
                    for (SetmealApplyRangeDetailListModel detailModel : rangeListModel.getSetmealApplyRangeDetailList()) {
                        // Only details with a non-empty name count, so a detail that gives just an
                        // id falls through to the fixed names.
                        if (detailModel != null && detailModel.getMealType() == mealTypeId 
                                && !TextUtils.isEmpty(detailModel.getMealTypeName())) {
                            return detailModel.getMealTypeName();
                        }
                    }
                }
            }
        }
        
        // 最后使用默认名称
        if (mealTypeId == 1) {
            // Fixed names cover ids 1, 2, 4 and 8; any other id yields empty text, which then
            // shows as a blank card or tab label.
            return "早餐";
        } else if (mealTypeId == 2) {
            return "午餐";
        } else if (mealTypeId == 4) {
            return "晚餐";
        } else if (mealTypeId == 8) {
            return "间餐";
        }
        return "";
    }

    private void buildCalendarSchemeMap(List<AssigningTimeListModel> assigningTimeListModelList) {
        // Rebuilds every marker from scratch: one Calendar per plan day that offers any meal type.
        // Its scheme text is the offered ids, a bar, then the ids picked on that day. Example: a
        // day offering 1, 2 and 4 with lunch picked gets 1,2,4|2, and with nothing picked 1,2,4|.
        // Days offering nothing get no marker.
        calendarSchemeMap.clear();
        // The formatter parses with the default locale and time zone. java.util.Calendar counts
        // months from 0, hence the +1 below to get the 1-based month used elsewhere in this class.
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd");
        Date date;
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        
        // 构建日期到已选餐型的映射
        Map<String, List<Integer>> dateToMealTypesMap = new HashMap<>();
        // Picked ids per date keep selectedMealList's current order.
        for (AccompanySelectedMealModel selectedMeal : selectedMealList) {
            String dateKey = selectedMeal.getDate();
            List<Integer> mealTypes = dateToMealTypesMap.get(dateKey);
            if (mealTypes == null) {
                mealTypes = new ArrayList<>();
                dateToMealTypesMap.put(dateKey, mealTypes);
            }
            mealTypes.add(selectedMeal.getMealTypeId());
        }
        
        for (AssigningTimeListModel assigningTimeListModel : assigningTimeListModelList) {
            try {
                date = sdf.parse(assigningTimeListModel.getDayTime());
                calendar.setTime(date);
                int year = calendar.get(java.util.Calendar.YEAR);
                int month = calendar.get(java.util.Calendar.MONTH) + 1;
                int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
                if (!ArrayUtil.isEmpty(assigningTimeListModel.getMealTypes())) {
                    // scheme格式：期望餐型ID（逗号分隔）|已选餐型ID（逗号分隔）
                    StringBuilder expectedMealTypes = new StringBuilder();
                    for (int i = 0; i < assigningTimeListModel.getMealTypes().size(); i++) {
                        if (i > 0) expectedMealTypes.append(",");
                        expectedMealTypes.append(assigningTimeListModel.getMealTypes().get(i));
                    }
                    
                    // 获取该日期已选餐型ID
                    StringBuilder selectedMealTypes = new StringBuilder();
                    List<Integer> selectedList = dateToMealTypesMap.get(assigningTimeListModel.getDayTime());
                    if (selectedList != null && !selectedList.isEmpty()) {
                        for (int i = 0; i < selectedList.size(); i++) {
                            if (i > 0) selectedMealTypes.append(",");
                            selectedMealTypes.append(selectedList.get(i));
                        }
                    }
                    
                    Calendar schemeCalendar = buildSchemeCalendar(year, month, day, 
                        expectedMealTypes.toString() + "|" + selectedMealTypes.toString());
                    calendarSchemeMap.put(schemeCalendar.toString(), schemeCalendar);
                }
            } catch (ParseException e) {
                // A dayTime that does not parse is skipped, so that day gets no marker and cannot
                // be selected.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The month here is 1-based, like getCurMonth and onMonthChange as used in this class. Every
     * marker gets the same fixed colour; the per-day data travels only in the scheme text.
     */
    private Calendar buildSchemeCalendar(int year, int month, int day, String scheme) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(0xFFFF8000);
        calendar.setScheme(scheme);
        return calendar;
    }


    /**
     * 更新月份Tabs状态
     */
    private void updateMonthTabs(int year, int month) {
        // The prefix must match the dayTime text exactly, the same way onTabClick and
        // onTabAllClick build it, or the month's days will not be found.
        String monthStr = year + "-" + CommonUtils.isLessTen(month) + "-";
        
        // 获取本月所有有供餐计划的日期及其餐型
        List<AssigningTimeListModel> monthPlans = new ArrayList<>();
        for (AssigningTimeListModel plan : assigningTimeListModels) {
            if (plan.getDayTime().startsWith(monthStr)) {
                monthPlans.add(plan);
            }
        }
        
        // A month with no plan days hides the tab row.
        if (monthPlans.isEmpty()) {
            hsv_meal_type_tabs.setVisibility(View.GONE);
            return;
        }
        
        // 统计本月有哪些餐型有供餐计划
        List<Integer> availableMealTypes = new ArrayList<>();
        // Collects distinct offered ids in first-seen order; the all-tab listener below captures
        // this list.
        for (AssigningTimeListModel plan : monthPlans) {
            if (plan.getMealTypes() != null) {
                for (Integer mealTypeId : plan.getMealTypes()) {
                    if (!availableMealTypes.contains(mealTypeId)) {
                        availableMealTypes.add(mealTypeId);
                    }
                }
            }
        }
        
        // 只有当有2种或以上餐型时才显示Tabs
        if (availableMealTypes.size() <= 1) {
            // Zero or one meal type needs no tabs, so the row is hidden.
            hsv_meal_type_tabs.setVisibility(View.GONE);
            return;
        }
        
        hsv_meal_type_tabs.setVisibility(View.VISIBLE);
        
        // 更新Tab文字（使用getMealTypeName方法）
        tv_tab_breakfast.setText("本月" + getMealTypeName(1));
        tv_tab_lunch.setText("本月" + getMealTypeName(2));
        tv_tab_dinner.setText("本月" + getMealTypeName(4));
        tv_tab_snack.setText("本月" + getMealTypeName(8));
        
        // 显示可用的Tab按钮
        tv_tab_breakfast.setVisibility(availableMealTypes.contains(1) ? View.VISIBLE : View.GONE);
        tv_tab_lunch.setVisibility(availableMealTypes.contains(2) ? View.VISIBLE : View.GONE);
        tv_tab_dinner.setVisibility(availableMealTypes.contains(4) ? View.VISIBLE : View.GONE);
        tv_tab_snack.setVisibility(availableMealTypes.contains(8) ? View.VISIBLE : View.GONE);
        
        // "全部"按钮只在2到4种餐型时显示
        tv_tab_all.setVisibility(View.VISIBLE);
        // The all-tab label depends on how many types the month offers; with more than four
        // distinct ids the tab is hidden.
        if (availableMealTypes.size() == 2) {
            tv_tab_all.setText("本月二餐");
        } else if (availableMealTypes.size() == 3) {
            tv_tab_all.setText("本月三餐");
        } else if (availableMealTypes.size() == 4) {
            tv_tab_all.setText("本月四餐");
        } else {
            tv_tab_all.setVisibility(View.GONE);
        }
        
        // 检查并设置Tab的勾选状态
        // 早餐
        if (availableMealTypes.contains(1)) {
            // A meal tab shows as selected when every plan day this month that offers the type has
            // a pick for it; the loop stops at the first gap. count > 0 keeps a type with no days
            // from showing selected. The same test repeats below for ids 2, 4 and 8.
            boolean allSelected = true;
            int count = 0;
            for (AssigningTimeListModel plan : monthPlans) {
                if (plan.getMealTypes() != null && plan.getMealTypes().contains(1)) {
                    count++;
                    boolean found = false;
                    for (AccompanySelectedMealModel selected : selectedMealList) {
                        if (selected.getDate().equals(plan.getDayTime()) && selected.getMealTypeId() == 1) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        allSelected = false;
                        break;
                    }
                }
            }
            tv_tab_breakfast.setSelected(allSelected && count > 0);
        }
        
        // 午餐
        if (availableMealTypes.contains(2)) {
            boolean allSelected = true;
            int count = 0;
            for (AssigningTimeListModel plan : monthPlans) {
                if (plan.getMealTypes() != null && plan.getMealTypes().contains(2)) {
                    count++;
                    boolean found = false;
                    for (AccompanySelectedMealModel selected : selectedMealList) {
                        if (selected.getDate().equals(plan.getDayTime()) && selected.getMealTypeId() == 2) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        allSelected = false;
                        break;
                    }
                }
            }
            tv_tab_lunch.setSelected(allSelected && count > 0);
        }
        
        // 晚餐
        if (availableMealTypes.contains(4)) {
            boolean allSelected = true;
            int count = 0;
            for (AssigningTimeListModel plan : monthPlans) {
                if (plan.getMealTypes() != null && plan.getMealTypes().contains(4)) {
                    count++;
                    boolean found = false;
                    for (AccompanySelectedMealModel selected : selectedMealList) {
                        if (selected.getDate().equals(plan.getDayTime()) && selected.getMealTypeId() == 4) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        allSelected = false;
                        break;
                    }
                }
            }
            tv_tab_dinner.setSelected(allSelected && count > 0);
        }
        
        // 间餐
        if (availableMealTypes.contains(8)) {
            boolean allSelected = true;
            int count = 0;
            for (AssigningTimeListModel plan : monthPlans) {
                if (plan.getMealTypes() != null && plan.getMealTypes().contains(8)) {
                    count++;
                    boolean found = false;
                    for (AccompanySelectedMealModel selected : selectedMealList) {
                        if (selected.getDate().equals(plan.getDayTime()) && selected.getMealTypeId() == 8) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        allSelected = false;
                        break;
                    }
                }
            }
            tv_tab_snack.setSelected(allSelected && count > 0);
        }
        
        // 检查"全部"Tab：本月所有餐型全部勾选
        if (tv_tab_all.getVisibility() == View.VISIBLE) {
            // Same rule over every offered type on every day: one missing pair stops both loops.
            // Example: two days each offering 1 and 2 need all four picks before the tab shows
            // selected.
            boolean allSelected = true;
            int count = 0;
            for (AssigningTimeListModel plan : monthPlans) {
                for (int mealTypeId : availableMealTypes) {
                    if (plan.getMealTypes() != null && plan.getMealTypes().contains(mealTypeId)) {
                        count++;
                        boolean found = false;
                        for (AccompanySelectedMealModel selected : selectedMealList) {
                            if (selected.getDate().equals(plan.getDayTime()) && selected.getMealTypeId() == mealTypeId) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            allSelected = false;
                            break;
                        }
                    }
                }
                if (!allSelected) break;
            }
            tv_tab_all.setSelected(allSelected && count > 0);
        }
        
        // 设置点击事件
        tv_tab_breakfast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(1);
            }
        });
        
        tv_tab_lunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(2);
            }
        });
        
        tv_tab_dinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(4);
            }
        });
        
        tv_tab_snack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(8);
            }
        });
        
        tv_tab_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures this call's availableMealTypes, so reattaching the listeners on every
                // refresh keeps the all tab acting on the month shown.
                onTabAllClick(availableMealTypes);
            }
        });
    }
    
    /**
     * Tab点击事件
     * 若本月该餐型已全部勾选则全部取消，否则勾选本月全部该餐型的供餐日期
     */
    private void onTabClick(int mealTypeId) {
        // 使用当前显示的年月，而不是当前日期
        int targetYear = displayYear;
        int targetMonth = displayMonth;
        String monthStr = targetYear + "-" + CommonUtils.isLessTen(targetMonth) + "-";
        
        // 获取本月所有有供餐计划的日期
        List<AssigningTimeListModel> monthPlans = new ArrayList<>();
        for (AssigningTimeListModel plan : assigningTimeListModels) {
            if (plan.getDayTime().startsWith(monthStr)) {
                monthPlans.add(plan);
            }
        }
        
        // A month with no plan days ignores the click.
        if (monthPlans.isEmpty()) return;
        
        // 检查当前Tab的状态（本月该餐型是否全部勾选），同时统计该餐型的天数
        boolean allSelected = true;
        int count = 0;
        // Unlike updateMonthTabs, this loop does not stop at the first gap, so count ends up as
        // the number of days offering the type; the toast uses it. Example: four lunch days with
        // two picked give allSelected false and count 4; the click then adds the other two and
        // reports 4 meals.
        for (AssigningTimeListModel plan : monthPlans) {
            if (plan.getMealTypes() != null && plan.getMealTypes().contains(mealTypeId)) {
                count++;
                boolean found = false;
                for (AccompanySelectedMealModel selected : selectedMealList) {
                    if (selected.getDate().equals(plan.getDayTime()) && selected.getMealTypeId() == mealTypeId) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    allSelected = false;
                }
            }
        }
        
        // count is 0 when no day this month offers the type.
        if (count == 0) return;
        
        // 如果全部勾选，则清空本月全部该餐型的日期；否则选中本月全部该餐型的日期
        if (allSelected) {
            // 取消选中本月全部该餐型的日期
            for (AssigningTimeListModel plan : monthPlans) {
                if (plan.getMealTypes() != null && plan.getMealTypes().contains(mealTypeId)) {
                    String uniqueKey = plan.getDayTime() + "_" + mealTypeId;
                    // The reverse scan removes the single entry with this key; the plan flag is
                    // cleared whether or not an entry was found.
                    for (int i = selectedMealList.size() - 1; i >= 0; i--) {
                        if (selectedMealList.get(i).getKey().equals(uniqueKey)) {
                            selectedMealList.remove(i);
                            break;
                        }
                    }
                    unselectMealTypesModel(plan.getDayTime(), mealTypeId);
                }
            }
        } else {
            // 选中本月全部该餐型的日期
            for (AssigningTimeListModel plan : monthPlans) {
                if (plan.getMealTypes() != null && plan.getMealTypes().contains(mealTypeId)) {
                    String uniqueKey = plan.getDayTime() + "_" + mealTypeId;
                    boolean exists = false;
                    for (AccompanySelectedMealModel selected : selectedMealList) {
                        if (selected.getKey().equals(uniqueKey)) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        // Without a mealTypeModelMap entry nothing is added for that day, though
                        // the plan flag is still set.
                        PackageMealModel mealModel = mealTypeModelMap.get(mealTypeId);
                        if (mealModel != null) {
                            String mealTypeName = mealModel.getMealName();
                            int price = mealModel.getMealPrice();
                            AccompanySelectedMealModel newMeal = new AccompanySelectedMealModel(
                                    plan.getDayTime(), mealTypeName, mealTypeId, mealModel.getMealId(), price);
                            selectedMealList.add(newMeal);
                        }
                    }
                    selectMealTypesModel(plan.getDayTime(), mealTypeId);
                }
            }
            if (mToast != null) {
                // The toast reports every day offering the type, not just the days newly added.
                mToast.showMessage("已添加本月供餐日期全部" + getMealTypeName(mealTypeId) + "（" + count + "餐）");
            }
        }
        
        // 更新当前日期餐卡片状态（如果当前选中日期在本月）
        if (!TextUtils.isEmpty(selectedDate) && selectedDate.startsWith(monthStr)) {
            // Only the selected day's card changes, and only if that day is in this month and
            // offers the type. It ends checked when the click added picks and unchecked when it
            // cleared them.
            if (selectedDateMealTypes.contains(mealTypeId)) {
                currentDateCheckedMap.put(mealTypeId, !allSelected);
            }
            updateMealCardCheckedUI();
        }
        
        refreshSelectedMealList();
        refreshTotalPrice();
        buildCalendarSchemeMap(assigningTimeListModels);
        calendarView.setSchemeDate(calendarSchemeMap);
        calendarView.update();
        // Recomputes the tabs for the month acted on, which also refreshes their selected states.
        updateMonthTabs(targetYear, targetMonth);
    }
    
    /**
     * 全部Tab点击事件
     * 若本月所选餐型已全部勾选则全部取消，否则勾选本月全部所选餐型的供餐日期
     */
    private void onTabAllClick(List<Integer> availableMealTypes) {
        // Receives the ids captured when the tabs were last built; a null or empty list ignores
        // the click.
        if (availableMealTypes == null || availableMealTypes.isEmpty()) return;
        
        // 使用当前显示的年月，而不是当前日期
        int targetYear = displayYear;
        int targetMonth = displayMonth;
        String monthStr = targetYear + "-" + CommonUtils.isLessTen(targetMonth) + "-";
        
        // 获取本月所有有供餐计划的日期
        List<AssigningTimeListModel> monthPlans = new ArrayList<>();
        for (AssigningTimeListModel plan : assigningTimeListModels) {
            if (plan.getDayTime().startsWith(monthStr)) {
                monthPlans.add(plan);
            }
        }
        
        if (monthPlans.isEmpty()) return;
        
        // 检查当前状态（本月所选餐型是否全部勾选），同时统计餐数
        boolean allSelected = true;
        int count = 0;
        // count is the number of offered day-and-type pairs this month. Example: three days with
        // lunch and dinner plus two with only lunch give 8.
        for (AssigningTimeListModel plan : monthPlans) {
            for (int mealTypeId : availableMealTypes) {
                if (plan.getMealTypes() != null && plan.getMealTypes().contains(mealTypeId)) {
                    count++;
                    boolean found = false;
                    for (AccompanySelectedMealModel selected : selectedMealList) {
                        if (selected.getDate().equals(plan.getDayTime()) && selected.getMealTypeId() == mealTypeId) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        allSelected = false;
                    }
                }
            }
        }
        
        if (count == 0) return;
        
        // 如果全部勾选，则清空；否则选中本月全部所选餐型
        String mealTypeNames = availableMealTypes.size() == 2 ? "二餐" : 
                              (availableMealTypes.size() == 3 ? "三餐" : 
                               (availableMealTypes.size() == 4 ? "四餐" : availableMealTypes.size() + "餐"));
        
        // The label mirrors the all-tab text; for sizes above four it falls back to the number
        // followed by 餐, though updateMonthTabs hides the tab in that case.
        if (allSelected) {
            // 取消选中本月全部所选餐型的日期
            for (AssigningTimeListModel plan : monthPlans) {
                for (int mealTypeId : availableMealTypes) {
                    if (plan.getMealTypes() != null && plan.getMealTypes().contains(mealTypeId)) {
                        String uniqueKey = plan.getDayTime() + "_" + mealTypeId;
                        for (int i = selectedMealList.size() - 1; i >= 0; i--) {
                            if (selectedMealList.get(i).getKey().equals(uniqueKey)) {
                                selectedMealList.remove(i);
                                break;
                            }
                        }
                        unselectMealTypesModel(plan.getDayTime(), mealTypeId);
                    }
                }
            }
        } else {
            // 选中本月全部所选餐型的日期
            for (AssigningTimeListModel plan : monthPlans) {
                for (int mealTypeId : availableMealTypes) {
                    if (plan.getMealTypes() != null && plan.getMealTypes().contains(mealTypeId)) {
                        String uniqueKey = plan.getDayTime() + "_" + mealTypeId;
                        boolean exists = false;
                        for (AccompanySelectedMealModel selected : selectedMealList) {
                            if (selected.getKey().equals(uniqueKey)) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            PackageMealModel mealModel = mealTypeModelMap.get(mealTypeId);
                            if (mealModel != null) {
                                String mealTypeName = mealModel.getMealName();
                                int price = mealModel.getMealPrice();
                                AccompanySelectedMealModel newMeal = new AccompanySelectedMealModel(
                                        plan.getDayTime(), mealTypeName, mealTypeId, mealModel.getMealId(), price);
                                selectedMealList.add(newMeal);
                            }
                        }
                        selectMealTypesModel(plan.getDayTime(), mealTypeId);
                    }
                }
            }
            if (mToast != null) {
                mToast.showMessage("已添加本月供餐日期全部" + mealTypeNames + "（" + count + "餐）");
            }
        }
        
        // 更新当前日期餐卡片状态（如果当前选中日期包含所选餐型）
        if (!TextUtils.isEmpty(selectedDate) && selectedDate.startsWith(monthStr)) {
            // Each meal type the selected day offers is set to the result of the click; types the
            // day lacks are left untouched.
            for (int mealTypeId : availableMealTypes) {
                if (selectedDateMealTypes.contains(mealTypeId)) {
                    currentDateCheckedMap.put(mealTypeId, !allSelected);
                }
            }
            updateMealCardCheckedUI();
        }
        
        refreshSelectedMealList();
        refreshTotalPrice();
        buildCalendarSchemeMap(assigningTimeListModels);
        calendarView.setSchemeDate(calendarSchemeMap);
        calendarView.update();
        updateMonthTabs(targetYear, targetMonth);
    }

    /**
     * Binds the views, moves the header below the status bar, sets up the picked-meals list and
     * fills the package header. It reads model directly, so the "model" extra is required.
     */
    private void initView() {
        nes_all = $(R.id.nes_all);
        
        im_back = $(R.id.im_back);
        View rlBackContainer = $(R.id.rl_back_container);
        View llTopCard = $(R.id.ll_top_card);
        
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
        
        // 动态调整布局，避开状态栏
        if (rlBackContainer != null) {
            // The casts require the back container to sit in a RelativeLayout and the top card in
            // a LinearLayout. Example: a 24 px status bar gives top margins of 24 px plus 7 dp and
            // 24 px plus 57 dp.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBackContainer.getLayoutParams();
            params.topMargin = statusBarHeight + DensityUtil.dip2px(mContext, 7);
            rlBackContainer.setLayoutParams(params);
        }
        
        if (llTopCard != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llTopCard.getLayoutParams();
            params.topMargin = statusBarHeight + DensityUtil.dip2px(mContext, 57);
            llTopCard.setLayoutParams(params);
        }
        
        tvPrice = $(R.id.tv_price);
        ll_empty = $(R.id.ll_empty);
        ll_package_layout = $(R.id.ll_package_layout);
        tvPayPrice = $(R.id.tv_pay_price);

        tvMealName = $(R.id.tv_meal_name);
        tvIntroduce = $(R.id.tv_introduce);
        tv_order_num = $(R.id.tv_order_num);
        tv_old_price = $(R.id.tv_old_price);
        llMealCalendar = $(R.id.ll_meal_calendar);

        banner_detail = $(R.id.banner_detail);
        tvBannerNumber = $(R.id.tv_banner_number);
        tv_price_detail = $(R.id.tv_price_detail);
        tv_select_hint = $(R.id.tv_select_hint);
        tv_to_preference = $(R.id.tv_to_preference);
        ll_hint = $(R.id.ll_hint);
        ll_select_info = $(R.id.ll_select_info);
        iv_bottom = $(R.id.iv_bottom);
        tv_to_pay = $(R.id.tv_to_pay);
        calendarView = $(R.id.calendarView);
        rl_month_prev = $(R.id.rl_month_prev);
        rl_month_next = $(R.id.rl_month_next);
        tv_calendar_month = $(R.id.tv_calendar_month);
        
        hsv_meal_type_tabs = $(R.id.hsv_meal_type_tabs);
        ll_meal_type_tabs = $(R.id.ll_meal_type_tabs);
        tv_tab_breakfast = $(R.id.tv_tab_breakfast);
        tv_tab_lunch = $(R.id.tv_tab_lunch);
        tv_tab_dinner = $(R.id.tv_tab_dinner);
        tv_tab_snack = $(R.id.tv_tab_snack);
        tv_tab_all = $(R.id.tv_tab_all);

        ll_card_breakfast = $(R.id.ll_card_breakfast);
        ll_card_lunch = $(R.id.ll_card_lunch);
        ll_card_dinner = $(R.id.ll_card_dinner);
        ll_card_snack = $(R.id.ll_card_snack);
        
        iv_check_breakfast = $(R.id.iv_check_breakfast);
        iv_check_lunch = $(R.id.iv_check_lunch);
        iv_check_dinner = $(R.id.iv_check_dinner);
        iv_check_snack = $(R.id.iv_check_snack);
        
        tv_card_breakfast = $(R.id.tv_card_breakfast);
        tv_card_lunch = $(R.id.tv_card_lunch);
        tv_card_dinner = $(R.id.tv_card_dinner);
        tv_card_snack = $(R.id.tv_card_snack);
        
        iv_icon_breakfast = $(R.id.iv_icon_breakfast);
        iv_icon_lunch = $(R.id.iv_icon_lunch);
        iv_icon_dinner = $(R.id.iv_icon_dinner);
        iv_icon_snack = $(R.id.iv_icon_snack);

        rv_selected_meals = $(R.id.rv_selected_meals);
        ll_selected_empty = $(R.id.ll_selected_empty);
        tv_selected_count = $(R.id.tv_selected_count);
        ll_clear_all = $(R.id.ll_clear_all);
        
        rv_selected_meals.setLayoutManager(new LinearLayoutManager(mContext));
        rv_selected_meals.setNestedScrollingEnabled(false);
        // The adapter holds selectedMealList itself, so later edits to that list show only after a
        // notify.
        selectedMealAdapter = new AccompanySelectedMealAdapter(selectedMealList);
        rv_selected_meals.setAdapter(selectedMealAdapter);

        // 填充数据
        tvMealName.setText(model.getName());
        tvIntroduce.setText("简介：" + model.getBriefIntroduction());
        if (!TextUtils.isEmpty(model.getMasterMap())) {
            // masterMap holds comma-separated image paths; each is turned into a URL, and only the
            // first is shown in the banner.
            String[] urls = model.getMasterMap().split(",");
            for (String url : urls) {
                imageUrl.add(CommonUtils.getImageUrl(url));
            }
            if (!imageUrl.isEmpty()) {
                ImageLoaderHelper.displayImage(mContext, imageUrl.get(0), banner_detail, R.drawable.ic_default_empty);
            }
        }
        

        // The header price is the price of a detail with mealType 2, the last such detail winning,
        // or else the lowest price among all details. The original price is taken from the same
        // detail. lowPrice == 0 means not yet set, so a zero price is replaced by the next
        // detail's. Example: details at 1500 (type 1) and 1200 (type 4) give 1200 with type 4's
        // original price.
        int price = 0, oldPrice = 0;
        int mealPrice = -1, originMealPrice = 0, lowPrice = 0, originLowPrice = 0;
        for (SetmealApplyRangeListModel setmealApplyRangeListModel : model.getSetmealApplyRangeList()) {
            for (SetmealApplyRangeDetailListModel setmealApplyRangeDetailListModel : setmealApplyRangeListModel.getSetmealApplyRangeDetailList()) {
                if (setmealApplyRangeDetailListModel.getMealType() == 2) {
                    mealPrice = setmealApplyRangeDetailListModel.getPrice();
                    originMealPrice = setmealApplyRangeDetailListModel.getOriginalPrice();
                }
                if (lowPrice == 0) {
                    lowPrice = setmealApplyRangeDetailListModel.getPrice();
                    originLowPrice = setmealApplyRangeDetailListModel.getOriginalPrice();
                } else {
                    if (lowPrice > setmealApplyRangeDetailListModel.getPrice()) {
                        lowPrice = setmealApplyRangeDetailListModel.getPrice();
                        originLowPrice = setmealApplyRangeDetailListModel.getOriginalPrice();
                    }
                }
            }
        }

        if (mealPrice == -1) {
            price = lowPrice;
        } else {
            price = mealPrice;
        }

        if (mealPrice == -1) {
            oldPrice = originLowPrice;
        } else {
            oldPrice = originMealPrice;
        }
        tvPrice.setText(CommonUtils.formatDoubleYuan(price));

        // Counts above 999 show as 999+; text that is not a whole number is shown as given.
        String orderNumStr = model != null ? model.getOrderNumer() : "";
        if (!TextUtils.isEmpty(orderNumStr)) {
            try {
                if (Long.parseLong(orderNumStr.trim()) > 999) {
                    orderNumStr = "999+";
                }
            } catch (Exception ignored) {
            }
        }
        tv_order_num.setText(orderNumStr);

        String oldPriceStr = "";
        // The struck-through original price appears only when it is non-zero and differs from the
        // shown price; otherwise the span covers empty text.
        if (oldPrice != 0 && oldPrice != price) {
            oldPriceStr = "¥" + CommonUtils.formatDoubleYuan(oldPrice) + "起";
        }
        SpannableString ss = new SpannableString(oldPriceStr);
        StrikethroughSpan span = new StrikethroughSpan(); // 创建删除线样式对象
        ss.setSpan(span, 0, oldPriceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置删除线样式
        tv_old_price.setText(ss);

        // 初始化日期
        tv_calendar_month.setText(calendarView.getCurYear() + "年" + CommonUtils.isLessTen(calendarView.getCurMonth()) + "月");
        // Starts with no offered meal types, so every card stays hidden until a day is selected.
        updateMealCardVisibility(new ArrayList<>());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
