/*
 * First level of meal selection: a tab strip and a pager with one page per meal type of the given
 * day model. Each page is a MealSelectionSecondFragment built from its meal type. Arguments arrive
 * through getInstance and are read in initViewsAndEvents, which also finds the views and links the
 * tabs and pager so each follows the other. Tabs and pages are built only the first time the
 * fragment becomes visible, and only when a model was passed. An empty meal-type list shows an
 * empty-state message instead. toNext and toLast let the host step through the pages.
 */
package com.lorbera.user.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.adapter.ViewPagerClearAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.ChoiceTypeCharMealTypeListModel;
import com.lorbera.user.model.ChoiceTypeCharTimeListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 供餐-选餐-第一级tablayout
 */
public class MealSelectionFragment extends BaseLazyFragment {

    private ViewPager viewPager;
    private TabLayout mTabLayout;
    /**
     * The list is replaced with a new one in addCustomTab each time data loads, and the pager
     * adapter is built over that new list.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private ViewPagerClearAdapter adapter;
    private MultiStateView multiStateView;
    private NestedScrollView nestedScrollView;
    private ChoiceTypeCharTimeListModel model;
    /**
     * Both flags are passed unchanged to every second-level page. isDetail also shortens the empty
     * message shown here.
     */
    private boolean isShow, isDetail;


    /**
     * The values travel in the fragment's arguments Bundle, so they survive Android recreating the
     * fragment. The model therefore has to be Parcelable.
     */
    public static MealSelectionFragment getInstance(ChoiceTypeCharTimeListModel model,boolean isShow,boolean isDetail){
        MealSelectionFragment fragment = new MealSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model",model);
        bundle.putBoolean("isShow",isShow);
        bundle.putBoolean("isDetail",isDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_meal_selection;
    }

    @Override
    protected void initViewsAndEvents() {
        // With no arguments the flags keep their false defaults and model stays null, so
        // onFirstUserVisible skips building pages.
        if (getArguments() != null) {
            model = getArguments().getParcelable("model");
            isShow = getArguments().getBoolean("isShow");
            isDetail = getArguments().getBoolean("isDetail");
        }

        initView();
        initListener();
    }

    private void initView() {
        viewPager = $(R.id.viewPager);
        mTabLayout = $(R.id.tabLayout);
        multiStateView = $(R.id.multiStateView);
        nestedScrollView = $(R.id.nestedScrollView);
    }

    private void initListener() {
        // Selecting a tab restyles it and moves the pager. The pager listener below selects the
        // tab in turn. A tab that is already selected goes to the empty onTabReselected, so the
        // two listeners do not keep calling each other.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, true);
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes, which relies on addCustomTab creating
                // exactly one tab per page.
                mTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Relies on each tab carrying the custom view inflated in addCustomTab. The selected and
     * unselected styling matches what that method gives the first tab and the others.
     */
    private void changeTabLayoutTab(TabLayout.Tab tab, boolean select) {
        TextView tv_meal = tab.getCustomView().findViewById(R.id.tv_meal);

        tv_meal.setTextColor(Color.parseColor(select ? "#0074FF" : "#333333"));
        tv_meal.setBackgroundResource(select ? R.drawable.round_white_12dp_stroke_00a95f_1dp : R.drawable.round_white_12dp);
    }

    /**
     * Builds the tabs and the new fragment list first. It then clears the old adapter's pages from
     * the pager before attaching a new adapter.
     */
    private void initData() {
        addCustomTab();

        if (adapter != null) {
            adapter.clear(viewPager);
        }

        viewPager.setAdapter(null);
        adapter = new ViewPagerClearAdapter(getChildFragmentManager(), mFragments);
        viewPager.setAdapter(adapter);

        // With n pages the limit is set to n - 1, so every page is created up front. For example,
        // four meal types give a limit of 3. A single page keeps the pager's default.
        if (mFragments.size() > 1) {
            viewPager.setOffscreenPageLimit(mFragments.size() - 1); //预加载其余全部页面
        }
    }

    private void addCustomTab() {
        mTabLayout.removeAllTabs();
        // Old tabs and page views are dropped and the fragment list is replaced, so the adapter
        // built next in initData sees only the fresh pages.
        viewPager.removeAllViews();
        mFragments = new ArrayList<>();
        if (!(ArrayUtil.isEmpty(model.getChoiceTypeCharMealTypeList()))){
            nestedScrollView.setVisibility(View.GONE);
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            for (int i = 0; i < model.getChoiceTypeCharMealTypeList().size(); i++) {
                View tabView = LayoutInflater.from(mContext).inflate(R.layout.tab_item_meal_selection_meal, null);
                TabLayout.Tab tab = mTabLayout.newTab();
                TextView tv_meal = tabView.findViewById(R.id.tv_meal);
                tv_meal.setText(model.getChoiceTypeCharMealTypeList().get(i).getMealTypeName());
                tv_meal.setTextColor(Color.parseColor(i == 0 ? "#0074FF" : "#333333"));
                tv_meal.setBackgroundResource(i == 0 ? R.drawable.round_white_12dp_stroke_00a95f_1dp : R.drawable.round_white_12dp);

                mFragments.add(MealSelectionSecondFragment.getInstance(model.getChoiceTypeCharMealTypeList().get(i),isShow,isDetail));
                tab.setCustomView(tabView);
                // Only the first tab is added as selected, which matches the highlighted style
                // given to i == 0 above.
                mTabLayout.addTab(tab, i == 0);
            }
        }else {
            nestedScrollView.setVisibility(View.VISIBLE);
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            TextView emptyMsg = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
            // The detail view ends the message after its first clause. Otherwise the message adds
            // that no meal needs choosing.
            emptyMsg.setText("当日暂无生效就餐订单或者订单已退款"+(isDetail ? "":"，无需选餐。"));

        }

    }

    /**
     * 切换到下一个标签
     * @return: 0:已切换  1:已是最后一个标签
     */
    public int toNext(){
        // Returns 0 after moving one page forward, or 1 when the current page is the last one by
        // the pager's child count.
        if (viewPager.getChildCount()>viewPager.getCurrentItem() + 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            return 0;
        } else {
            return 1;
        }
    }

    public int toLast(){
        // Moves back one page and returns 0, or returns 1 when already on page index 0. These
        // return codes match toNext.
        if (viewPager.getCurrentItem() - 1 >= 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    protected void onFirstUserVisible() {
        // Data loads lazily and only once, on first visibility. The later visibility callbacks are
        // empty.
        if (model!=null){
            initData();
        }
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {

    }
}
