/*
 * Runs a leave request that cancels booked meals on chosen days. At start it fires four
 * independent requests: the full-day config (fullDayPay), the current month's meal plan, the
 * customer's refund type, and whether a reason is required; their callbacks may arrive in any
 * order and each only fills its own fields. Plan days are marked on a multi-select calendar, and
 * days the user picks are copied by reference into planForLeaveShowModels, which is listed with
 * one meal row per day. foodList holds one header chip per meal type, and the chip click, the row
 * click, select-all and day selection all keep chip flags and per-meal select flags in step.
 * Submitting gathers the selected refundable meals per day into JSON, shows a confirmation sheet
 * and, on confirm, posts the refund application, sends an event and closes.
 */
package com.lorbera.user.ui.activity.leave;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.MealTypesModel;
import com.lorbera.framework.model.ProductionConfigVO;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiOrderRefund;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.RegistrationRecordListEvent;
import com.lorbera.user.model.AllFoodSelectModel;
import com.lorbera.user.model.AssigningPlanForLeaveModel;
import com.lorbera.user.model.CustomerModel;
import com.lorbera.user.model.OrderRefundCommitModel;
import com.lorbera.user.ui.adapter.AskForLeaveCalendarAdapter;
import com.lorbera.user.ui.adapter.AskForLeaveCalendarAllFoodAdapter;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：请假
 */
public class AskForLeaveActivity extends BaseActivity implements View.OnClickListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarMultiSelectListener {
    /**
     * Starts at 1, so personal leave counts as chosen without a tap; onClick changes it, and it is
     * sent unchanged to applyRefund on confirm.
     */
    private int leaveType = 1; // 1 : 事假    2: 病假    3:其他
    private TextView leave_record, personal_leave, sick_leave, other, tv_date;// 请假记录
    private RelativeLayout imDateNext, imDateLast, request_for_leave; //日历上一月，下一月,请假记录
    private CalendarView calendarView; //日历
    private RecyclerView ry_cancel_order;  //段选
    private RecyclerView ry_select_allfood;  //全部商品
    private AskForLeaveCalendarAdapter calendarAdapter;
    private RelativeLayout rl_select_all; //全选
    private ImageView im_select_all;
    private EditText et_reason;
    private TextView reason_number;
    /**
     * Day count last reported by onCalendarMultiSelect; comparing the new count with it tells
     * whether a day was added or removed.
     */
    private int selectSize;
    /**
     * One chip per distinct meal type id, sorted by id; a chip's check flag is on when every
     * refundable meal of that type among the shown days is selected.
     */
    private List<AllFoodSelectModel> foodList = new ArrayList<>();
    private List<AssigningPlanForLeaveModel> planForLeaveModels = new ArrayList<>(); //日历所有数据
    /**
     * Entries are the same objects held in planForLeaveModels when they were picked, so select
     * flags set here are the ones submit reads.
     */
    private List<AssigningPlanForLeaveModel> planForLeaveShowModels = new ArrayList<>(); //日历选中数据
    private AskForLeaveCalendarAllFoodAdapter refundAllFoodAdapter; //全部商品
    /**
     * Maps a meal type id to the first name seen for it; it is not cleared when another month
     * loads, so types from earlier months stay among the chips.
     */
    private Map<Integer, String> mealTypeNames = new LinkedHashMap<>();
    private LinearLayout ll_select_all_btn;
    private TextView tv_cancel, tv_sure;
    /**
     * Set from the server; when true, submit refuses a blank reason.
     */
    private boolean isRefundReason; //是否填写退款原因
    private ProductionConfigVO productionConfigVO;
    /**
     * Filled by getCustomer; the value "2", together with a bought day, shows the prompt line in
     * the confirmation sheet.
     */
    private String refundType;
    /**
     * Stays 0 until getProductionConfig returns; the value 1 switches chip clicks and row clicks
     * to whole-day handling.
     */
    private int fullDayPay = 0;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_ask_for_leave;
    }

    @Override
    protected void initViewsAndEvents() {
        // Views must be bound before listeners attach and before any load callback touches the
        // adapters, so these two calls come first.
        initView();
        initListener();
        getProductionConfig();
        // Requests the current month as "year-MM", with isLessTen padding, for example, month 3 to
        // "03".
        getAssigningPlanForLeave(calendarView.getCurYear() + "-" + isLessTen(calendarView.getCurMonth()));
        getCustomer();
        getLeaveRefundReasonRequired();
    }

    private void initView() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        initTitleBar("请假", true);
        mTitleBarView.setBackgroundColor(Color.parseColor("#F5F6F7"));
        leave_record = $(R.id.leave_record, this);
        personal_leave = $(R.id.personal_leave, this);
        calendarView = $(R.id.calendarView);
        ry_cancel_order = $(R.id.ry_cancel_order);
        im_select_all = $(R.id.im_select_all);
        rl_select_all = $(R.id.rl_select_all);
        et_reason = $(R.id.et_reason);
        reason_number = $(R.id.reason_number);
        ry_select_allfood = $(R.id.ry_select_allfood);
        ll_select_all_btn = $(R.id.ll_select_all_btn);
        other = $(R.id.other, this);
        sick_leave = $(R.id.sick_leave, this);
        tv_cancel = $(R.id.tv_cancel, this);
        tv_sure = $(R.id.tv_sure, this);
        imDateNext = $(R.id.imDateNext, this);
        imDateLast = $(R.id.imDateLast, this);
        request_for_leave = $(R.id.request_for_leave, this);
        tv_date = $(R.id.tv_date);
        // Same header format that onMonthChange writes when the month scrolls.
        tv_date.setText(calendarView.getCurYear() + "年" + calendarView.getCurMonth() + "月");
        ry_cancel_order.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter gets the shown-day list itself, so later adds and removals on that list only
        // need a notify call.
        ry_cancel_order.setAdapter(calendarAdapter = new AskForLeaveCalendarAdapter(planForLeaveShowModels));

        ry_select_allfood.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        ry_select_allfood.setAdapter(refundAllFoodAdapter = new AskForLeaveCalendarAllFoodAdapter(foodList));
        ry_cancel_order.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));
        calendarView.setFixMode();
    }

    private void initListener() {
        calendarView.setOnCalendarMultiSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        // Together with onCalendarIntercept, this stops days without a plan mark from being
        // picked.
        calendarView.setOnCalendarInterceptListener(this);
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

        tv_cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });

        // A chip tap flips that chip's state and pushes the new state down into the meal rows of
        // the shown days.
        refundAllFoodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                boolean check = foodList.get(position).isCheck();
                if (!check) {
                    check = true;
                } else {
                    check = false;
                }
                // Whole-day mode: every chip takes the new state. On days with ifBuy 1, every
                // refundable meal is set, while other days only change the meal of the tapped
                // type. Example: tapping a lunch chip on a bought day also selects that day's
                // breakfast and dinner.
                if (fullDayPay == 1) {
                    for (AllFoodSelectModel model : foodList) {
                        model.setCheck(check);
                    }
                    for (AssigningPlanForLeaveModel model : planForLeaveShowModels) {
                        for (MealTypesModel mealTypesModel : model.getMealTypes()) {
                            if (mealTypesModel.getCanRefundApply()) {
                                if (model.getIfBuy() == 1) {
                                    mealTypesModel.setSelect(check);
                                    continue;
                                }
                                if (foodList.get(position).getType() == mealTypesModel.getMealTypeId()) {
                                    mealTypesModel.setSelect(check);
                                }
                            }
                        }
                    }
                    // All chips now share one state, so the select-all icon simply follows it.
                    im_select_all.setSelected(check);
                } else {
                // Normal mode: only this chip changes, and every meal of its type in the shown
                // days takes the state, refundable or not; submit later counts only refundable
                // ones.
                foodList.get(position).setCheck(check);
                    for (AssigningPlanForLeaveModel model : planForLeaveShowModels) {
                        for (MealTypesModel mealTypesModel : model.getMealTypes()) {
                            if (foodList.get(position).getType() == mealTypesModel.getMealTypeId()) {
                                mealTypesModel.setSelect(check);
                            }
                        }
                    }
                // The select-all icon is on only when no chip is left unchecked.
                boolean selectAll = true;
                for (AllFoodSelectModel model : foodList) {
                    if (!model.isCheck()) {
                        selectAll = false;
                    }
                }
                im_select_all.setSelected(selectAll);
                }

                // Flags changed in both lists, so both adapters are redrawn.
                refundAllFoodAdapter.notifyDataSetChanged();
                calendarAdapter.notifyDataSetChanged();
            }
        });
        // Row clicks in the day list report whether the click selected or cleared a meal, plus the
        // meal type, and the chips are then recomputed.
        calendarAdapter.setClickListener(new AskForLeaveCalendarAdapter.OnChildItemClickListener() {
            @Override
            public void onClick(boolean multiSelect, int type) {
                selectAllChange(multiSelect, type);
            }
        });
        et_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed length against 200, for example "37/200" after 37 characters.
                reason_number.setText(et_reason.getText().length() + "/200");
            }
        });

        ll_select_all_btn.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                changeAllChildFood();
            }
        });

        tv_sure.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The keyboard is hidden first so that any toast below is not covered.
                KeyboardUtil.hideSoftKeyboard(mContext, et_reason);
                // leaveType starts at 1 and the type buttons only set 1 to 3.
                if (leaveType == 0) {
                    mToast.showMessage("请选择请假类型");
                    return;
                }
                // A reason is only demanded when the server flagged it as required.
                if (isRefundReason && StringUtils.isBlank(et_reason.getText().toString())) {
                    mToast.showMessage("请填写请假原因");
                    return;
                }
                if (planForLeaveShowModels.size() == 0) {
                    mToast.showMessage("请选择日历");
                    return;
                }
                List<OrderRefundCommitModel> commitModelList = new ArrayList<>();
                boolean isCanLeaveRefundApply = false;
                int selectCount = 0;
                // Key is "id,name" and value is how many shown days have that meal selected; the
                // linked map keeps first-seen order for the summary text.
                LinkedHashMap<String, Integer> refundMap = new LinkedHashMap<>();
                // Builds one segment per day, for example "day：A、B；" for two meals on one day.
                String prompt = "";
                for (AssigningPlanForLeaveModel planForLeaveModel : planForLeaveShowModels) { //日期
                    List<Integer> typeList = new ArrayList<>();
                    String foodName = "";
                    int foodSelectCount = 0; //一天预定的商品个数
                    for (MealTypesModel mealTypesModel : planForLeaveModel.getMealTypes()) {
                        // Only meals marked refundable and selected count toward the request.
                        if (mealTypesModel.getCanRefundApply() && mealTypesModel.isSelect()) { //如果能够退款并且是选中
                            if (refundMap.containsKey(mealTypesModel.getMealTypeId() + "," + mealTypesModel.getName())) {
                                refundMap.put(mealTypesModel.getMealTypeId() + "," + mealTypesModel.getName(), refundMap.get(mealTypesModel.getMealTypeId() + "," + mealTypesModel.getName()) + 1);
                            } else {
                                refundMap.put(mealTypesModel.getMealTypeId() + "," + mealTypesModel.getName(), 1);
                            }
                            foodSelectCount++;
                            selectCount++;
                            foodName += mealTypesModel.getName() +"、";
                            typeList.add(mealTypesModel.getMealTypeId());
                        }
                    }
                    if (foodSelectCount > 0) {
                        // Drops the trailing "、"; foodSelectCount above zero means foodName is not
                        // empty, so the cut stays in range.
                        String mealNames = foodName.substring(0, foodName.length() - 1);
                        prompt += planForLeaveModel.getDayTime() + "：" + mealNames + "；";
                        commitModelList.add(new OrderRefundCommitModel(planForLeaveModel.getDayTime(), typeList));
                        // Becomes true once any day with a selected meal has ifBuy 1; it decides
                        // whether the sheet shows the prompt line.
                        if (!isCanLeaveRefundApply) {
                            if (planForLeaveModel.getIfBuy() == 1) {
                                isCanLeaveRefundApply = true;
                            }
                        }
                    }
                }
                // Days were picked, but no meal on them was selected.
                if (selectCount == 0) {
                    mToast.showMessage("请选择请假退餐");
                    return;
                }
                String content = "共申请";
                JSONArray commit = new JSONArray();
                try {
                    for (OrderRefundCommitModel model : commitModelList) {
                        JSONObject jsonObject = new JSONObject();
                        // The server receives the day with a midnight time appended, as
                        // "yyyy-MM-dd 00:00:00", plus an array of the selected meal type ids.
                        jsonObject.put("dineTime", model.getDineTime() + " 00:00:00");
                        JSONArray commitArray = new JSONArray();
                        for (Integer integer : model.getMealTypes()) {
                            commitArray.put(integer);
                        }
                        jsonObject.put("mealTypes", commitArray);
                        commit.put(jsonObject);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (String name : refundMap.keySet()) {
                    // Takes the name after the comma. Example: key "2,Lunch" counted 3 adds
                    // "Lunch3餐，" to the content.
                    content += name.split(",")[1] + refundMap.get(name) + "餐，";
                }
                getDialog(commit, isCanLeaveRefundApply, content, prompt);
            }
        });
    }

    /**
     * 查询日历里面所有数据
     *
     * @param searchDate
     */
    private void getAssigningPlanForLeave(String searchDate) {
        // The loading dialog is closed in both callbacks.
        mDialog.showLoadingDialog();
        ApiOrderRefund.getAssigningPlanForLeave(mContext, searchDate, new ApiBase.ResponseModel<List<AssigningPlanForLeaveModel>>() {
            @Override
            public void onFailure(String code, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(List<AssigningPlanForLeaveModel> assigningPlanForLeaveModels) {
                mDialog.closeDialog();
                // A null or empty result leaves the lists, chips and calendar marks from the
                // previous load in place.
                if (!ArrayUtil.isEmpty(assigningPlanForLeaveModels)) {
                    //设置日历点点
                    Map<String, Calendar> map = new LinkedHashMap<>();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    for (AssigningPlanForLeaveModel model : assigningPlanForLeaveModels) {
                        Date date = null;
                        try {
                            date = dateFormat.parse(model.getDayTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendar.setTime(date);
                        int year = calendar.get(java.util.Calendar.YEAR);
                        int month = calendar.get(java.util.Calendar.MONTH) + 1; //月份从0开始算
                        int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
                        // Meals sent by the server are stamped with their day and marked
                        // refundable; padding rows added below are built separately.
                        if (!ArrayUtil.isEmpty(model.getMealTypes())) {
                            for (MealTypesModel mealTypesModel : model.getMealTypes()) {
                                mealTypesModel.setDineTime(model.getDayTime());
                                mealTypesModel.setCanRefundApply(true);
                            }
                        } else if (null == model.getMealTypes()) {
                            // A day without meals gets an empty list, which the padding below fills.
                            model.setMealTypes(new ArrayList<MealTypesModel>());
                        }
                        // Each plan day gets a mark keyed by the scheme calendar's string form;
                        // its text is "有" for bought days and "餐" otherwise, in one colour.
                        map.put(getSchemeCalendar(year, month, day, 0xFF0074FF, model.getIfBuy() == 1 ? "有" : "餐").toString(),
                                getSchemeCalendar(year, month, day, 0xFF0074FF, model.getIfBuy() == 1 ? "有" : "餐"));
                    }
                    if (map.size() > 0) {
                        calendarView.setSchemeDate(map);
                    }
                    // Only the full list is replaced; days already picked keep their own objects
                    // in the shown list.
                    planForLeaveModels.clear();
                    planForLeaveModels.addAll(assigningPlanForLeaveModels);
                    // Chips are emptied and redrawn before being rebuilt from the name map.
                    foodList.clear();
                    refundAllFoodAdapter.notifyDataSetChanged();
                    for (AssigningPlanForLeaveModel model : planForLeaveModels) {
                        for (MealTypesModel mealTypesModel : model.getMealTypes()) {
                            if (!mealTypeNames.containsKey(mealTypesModel.getMealTypeId())) {
                                mealTypeNames.put(mealTypesModel.getMealTypeId(), mealTypesModel.getName());
                            }
                        }
                    }
                    // Rebuilt from every type in mealTypeNames, including types from earlier
                    // months.
                    for (Integer integer : mealTypeNames.keySet()) {
                        foodList.add(new AllFoodSelectModel(integer, mealTypeNames.get(integer)));
                    }
                    // Ascending type id, so chip columns and padded meal rows share one order.
                    Collections.sort(foodList, new Comparator<AllFoodSelectModel>() {
                        @Override
                        public int compare(AllFoodSelectModel currentModel, AllFoodSelectModel goalModel) {
                            return Long.compare(currentModel.getType(), goalModel.getType());
                        }
                    });
                    refundAllFoodAdapter.notifyDataSetChanged();
                    // Pads each shown day so that its meal list has one entry per chip, inserting
                    // a placeholder at the chip's index. Example: chips [1,2,3] and a day with
                    // [1,3] gives an insert at index 1, producing [1,2,3]; this lines up only when
                    // the day's own meals already come in id order.
                    for (AssigningPlanForLeaveModel model : planForLeaveShowModels) {
                        for (int i = 0; i < foodList.size(); i++) {
                            boolean exist = false;
                            for (MealTypesModel mealTypesModel : model.getMealTypes()) {
                                if (foodList.get(i).getType() == mealTypesModel.getMealTypeId()) {
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist) {
                                model.getMealTypes().add(i, new MealTypesModel(foodList.get(i).getType(), foodList.get(i).getName(), model.getDayTime()));
                            }
                        }
                    }
                    calendarAdapter.notifyDataSetChanged();
                    // With days picked, every chip is recomputed from the shown days' flags.
                    if (selectSize > 0) {
                        for (AllFoodSelectModel model : foodList) {
                            getTitleSelectState(model.getType());
                        }
                    }
                    // The same padding is applied to the fresh full list, so a day picked later
                    // already has a complete row.
                    for (AssigningPlanForLeaveModel model : planForLeaveModels) {
                        for (int i = 0; i < foodList.size(); i++) {
                            boolean exist = false;
                            for (MealTypesModel mealTypesModel : model.getMealTypes()) {
                                if (foodList.get(i).getType() == mealTypesModel.getMealTypeId()) {
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist) {
                                model.getMealTypes().add(i, new MealTypesModel(foodList.get(i).getType(), foodList.get(i).getName(), model.getDayTime()));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Failure is ignored, and refundType stays null, which keeps the sheet's prompt hidden.
     */
    private void getCustomer() {
        if (UserPreferences.getDinersModel() != null) {
            ApiUser.getCustomer(mContext, UserPreferences.getDinersModel().getCustomerId(), new ApiBase.ResponseModel<CustomerModel>() {
                @Override
                public void onFailure(String code, String message) {
                }

                @Override
                public void onSuccess(CustomerModel customerModel) {
                    if (customerModel != null) {
                        refundType = customerModel.getRefundType();
                    }
                }
            });
        }
    }

    /**
     * Only the string "1" makes the reason required; the hint changes only in that case.
     */
    private void getLeaveRefundReasonRequired() {
        if (UserPreferences.getDinersModel() != null) {
            ApiOrderRefund.getLeaveRefundReasonRequired(mContext, UserPreferences.getDinersModel().getCkId(), new ApiBase.ResponseModel<String>() {
                @Override
                public void onFailure(String code, String message) {
                }

                @Override
                public void onSuccess(String s) {
                    if (s != null) {
                        isRefundReason = "1".equals(s);
                        if (isRefundReason) {
                            et_reason.setHint("请输入请假事由（必填）");
                        }
                    }
                }
            });
        }
    }

    /**
     * 选中
     *
     * @param multiSelect 多选       false ： 表示上面选中 ，需要选中一列
     * @param type        商品唯一标识
     */
    private void selectAllChange(boolean multiSelect, int type) {
        if (fullDayPay == 1) {
            for (AllFoodSelectModel model : foodList) {
                getTitleSelectState(model.getType());
            }
        } else {
            if (multiSelect) {
                getTitleSelectState(type);
            } else {
                im_select_all.setSelected(multiSelect);
                for (AllFoodSelectModel select : foodList) {
                    if (select.getType() == type) {
                        select.setCheck(multiSelect); // 把这个选中
                    }
                }
                refundAllFoodAdapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * Computes one chip's state from the shown days: typeSelect stays true unless a refundable
     * meal of that type is unselected, and exist records whether any refundable meal of that type
     * is present. Example: lunch selected on one day but not on another gives an unchecked chip; a
     * type with no refundable meal stays checked but gets haveCheck false. The select-all icon
     * then reflects the check flags of every chip.
     */
    private void getTitleSelectState(int type) {
        boolean selectAll = true;
        boolean typeSelect = true;
        boolean exist = false;
        for (AssigningPlanForLeaveModel model : planForLeaveShowModels) {
            for (MealTypesModel mealTypesModel : model.getMealTypes()) {
                if (!mealTypesModel.isSelect() && mealTypesModel.getCanRefundApply() && type == mealTypesModel.getMealTypeId()) { // 看所有商品是否选中 ，就是决定 上面的 type是否选中
                    typeSelect = false;
                }
                if (mealTypesModel.getCanRefundApply()) {
                    if (type == mealTypesModel.getMealTypeId()) {
                        exist = true;
                    }
                }
            }
        }

        for (AllFoodSelectModel model : foodList) {
            if (model.getType() == type) {
                model.setCheck(typeSelect);
                model.setHaveCheck(exist);
            }
            if (!model.isCheck()) {
                selectAll = false;
            }
        }
        im_select_all.setSelected(selectAll);
        refundAllFoodAdapter.notifyDataSetChanged();
    }

    /**
     * 改变所有商品状态
     */
    private void changeAllChildFood() {
        im_select_all.setSelected(!im_select_all.isSelected());
        for (int i = 0; i < foodList.size(); i++) {
            if (foodList.get(i).isHaveCheck()) {
                foodList.get(i).setCheck(im_select_all.isSelected());
            }
        }
        for (AssigningPlanForLeaveModel model : planForLeaveShowModels) {
            for (MealTypesModel mealTypesModel : model.getMealTypes()) {
                if (mealTypesModel.getCanRefundApply()) {
                    mealTypesModel.setSelect(im_select_all.isSelected());
                }
            }
        }
        refundAllFoodAdapter.notifyDataSetChanged();
        calendarAdapter.notifyDataSetChanged();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * The three leave-type buttons each store their code, reset all three styles, then highlight
     * the tapped one; the record entries open other screens.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.leave_record) { // 请假记录
            startActivity(new Intent(mContext, LeaveRecordActivity.class));
        } else if (id == R.id.request_for_leave) {
            startActivity(new Intent(mContext, RequestForLeaveActivity.class));
        } else if (id == R.id.personal_leave) { // 事假
            leaveType = 1;
            defaultButton();
            personal_leave.setBackgroundResource(R.drawable.round_white_4dp_stroke_00a95f_1dp);
            personal_leave.setTextColor(ContextCompat.getColor(mContext, R.color.app_default));
        } else if (id == R.id.sick_leave) {
            leaveType = 2;
            defaultButton();
            sick_leave.setBackgroundResource(R.drawable.round_white_4dp_stroke_00a95f_1dp);
            sick_leave.setTextColor(ContextCompat.getColor(mContext, R.color.app_default));
        } else if (id == R.id.other) { // 其他
            leaveType = 3;
            defaultButton();
            other.setBackgroundResource(R.drawable.round_white_4dp_stroke_00a95f_1dp);
            other.setTextColor(ContextCompat.getColor(mContext, R.color.app_default));
        } else if (id == R.id.tv_cancel) {
            finish();
        }
    }

    /**
     * Shows the confirmation as a full-width sheet at the bottom, with the summary and per-day
     * detail built by submit.
     */
    private void getDialog(JSONArray commit, boolean isCanLeaveRefundApply, String content, String detail) {
        View view = View.inflate(mContext, R.layout.dialog_leave_confirm, null);
        //对话框
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
        dialog.show();
        // Touches outside the sheet do not dismiss it; only cancel, confirm or back close it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
            // Removing the window background lets the inflated layout's own background show edge
            // to edge.
            window.setBackgroundDrawable(null);
        }
        TextView confirm = view.findViewById(R.id.confirm);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_detail = view.findViewById(R.id.tv_detail);
        TextView tv_prompt = view.findViewById(R.id.tv_prompt);

        // The prompt appears only when refundType is "2" and at least one selected day was bought.
        tv_prompt.setVisibility("2".equals(refundType) && isCanLeaveRefundApply ? View.VISIBLE : View.GONE);
        tv_content.setText(content);
        tv_detail.setText(detail);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sheet closes before the request so the loading dialog is the only thing on
                // screen while it runs.
                dialog.dismiss();
                mDialog.showLoadingDialog();
                // Sends the leave type, the raw reason text (possibly empty when not required) and
                // the per-day JSON built at submit.
                ApiOrderRefund.applyRefund(mContext, -1L, leaveType, et_reason.getText().toString(), commit, new ApiBase.ResponseModel<List<Long>>() {
                    @Override
                    public void onFailure(String code, String message) {
                        mDialog.closeDialog();
                        mToast.showMessage(message);
                    }

                    @Override
                    public void onSuccess(List<Long> longs) {
                        // A RegistrationRecordListEvent is posted on the default bus before the
                        // screen finishes.
                        EventBus.getDefault().post(new RegistrationRecordListEvent());
                        mDialog.closeDialog();
                        mToast.showMessage("请假申请成功");
                        finish();
                    }
                });
            }
        });


        // The back key on the sheet's view dismisses the sheet while it is showing, and the key is
        // consumed.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The library reports the new selected count; a count below selectSize means the given day was
     * removed, and a higher count means it was added.
     */
    @Override
    public void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize) {
        KeyboardUtil.hideSoftKeyboard(mContext, et_reason);
        if (curSize != selectSize) {
            // Zero-pads month and day to match the dayTime form "yyyy-MM-dd", for example month 3
            // day 7 giving "year-03-07".
            String day = calendar.getYear() + "-" + (calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth()) + "-" + (calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay());
            int index = 0;
            // Removal finds the matching shown day and removes it at its position; if none
            // matches, index stays 0.
            if (curSize < selectSize) {
                for (int i = 0; i < planForLeaveShowModels.size(); i++) {
                    if (day.equals(planForLeaveShowModels.get(i).getDayTime())) {
                        index = i;
                        planForLeaveShowModels.remove(planForLeaveShowModels.get(i));
                        break;
                    }
                }
                calendarAdapter.notifyItemRemoved(index);
            } else {
                String dayTime = "";
                // Adding takes the matching day from the loaded month, clears its meal flags so
                // that it starts unselected, and appends it.
                for (AssigningPlanForLeaveModel model : planForLeaveModels) {
                    if (day.equals(model.getDayTime())) {
                        for (MealTypesModel mealTypesModel : model.getMealTypes()) {
                            mealTypesModel.setSelect(false);
                        }
                        dayTime = model.getDayTime();
                        planForLeaveShowModels.add(model);
                    }
                }
                // Keeps the rows in date order by comparing parsed timestamps.
                Collections.sort(planForLeaveShowModels, new Comparator<AssigningPlanForLeaveModel>() {
                    @Override
                    public int compare(AssigningPlanForLeaveModel currentModel, AssigningPlanForLeaveModel goalModel) {
                        return Long.compare(CommonUtils.getTimestamp(currentModel.getDayTime()), CommonUtils.getTimestamp(goalModel.getDayTime()));
                    }
                });
                // Finds where the new day landed after sorting, so the insert animation targets
                // the right row.
                if (!ArrayUtil.isEmpty(planForLeaveShowModels)) {
                    for (int i = 0; i < planForLeaveShowModels.size(); i++) {
                        if (dayTime.equals(planForLeaveShowModels.get(i).getDayTime())) {
                            index = i;
                            break;
                        }
                    }
                }
                calendarAdapter.notifyItemInserted(index);
            }
            // A day joining or leaving changes which meals exist per type, so every chip is
            // recomputed.
            for (AllFoodSelectModel model : foodList) {
                getTitleSelectState(model.getType());
            }
        }
        selectSize = curSize;
        // The select-all row is shown only while at least one day is picked.
        if (curSize > 0) {
            rl_select_all.setVisibility(View.VISIBLE);
        } else {
            rl_select_all.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        tv_date.setText(year + "年" + month + "月");
        getAssigningPlanForLeave(year + "-" + isLessTen(month));
    }

    /**
     * Pads a month below 10 with a leading zero, for example 3 becoming "03" and 11 staying "11".
     */
    private String isLessTen(int month) {
        if (month < 10) {
            return "0" + month;
        } else {
            return "" + month;
        }
    }

    /**
     * On failure, fullDayPay stays 0; on success, the adapter gets the mode and redraws its rows.
     */
    private void getProductionConfig() {
        ApiPackagePay.getProductionConfig(mContext, new ApiBase.ResponseModel<ProductionConfigVO>() {
            @Override
            public void onFailure(String code, String message) {

            }

            @Override
            public void onSuccess(ProductionConfigVO productionConfigVO) {
                if (productionConfigVO != null) {
                    AskForLeaveActivity.this.productionConfigVO = productionConfigVO;
                    fullDayPay = productionConfigVO.getFullDayPay();
                    if (calendarAdapter != null) {
                        calendarAdapter.setFullDayPay(fullDayPay);
                        calendarAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 把按钮背景恢复默认值
     */
    private void defaultButton() {
        personal_leave.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
        personal_leave.setBackgroundResource(R.drawable.round_white_4dp);
        sick_leave.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
        sick_leave.setBackgroundResource(R.drawable.round_white_4dp);
        other.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
        other.setBackgroundResource(R.drawable.round_white_4dp);
    }

    /**
     * Builds a library Calendar for one day that carries a mark text and colour, used as a value
     * in the scheme map.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        return !calendar.hasScheme();
    }

    /**
     * Required by the calendar listener interfaces; these callbacks need no handling.
     */
    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    @Override
    public void onCalendarMultiSelectOutOfRange(Calendar calendar) {

    }

    @Override
    public void onMultiSelectOutOfSize(Calendar calendar, int maxSize) {

    }
}
