/*
 * Loads the current set-meal selection period, shows its name and dates, and lets the user pick
 * set meals day by day before submitting. update fetches a MealSelectionListModel. When choosing
 * is open and there are dates, addCustomTab builds one tab and one MealSelectionFragment per date,
 * and initData puts the fragments into the ViewPager; this order matters because initData reads
 * mFragments. Tabs and pages follow each other through two listeners, and commit reads the choices
 * back from the same selection model the fragments were built from.
 */
package com.lorbera.user.ui.activity.payfood;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.ViewPagerClearAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiMealSelection;
import com.lorbera.user.model.ChoiceTypeCharItemListModel;
import com.lorbera.user.model.ChoiceTypeCharMealTypeListModel;
import com.lorbera.user.model.ChoiceTypeCharTimeListModel;
import com.lorbera.user.model.MealSelectionListModel;
import com.lorbera.user.ui.fragment.MealSelectionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选餐：当前套餐周期内按天、按餐别选套餐组合，提交后保存
 */
public class MealSelectionActivity extends BaseActivity {

    private TextView tv_meal;
    private TextView tv_meal_time;
    private TextView tv_choice_time;
    private ViewPager viewPager;
    private TabLayout mTabLayout;
    private LinearLayout ll_add;
    private MultiStateView multiStateView;

    /**
     * Replaced on every successful reload. The previous one is cleared in initData before the new
     * one is created.
     */
    private ViewPagerClearAdapter adapter;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Kept from the last successful load. commit does nothing while it is null.
     */
    private MealSelectionListModel selection;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meal_selection;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("选餐", true);
        tv_meal = $(R.id.tv_meal);
        tv_meal_time = $(R.id.tv_meal_time);
        tv_choice_time = $(R.id.tv_choice_time);
        viewPager = $(R.id.viewPager);
        mTabLayout = $(R.id.tabLayout);
        ll_add = $(R.id.ll_add);
        multiStateView = $(R.id.multiStateView);
        initListener();
        // Listeners are attached before the first load, so adding the first tab as selected
        // already fires the tab listener.
        update();
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    private void initListener() {
        // Selecting a tab restyles it and moves the pager, and selecting a page selects its tab.
        // That fires onTabSelected again, but it sets the same page, so the loop stops there.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, true);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabLayout.getTabAt(position).select();
            }
        });
        $(R.id.tv_next).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Asks the shown fragment to step forward first; only a nonzero result with a page
                // to the right moves the pager. With 3 pages and page 2 shown, 3 > 3 fails and the
                // pager stays.
                if (((MealSelectionFragment) mFragments.get(viewPager.getCurrentItem())).toNext() != 0
                        && mFragments.size() > viewPager.getCurrentItem() + 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
        $(R.id.tv_last).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Mirrors the next button: a nonzero toLast result moves one page left, except on
                // page 0, where 0 - 1 >= 0 fails.
                if (((MealSelectionFragment) mFragments.get(viewPager.getCurrentItem())).toLast() != 0
                        && viewPager.getCurrentItem() - 1 >= 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });
        $(R.id.tv_commit).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                commit();
            }
        });
    }

    private void update() {
        // Shows both the dialog and the loading state. Every callback path closes the dialog and
        // sets a new view state.
        mDialog.showLoadingDialog();
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiMealSelection.getMealSelection(mContext, null, null, new ApiBase.ResponseModel<MealSelectionListModel>() {
            @Override
            public void onSuccess(MealSelectionListModel result) {
                mDialog.closeDialog();
                // A null result shows an empty state and leaves selection as it was.
                if (result == null) {
                    showEmpty("暂无数据");
                    return;
                }
                selection = result;
                tv_meal.setText("套餐名称：" + result.getSetmealName());
                tv_meal_time.setText("就餐时间：" + result.getStartTime() + "至" + result.getEndTime());
                tv_choice_time.setText("选餐时间：" + result.getChoiceStartTime() + "至" + result.getChoiceEndTime());
                // Boolean.TRUE.equals treats a null isIsChoice as closed, so only an explicit true
                // can open the tabs. After that, an empty date list gets its own message.
                if (!Boolean.TRUE.equals(result.isIsChoice())) {
                    showEmpty("当前不在选餐时间内，不可选餐");
                } else if (ArrayUtil.isEmpty(result.getChoiceTypeCharTimeList())) {
                    showEmpty("暂无可选餐日期");
                } else {
                    // The tabs and pager are filled, and ll_add is made visible, only on this
                    // path.
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    addCustomTab(result.getChoiceTypeCharTimeList());
                    initData();
                    ll_add.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsgText) {
                mDialog.closeDialog();
                // Only this error code gets the error view, whose retry runs update again. Any
                // other failure shows its text in the empty view with retry hidden.
                if ("A00005".equals(errorCode)) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    TextView errorMsg = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                    errorMsg.setText(errorMsgText);
                    multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            update();
                        }
                    });
                } else {
                    showEmpty(errorMsgText);
                }
            }
        });
    }

    /**
     * Used for every message that does not offer a retry, so the empty view's retry button is
     * always hidden here.
     */
    private void showEmpty(String msg) {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(View.GONE);
        TextView emptyMsg = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        emptyMsg.setText(msg);
    }

    private void addCustomTab(List<ChoiceTypeCharTimeListModel> list) {
        // Drops the previous tabs and starts a fresh fragment list, so a reload never mixes old
        // and new days.
        mTabLayout.removeAllTabs();
        mFragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            View customView = LayoutInflater.from(mContext).inflate(R.layout.tab_item_meal_selection, null);
            TabLayout.Tab newTab = mTabLayout.newTab();
            TextView week = customView.findViewById(R.id.week);
            TextView tv_today = customView.findViewById(R.id.tv_today);
            week.setText(list.get(i).getWeek());
            String time = list.get(i).getTime();
            // For a time shaped like yyyy-MM-dd, characters 8 and 9 are the day of the month shown
            // on the tab. A null or shorter value is shown unchanged.
            tv_today.setText(time != null && time.length() >= 10 ? time.substring(8, 10) : time);
            newTab.setCustomView(customView);
            // Styles the first tab as selected before it is added, so its look does not depend on
            // the selection callback.
            changeTabLayoutTab(newTab, i == 0);
            // 可选：第二级页面响应点击
            mFragments.add(MealSelectionFragment.getInstance(list.get(i), false, false));
            // Only the tab at i == 0 is added as selected, and adding it fires onTabSelected
            // through the listener set in initListener.
            mTabLayout.addTab(newTab, i == 0);
        }
    }

    /**
     * Finds the views by id inside the tab's custom view, so it only works on tabs built by
     * addCustomTab.
     */
    private void changeTabLayoutTab(TabLayout.Tab tab, boolean isSelected) {
        View customView = tab.getCustomView();
        LinearLayout item = customView.findViewById(R.id.item);
        TextView week = customView.findViewById(R.id.week);
        TextView tv_today = customView.findViewById(R.id.tv_today);
        // Selected tabs get one accent color on both texts and an outlined background. Unselected
        // tabs get two grey shades and a plain background.
        week.setTextColor(isSelected ? Color.parseColor("#0074FF") : Color.parseColor("#666666"));
        tv_today.setTextColor(isSelected ? Color.parseColor("#0074FF") : Color.parseColor("#999999"));
        item.setBackgroundResource(isSelected ? R.drawable.round_white_8dp_stroke_00a95f_1dp : R.drawable.round_white_8dp);
    }

    private void initData() {
        // Clears and detaches the previous adapter before setting the new one, so the pager drops
        // fragments from an earlier load before taking the new list.
        if (adapter != null) {
            adapter.clear(viewPager);
        }
        viewPager.setAdapter(null);
        adapter = new ViewPagerClearAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(adapter);
        // Keeps every page alive. With 5 days the limit is 4, so all five fragments stay created
        // as the user switches days; a single page needs no limit.
        if (mFragments.size() > 1) {
            viewPager.setOffscreenPageLimit(mFragments.size() - 1);
        }
    }

    /**
     * 各页面的选择写在同一组数据上，这里按天、餐别收集选中的组合
     */
    private void commit() {
        // Nothing has been loaded yet, so there is nothing to send.
        if (selection == null) {
            return;
        }
        List<Map<String, Object>> choiceList = new ArrayList<>();
        // Walks day, then meal type, then item, skipping days or meal types with empty lists, and
        // adds one entry per chosen item. For example, a day with two meal types that each have
        // one chosen item yields two entries carrying that day's time.
        for (ChoiceTypeCharTimeListModel day : selection.getChoiceTypeCharTimeList()) {
            if (ArrayUtil.isEmpty(day.getChoiceTypeCharMealTypeList())) {
                continue;
            }
            for (ChoiceTypeCharMealTypeListModel mealType : day.getChoiceTypeCharMealTypeList()) {
                if (ArrayUtil.isEmpty(mealType.getChoiceTypeCharItemList())) {
                    continue;
                }
                for (ChoiceTypeCharItemListModel item : mealType.getChoiceTypeCharItemList()) {
                    if (item.isIsChoice()) {
                        Map<String, Object> choice = new HashMap<>();
                        choice.put("time", day.getTime());
                        choice.put("mealType", mealType.getMealType());
                        choice.put("setmealId", item.getSetmealId());
                        choiceList.add(choice);
                    }
                }
            }
        }
        // An empty result stops before any request is made and prompts the user to choose first.
        if (choiceList.isEmpty()) {
            mToast.showMessage("请先选择套餐组合");
            return;
        }
        mDialog.showLoadingDialog();
        // Sends the period's start and end together with the choices. On success the screen stays
        // as it is; on failure the server message is shown in a dialog rather than a toast.
        ApiMealSelection.submitMealSelection(mContext, selection.getStartTime(), selection.getEndTime(), choiceList, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object result) {
                mDialog.closeDialog();
                mToast.showMessage("提交成功");
            }

            @Override
            public void onFailure(String errorCode, String errorMsgText) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errorMsgText);
            }
        });
    }
}
