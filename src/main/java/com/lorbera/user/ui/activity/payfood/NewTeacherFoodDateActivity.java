/*
 * Lets a teacher pick days and meal types on a month calendar and writes the choice back into the
 * day models passed in through the bundle. The bundle extras are read first. On setup the activity
 * builds one header chip per meal type and pads each day's meal list to match those chips. It
 * marks every day on the calendar and preselects days that already have a selected refundable
 * meal. Picked days are kept as deep clones in a separate list. Chip, header and calendar-row taps
 * edit only those clones. Confirm copies their state back to the master days by id and meal type
 * id, then returns RESULT_OK.
 */
package com.lorbera.user.ui.activity.payfood;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.model.AssigningTimeListModel;
import com.lorbera.framework.model.MealTypesModel;
import com.lorbera.framework.model.PackageTypeModel;
import com.lorbera.framework.model.ProductionConfigVO;
import com.lorbera.framework.model.TeacherFoodDateBigBinder;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.model.AllFoodSelectModel;
import com.lorbera.user.ui.adapter.AskForLeaveCalendarAllFoodAdapter;
import com.lorbera.user.ui.adapter.TeacherBuyCalendarAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师点餐日期选择页面（自定义日历，所有餐点全选功能）
 */
public class NewTeacherFoodDateActivity extends BaseActivity
        implements CalendarView.OnCalendarMultiSelectListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnMonthChangeListener {
    private CalendarView calendarView;
    private TextView tv_select_date;
    private RelativeLayout imDateLast;
    private RelativeLayout imDateNext;
    private RecyclerView ry_cancel_order;
    private ImageView im_select_all;
    private LinearLayout ll_select_all_btn;
    private RelativeLayout rl_select_all;
    private TeacherBuyCalendarAdapter calendarAdapter;
    private AskForLeaveCalendarAllFoodAdapter refundAllFoodAdapter;

    //单品类型列表
    private ArrayList<PackageTypeModel> packageTypeModels = new ArrayList<>();
    //老师日历信息
    private ArrayList<AssigningTimeListModel> assigningTimeListModels = new ArrayList<>();
    /**
     * Days currently picked on the calendar, holding clones of master entries with cloned meal
     * lists, so edits stay local until confirm; the calendar adapter wraps this list directly.
     */
    private List<AssigningTimeListModel> assigningTimeListShowModels = new ArrayList<>();
    private RecyclerView ry_select_allfood;    //所选餐点展示
    /**
     * One chip per meal type, sorted by type id; isHaveCheck is true when at least one shown day
     * has a refundable meal of that type.
     */
    private List<AllFoodSelectModel> foodList = new ArrayList<>();
    //选中的餐点标题
    private Map<Integer, String> title = new LinkedHashMap<>();
    /**
     * Decoration for every day, handed to setSchemeDate, which looks entries up by the string key.
     */
    private Map<String, Calendar> map;
    private ProductionConfigVO productionConfigVO;
    /**
     * When 1, all meal types act as one group, so checking any chip checks every enabled chip; 0
     * is per-type mode and the default.
     */
    private int fullDayPay = 0; //是否全日付款

    @Override
    protected void getBundleExtras(Bundle extras) {
        // With no extras every list stays empty and fullDayPay stays 0.
        if (extras != null) {
            packageTypeModels = extras.getParcelableArrayList("packageTypeModels");
            // The day list arrives wrapped in a binder object and is appended to the existing
            // field list, so the adapters built later see the same list instance.
            TeacherFoodDateBigBinder timeListModelBinder = (TeacherFoodDateBigBinder) extras.getBinder("TimeListModels");
            if (timeListModelBinder != null && timeListModelBinder.getAssigningTimeListModels() != null) {
                assigningTimeListModels.addAll(timeListModelBinder.getAssigningTimeListModels());
            }
            productionConfigVO = (ProductionConfigVO) extras.getSerializable("productionConfigVO");
            // A config object takes precedence; the plain int extra is only a fallback, defaulting
            // to per-type mode.
            if (productionConfigVO != null) {
                //是否全日付款
                fullDayPay = productionConfigVO.getFullDayPay();
            } else {
                fullDayPay = extras.getInt("fullDayPay", 0);
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_new_teacher_food_date;
    }

    @Override
    protected void initViewsAndEvents() {
        //透明状态栏
        ImmersionBar.with(this)
                .transparentStatusBar()
                .titleBar($(R.id.titlebar))
                .statusBarDarkFont(true)
                .init();
        // Order matters: initView creates adapters over the lists, setView fills them and sets the
        // initial multi-selection and selectSize, and only then initEvent attaches the calendar
        // listeners.
        initView();
        setView();
        initEvent();

    }

    private void initView() {
        initTitleBarTransparent("自选日历", true);
        tv_select_date = $(R.id.tv_select_date);
        calendarView = $(R.id.calendarView);
        // Shows today's month until setView scrolls to the month of the first day.
        tv_select_date.setText(calendarView.getCurYear() + "年"
                + CommonUtils.isLessTen(calendarView.getCurMonth()) + "月");
        imDateLast = $(R.id.imDateLast);
        imDateNext = $(R.id.imDateNext);
        ry_cancel_order = $(R.id.ry_cancel_order);
        im_select_all = $(R.id.im_select_all);
        ll_select_all_btn = $(R.id.ll_select_all_btn);
        rl_select_all = $(R.id.rl_select_all);
        ry_select_allfood = $(R.id.ry_select_allfood);
        // Horizontal strip of meal-type chips backed by foodList.
        ry_select_allfood.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        refundAllFoodAdapter = new AskForLeaveCalendarAllFoodAdapter(foodList);
        ry_select_allfood.setAdapter(refundAllFoodAdapter);
        ry_cancel_order.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter shares assigningTimeListShowModels, so adds, removes and sorts on that list
        // show up after notifyDataSetChanged.
        calendarAdapter = new TeacherBuyCalendarAdapter(assigningTimeListShowModels);
        calendarAdapter.setFullDayPay(fullDayPay);
        ry_cancel_order.setAdapter(calendarAdapter);
        ry_cancel_order.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));

    }

    private void initEvent() {
        //多选监听
        calendarView.setOnCalendarMultiSelectListener(this);
        //月份改变监听
        calendarView.setOnMonthChangeListener(this);
        // The arrows page months; onMonthChange then refreshes the header text.
        imDateLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToPre();
            }
        });
        imDateNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext();
            }
        });
        // With this interceptor, days without a scheme mark cannot be tapped.
        calendarView.setOnCalendarInterceptListener(this);
        ll_select_all_btn.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                changeAllChildFood();
            }
        });
        refundAllFoodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Disabled chips (no refundable meal of that type in shown days) ignore taps.
                if (!foodList.get(position).isHaveCheck()) {
                    return;
                }
                // The new state is the inverse of the tapped chip's current state.
                boolean selectType = !foodList.get(position).isCheck();
                // Full-day mode: every enabled chip and every refundable meal in every shown day
                // take the same state, and the header mirrors it.
                if (fullDayPay == 1) {
                    //全日付款
                    for (AllFoodSelectModel food : foodList) {
                        if (food.isHaveCheck()) {
                            food.setCheck(selectType);
                        }
                    }
                    for (AssigningTimeListModel timeListModel : assigningTimeListShowModels) {
                        for (MealTypesModel mealTypesModel : timeListModel.getMealTypesModels()) {
                            if (mealTypesModel.getCanRefundApply()) {
                                mealTypesModel.setSelect(selectType);
                            }
                        }
                    }

                    //设置头部全选
                    im_select_all.setSelected(selectType);
                } else {
                    foodList.get(position).setCheck(selectType);
                    //改变对应的日历选项
                    for (AssigningTimeListModel timeListModel : assigningTimeListShowModels) {
                        for (MealTypesModel mealTypesModel : timeListModel.getMealTypesModels()) {
                            // Per-type mode: every meal of the tapped type in the shown days is
                            // set, with no refundable check at this step.
                            if (foodList.get(position).getType() == mealTypesModel.getMealTypeId()) {
                                mealTypesModel.setSelect(selectType);
                            }
                        }
                    }
                    // The header is selected only when every enabled chip is checked; disabled
                    // chips are ignored, and with no enabled chip it stays true. Example: chip A
                    // enabled and checked, chip B disabled → header selected.
                    boolean isSelectAll = true;
                    for (AllFoodSelectModel food : foodList) {
                        if (food.isHaveCheck()) {
                            if (!food.isCheck()) {
                                isSelectAll = false;
                            }
                        }
                    }
                    //设置头部全选
                    im_select_all.setSelected(isSelectAll);
                }
                refundAllFoodAdapter.notifyDataSetChanged();
                calendarAdapter.notifyDataSetChanged();
            }
        });
        //日历条目选择事件
        calendarAdapter.setClickListener(new TeacherBuyCalendarAdapter.OnChildItemClickListener() {
            @Override
            public void onClick(boolean select, int specialType) {
                selectAllChange(select, specialType);
            }
        });
        //取消
        $(R.id.tv_cancel).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        //确认
        $(R.id.tv_sure).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //把展开的日期数据的选择状态同步回总数据
                if (ArrayUtil.isEmpty(assigningTimeListShowModels)) {
                    mToast.showMessage("请选择日期");
                    return;
                }
                // For each master day, the shown clone with the same id supplies each meal's
                // select flag, matched by meal type id.
                for (int i = assigningTimeListModels.size() - 1; i >= 0; i--) {
                    boolean isSelect = false;
                    for (AssigningTimeListModel timeListModel : assigningTimeListShowModels) {
                        if (timeListModel.getId() == assigningTimeListModels.get(i).getId()) {
                            isSelect = true;
                            // Copying needs meal lists on both sides; otherwise the master day
                            // keeps its flags.
                            if (!ArrayUtil.isEmpty(timeListModel.getMealTypesModels()) && !ArrayUtil.isEmpty(assigningTimeListModels.get(i).getMealTypesModels())) {
                                for (MealTypesModel mealTypesModel : timeListModel.getMealTypesModels()) {
                                    for (MealTypesModel model : assigningTimeListModels.get(i).getMealTypesModels()) {
                                        if (mealTypesModel.getMealTypeId() == model.getMealTypeId()) {
                                            model.setSelect(mealTypesModel.isSelect());
                                        }
                                    }
                                }
                            }

                        }
                    }
                    // A master day that is not shown gets every meal deselected, so unpicking a
                    // day on the calendar clears it in the result.
                    if (!isSelect) {
                        if (!ArrayUtil.isEmpty(assigningTimeListModels.get(i).getMealTypesModels())) {
                            for (MealTypesModel model : assigningTimeListModels.get(i).getMealTypesModels()) {
                                model.setSelect(false);
                            }
                        }
                    }
                }
                // No intent data is set; the choice lives in the master models edited above.
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    /**
     * Expects at least one day, whose dayTime splits on "-" into year and month; the calendar
     * opens on day 1 of that month.
     */
    private void setView() {
        //定位到第一个日历所在的月份
        String[] first = assigningTimeListModels.get(0).getDayTime().split("-");
        calendarView.scrollToCalendar(Integer.valueOf(first[0]), Integer.valueOf(first[1]), 1);
        tv_select_date.setText(Integer.valueOf(first[0]) + "年" + Integer.valueOf(first[1]) + "月");
        //日历的起始天是周一
        calendarView.setWeekStarWithMon();
        map = new HashMap<>();

        //加载提示
        mDialog.showLoadingDialog();
        //隐藏加载状态
        mDialog.closeDialog();

        //处理选中的图标信息
        for (AssigningTimeListModel modelApply : assigningTimeListModels) {
            //筛选可选的餐类型
            List<Integer> mealSelectTypes = modelApply.getMealSelectTypes();

            // title is a LinkedHashMap, so each type is kept once; the name comes from
            // packageTypeModels, or "" when no package type matches.
            for (Integer type : mealSelectTypes) {
                if (!title.containsKey(type)) {
                    title.put(type, getMealTypeName(type));
                }
            }

        }

        //前端固定的餐列表数据（选中样式使用）
        for (Integer mapKey : title.keySet()) {
            // Chips are then sorted ascending by type id, so their order depends on the id, not on
            // first appearance.
            foodList.add(new AllFoodSelectModel(mapKey, title.get(mapKey)));
        }
        Collections.sort(foodList, new Comparator<AllFoodSelectModel>() {
            @Override
            public int compare(AllFoodSelectModel o1, AllFoodSelectModel o2) {
                return Long.compare(o1.getType(), o2.getType());
            }
        });
        refundAllFoodAdapter.notifyDataSetChanged();

        //给子数据加上标题信息，保持内外统一
        for (AssigningTimeListModel modelApply : assigningTimeListModels) {
            // A day without meal models gets one per chip, in chip order; types listed in
            // getMealTypes use the constructor that takes an extra true.
            if (ArrayUtil.isEmpty(modelApply.getMealTypesModels())) {
                modelApply.setMealTypesModels(new ArrayList<MealTypesModel>());
                for (int i = 0; i < foodList.size(); i++) {
                    boolean isSelect = false;
                    for (Integer integer : modelApply.getMealTypes()) {
                        if (foodList.get(i).getType() == integer) {
                            isSelect = true;
                            modelApply.getMealTypesModels().add(i, new MealTypesModel(foodList.get(i).getType(), foodList.get(i).getName(), modelApply.getDayTime(), true));
                            break;
                        }
                    }
                    if (!isSelect) {
                        modelApply.getMealTypesModels().add(i, new MealTypesModel(foodList.get(i).getType(), foodList.get(i).getName(), modelApply.getDayTime()));
                    }
                }
            } else {
                // Otherwise only missing types are inserted at the chip's index, keeping existing
                // entries. Example: chips [1,2,3], day has [3]: i=0 inserts 1 → [1,3]; i=1 inserts
                // 2 → [1,2,3]; i=2 finds 3.
                for (int i = 0; i < foodList.size(); i++) {
                    boolean hasType = false;
                    for (MealTypesModel mealTypesModel : modelApply.getMealTypesModels()) {
                        if (foodList.get(i).getType() == mealTypesModel.getMealTypeId()) {
                            hasType = true;
                            break;
                        }
                    }
                    if (!hasType) {
                        boolean isSelect = false;
                        for (Integer integer : modelApply.getMealTypes()) {
                            if (foodList.get(i).getType() == integer) {
                                isSelect = true;
                                modelApply.getMealTypesModels().add(i, new MealTypesModel(foodList.get(i).getType(), foodList.get(i).getName(), modelApply.getDayTime(), true));
                                break;
                            }
                        }
                        if (!isSelect) {
                            modelApply.getMealTypesModels().add(i, new MealTypesModel(foodList.get(i).getType(), foodList.get(i).getName(), modelApply.getDayTime()));
                        }
                    }
                }
            }
        }

        //日历数据配置
        //点击以前的选择清空
        calendarView.clearMultiSelect();
        List<Calendar> schemes = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Calendar tempCalendar = java.util.Calendar.getInstance();
        Date date = null;
        // A day is preselected when any of its meals is both selected and refundable.
        for (AssigningTimeListModel modelApply : assigningTimeListModels) {
            boolean canRefundApply = false;
            for (MealTypesModel mealTypesModel : modelApply.getMealTypesModels()) {
                if (mealTypesModel.isSelect() && mealTypesModel.getCanRefundApply()) {
                    canRefundApply = true;
                }
            }
            try {
                date = simpleDateFormat.parse(modelApply.getDayTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tempCalendar.setTime(date);
            int year = tempCalendar.get(java.util.Calendar.YEAR);
            // java.util.Calendar months are zero-based, while the calendar library expects 1–12.
            int month = tempCalendar.get(java.util.Calendar.MONTH) + 1;
            int day = tempCalendar.get(java.util.Calendar.DAY_OF_MONTH);
            //有申请进行展开
            if (canRefundApply) {
                // Preselected days get a label counting getMealTypes, and a deep clone (day plus
                // each meal) is appended to the shown list in master order.
                schemes.add(getSchemeCalendar(year, month, day, 0xFF0089FF, modelApply.getMealTypes().size() + "餐"));
                //进行数据展开
                AssigningTimeListModel model = modelApply.clone();

                List<MealTypesModel> mealTypesModels = new ArrayList<>();
                if (!ArrayUtil.isEmpty(modelApply.getMealTypesModels())) {
                    for (MealTypesModel mealTypesModel : modelApply.getMealTypesModels()) {
                        mealTypesModels.add(mealTypesModel.clone());
                    }
                }
                model.setMealTypesModels(mealTypesModels);
                assigningTimeListShowModels.add(model);
            }
            //正常选择餐数日子装饰
            Calendar scheme = getSchemeCalendar(year, month, day, 0xFF0089FF, modelApply.getMealSelectTypes().size() + "餐");
            map.put(scheme.toString(), getSchemeCalendar(year, month, day, 0xFF0089FF, modelApply.getMealSelectTypes().size() + "餐"));

        }
        calendarView.setSchemeDate(map);

        //设置多选日期
        calendarView.putMultiSelect(schemes.toArray(new Calendar[schemes.size()]));
        //更新选择数量
        selectSize = schemes.size();
        // selectSize now matches the preselected count, which onCalendarMultiSelect compares
        // against; the chip section hides when nothing is picked.
        if (selectSize == 0) {
            rl_select_all.setVisibility(View.GONE);
        } else {
            rl_select_all.setVisibility(View.VISIBLE);
        }
        //筛选展示可申请的退款选项
        for (AllFoodSelectModel food : foodList) {
            // Recomputes each chip's enabled and checked state and the header from the shown days.
            getTitleSelectState(food.getType());
        }
        refundAllFoodAdapter.notifyDataSetChanged();
        calendarAdapter.notifyDataSetChanged();

    }

    /**
     * Linear search over the package types; returns "" when no package type has this meal type id.
     */
    private String getMealTypeName(int mealTypeId) {
        for (PackageTypeModel packageTypeModel : packageTypeModels) {
            if (packageTypeModel.getMealTypeId() == mealTypeId) {
                return packageTypeModel.getName();
            }
        }
        return "";
    }

    //子选项状态改变后更新标题的选择状态
    private void selectAllChange(boolean select, int foodType) {
        // Full-day mode recomputes every chip, since one change affects the whole group.
        if (fullDayPay == 1) {
            //全日付款，取消子选项也会重算外层选中情况
            for (AllFoodSelectModel food : foodList) {
                getTitleSelectState(food.getType());
            }
        } else {
            // Per-type mode: a check recomputes only that type's chip, while an uncheck turns off
            // the header and that chip directly without a recount.
            if (select) {
                getTitleSelectState(foodType);
            } else {
                im_select_all.setSelected(select);

                for (AllFoodSelectModel food : foodList) {
                    if (food.getType() == foodType) {
                        food.setCheck(select);
                    }
                }

                refundAllFoodAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 创建带标记的日历对象
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        // Builds a calendar-library day mark with the given colour and label text.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * 改变所有子选项的选择状态
     */
    private void changeAllChildFood() {
        // The header toggles itself, then pushes its new state to every enabled food and to every
        // refundable meal in the shown days, as the full-day tap on a food does.
        im_select_all.setSelected(!im_select_all.isSelected());
        for (int i = 0; i < foodList.size(); i++) {
            if (foodList.get(i).isHaveCheck()) {
                foodList.get(i).setCheck(im_select_all.isSelected());
            }
        }
        //改变对应的日历选项
        for (AssigningTimeListModel timeListModel : assigningTimeListShowModels) {
            for (MealTypesModel mealTypesModel : timeListModel.getMealTypesModels()) {
                if (mealTypesModel.getCanRefundApply()) {
                    mealTypesModel.setSelect(im_select_all.isSelected());
                }
            }
        }
        refundAllFoodAdapter.notifyDataSetChanged();
        calendarAdapter.notifyDataSetChanged();
    }

    //日历监听

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        //拦截点击事件
        return !calendar.hasScheme();
    }

    /**
     * 月份改变事件,此处用于替换头部的日期文字显示
     */
    @Override
    public void onMonthChange(int year, int month) {
        // Pads the month to two digits in the header.
        tv_select_date.setText(year + "年" + CommonUtils.isLessTen(month) + "月");
    }

    /**
     * No action is needed on taps of blocked days.
     */
    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    /**
     * 临时记录选择的日历数量，避免每次重复点击同一个日历导致数量未变重复添加或删除
     */
    private int selectSize;

    /**
     * 多选
     */
    @Override
    public void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize) {
        // An unchanged count means the tap did not add or remove a day, so nothing is updated.
        if (curSize == selectSize) {
            return;
        }
        // Builds a zero-padded yyyy-MM-dd string so it matches dayTime; for example, month 3 and
        // day 7 give "-03-07".
        String daytime = calendar.getYear() + "-" + (calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth()) + "-"
                + (calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay());
        //新增
        if (curSize > selectSize) {
            //展示
            for (AssigningTimeListModel timeListModel : assigningTimeListModels) {
                // An added day is shown only if its master entry has meal models.
                if (daytime.equals(timeListModel.getDayTime())) {
                    if (!ArrayUtil.isEmpty(timeListModel.getMealTypesModels())) {
                        List<MealTypesModel> mealTypesModels = new ArrayList<>();
                        for (MealTypesModel mealTypesModel : timeListModel.getMealTypesModels()) {
                            // The master meal is deselected before cloning, so a newly added day
                            // always starts with no meals selected.
                            mealTypesModel.setSelect(false);
                            mealTypesModels.add(mealTypesModel.clone());
                        }
                        AssigningTimeListModel model = timeListModel.clone();
                        model.setMealTypesModels(mealTypesModels);
                        assigningTimeListShowModels.add(model);
                        calendarAdapter.notifyDataSetChanged();
                    }
                }
            }
            //按日期排序
            Collections.sort(assigningTimeListShowModels, new Comparator<AssigningTimeListModel>() {
                @Override
                public int compare(AssigningTimeListModel o1, AssigningTimeListModel o2) {
                    // Keeps shown days in date order regardless of the order they were picked.
                    return Long.compare(CommonUtils.getTimestamp(o1.getDayTime()), CommonUtils.getTimestamp(o2.getDayTime()));
                }
            });
            calendarAdapter.notifyDataSetChanged();
        } else {
            //移除
            for (AssigningTimeListModel timeListModel : assigningTimeListShowModels) {
                // Removes the first shown day with this date after clearing its meals; break stops
                // iterating right after the removal, so the loop never continues over the modified
                // list.
                if (daytime.equals(timeListModel.getDayTime())) {
                    for (MealTypesModel mealTypesModel : timeListModel.getMealTypesModels()) {
                        mealTypesModel.setSelect(false);
                    }
                    assigningTimeListShowModels.remove(timeListModel);
                    break;
                }
            }
            calendarAdapter.notifyDataSetChanged();

        }
        //处理外部全选情况
        for (AllFoodSelectModel food : foodList) {
            // Chip states and the header depend on which days are shown, so all types are
            // recomputed.
            getTitleSelectState(food.getType());
        }
        // Stores the new count for the next comparison and hides the chip section when no day is
        // picked.
        this.selectSize = curSize;
        if (selectSize <= 0) {
            rl_select_all.setVisibility(View.GONE);
        } else {
            rl_select_all.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Out-of-range and size-limit picks need no handling.
     */
    @Override
    public void onCalendarMultiSelectOutOfRange(Calendar calendar) {

    }

    @Override
    public void onMultiSelectOutOfSize(Calendar calendar, int maxSize) {

    }

    /**
     * 更新外部选择状态
     */
    private void getTitleSelectState(int type) {
        //全部都被选中则标头被选中，有一个没选则整体取消全选;若一个都没有则取消全选恢复默认（老师）
        boolean isSelectAll = true;
        // hasRefundable tracks whether any shown day offers a refundable meal of this type.
        boolean hasRefundable = false;
        for (AssigningTimeListModel timeListModel : assigningTimeListShowModels) {
            for (MealTypesModel mealTypesModel : timeListModel.getMealTypesModels()) {
                // A single unselected refundable meal of this type clears isSelectAll.
                if (!mealTypesModel.isSelect() && mealTypesModel.getCanRefundApply() && type == mealTypesModel.getMealTypeId()) {
                    isSelectAll = false;
                }
                if (mealTypesModel.getCanRefundApply() && type == mealTypesModel.getMealTypeId()) {
                    hasRefundable = true;
                }
            }

        }
        // The chip for this type is checked only when it has refundable meals and all of them are
        // selected. Example: two refundable meals, one selected → chip enabled but unchecked,
        // header off.
        boolean allChecked = true;
        for (AllFoodSelectModel food : foodList) {
            if (food.getType() == type) {
                food.setCheck(hasRefundable && isSelectAll);
                food.setHaveCheck(hasRefundable);
            }
            // allChecked counts only enabled chips, so a type with no refundable meal neither
            // checks nor clears the header.
            if (food.isHaveCheck()) {
                if (!food.isCheck()) {
                    allChecked = false;
                }
            }
        }
        im_select_all.setSelected(allChecked);
        refundAllFoodAdapter.notifyDataSetChanged();
    }


}
