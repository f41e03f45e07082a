/*
 * Shows one meal selection record, received as the "model" parcelable, as header text plus a tab
 * strip. The header combines the record with the diner profile stored in UserPreferences. The
 * strip has one MealSelectionFragment per entry of the record's choice-type time list, paired with
 * a ViewPager. initViewsAndEvents runs initView, initListener and initListData in that order, and
 * initListData builds tabs and fragments before the pager adapter. Tab selection and page
 * selection drive each other. The next and last buttons move one page only when the current
 * fragment's toNext or toLast returns nonzero. getMealState turns a purchase-related failure into
 * an empty view that can lead to FoodPayActivity.
 */
package com.lorbera.user.ui.activity.payfood;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.ViewPagerClearAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiMealSelection;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.ChoiceTypeCharTimeListModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.MealSelectionListModel;
import com.lorbera.user.model.MealSelectionRecordModel;
import com.lorbera.user.ui.fragment.MealSelectionFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MealSelectionRecordDetailActivity extends BaseActivity {

    /**
     * Null when the "model" extra is absent; initView and initListData both check for that.
     */
    private MealSelectionRecordModel model;
    private TextView tv_commit;
    private TextView tv_next;
    private TextView tv_last;
    private TextView tv_time;
    private TextView tv_person;
    private TextView tv_diner_name;
    private TextView tv_customer_name;
    private TextView tv_meal_time;
    private TextView tv_meal;

    private ViewPager viewPager;
    private TabLayout mTabLayout;
    private LinearLayout ll_add;
    private MultiStateView multiStateView;
    private MultiStateView multiStateView_viewpager;

    private ViewPagerClearAdapter adapter;
    /**
     * addCustomTab replaces this list instead of clearing it. An adapter keeps the list it was
     * given, so initData must build a new adapter after each rebuild.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The key matches the extra that MealSelectionRecordActivity puts when an item is tapped.
        model = extras.getParcelable("model");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meal_selection_record_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.Cr_F5F6F7)
                .titleBar($(R.id.titlebar))
                .init();
        initTitleBarTransparent("详细信息", true);
        initView();
        initListener();
        initListData();
    }

    private void initView() {
        tv_next = $(R.id.tv_next);
        tv_last = $(R.id.tv_last);
        tv_commit= $(R.id.tv_commit);
        tv_diner_name= $(R.id.tv_diner_name);
        tv_customer_name= $(R.id.tv_customer_name);
        tv_meal= $(R.id.tv_meal);
        tv_time= $(R.id.tv_time);
        tv_meal_time= $(R.id.tv_meal_time);
        tv_person= $(R.id.tv_person);
        viewPager = $(R.id.viewPager);
        mTabLayout = $(R.id.tabLayout);
        ll_add = $(R.id.ll_add);
        multiStateView = $(R.id.multiStateView);
        multiStateView_viewpager = $(R.id.multiStateView_viewpager);
        // Without a stored diner profile the two name fields keep their layout text. The customer
        // name and org name are joined with no separator.
        if(UserPreferences.getDinersModel()!=null){
            tv_diner_name.setText(UserPreferences.getDinersModel().getName());
            tv_customer_name.setText(UserPreferences.getDinersModel().getCustomerName()+UserPreferences.getDinersModel().getOrgName());
        }
        // Without a record initListData shows the empty view.
        if(model==null){
            return;
        }
        tv_meal.setText("套餐名称："+model.getSetmealName());
        tv_time.setText("最后提交时间："+CommonUtils.dateRemoveT(model.getCreatedOn()));
        tv_meal_time.setText("就餐时间："+toDottedDate(model.getStartTime())+"至"+toDottedDate(model.getEndTime()));
        tv_person.setText("最后提交人："+model.getCreatedBy());
    }

    private void initListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager, and onPageSelected then selects the same tab
                // again. TabLayout reports a repeat selection through onTabReselected, which does
                // nothing, so the two listeners do not loop.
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
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tabs and fragments are created together in addCustomTab, so every page position
                // has a tab.
                mTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_next.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The cast holds because addCustomTab fills mFragments only with
                // MealSelectionFragment instances.
                if(((MealSelectionFragment)mFragments.get(viewPager.getCurrentItem())).toNext()!=0) {
                    // The upper bound is the pager's child count. initData's offscreen limit keeps
                    // every page attached, so it matches the page count. For example, with 5 pages
                    // and current item 4, 5 > 5 is false and the pager stays put.
                    if (viewPager.getChildCount() > viewPager.getCurrentItem() + 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
            }
        });
        tv_last.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(((MealSelectionFragment)mFragments.get(viewPager.getCurrentItem())).toLast()!=0) {
                    // At page 0 the pager stays put even when toLast returns nonzero.
                    if (viewPager.getCurrentItem() - 1 >= 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    }
                }
            }
        });
    }

    private void initListData(){
        // A missing record and an empty time list both end here. The retry button is hidden
        // because there is nothing to fetch again.
        if(model==null||ArrayUtil.isEmpty( model.getChoiceTypeCharTimeList())){
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(View.GONE);
            TextView emptyMsg = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
            emptyMsg.setText("暂无数据");
        }else{
            if(!ArrayUtil.isEmpty(model.getChoiceTypeCharTimeList())) {
                addCustomTab(model.getChoiceTypeCharTimeList());
                initData();
            }else{
                multiStateView_viewpager.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                TextView emptyMsg = multiStateView_viewpager.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
                emptyMsg.setText("供餐单位尚未配置此周期菜谱");
            }
            // The bottom bar is shown only when there are days to pick from.
            ll_add.setVisibility(ArrayUtil.isEmpty(model.getChoiceTypeCharTimeList())?View.GONE:View.VISIBLE);
        }
    }
    private void changeTabLayoutTab(TabLayout.Tab tab, boolean isSelected){
        // Every tab needs a custom view here; addCustomTab sets one on each tab it creates.
        View customView = tab.getCustomView();
        LinearLayout item = customView.findViewById(R.id.item);
        TextView week = customView.findViewById(R.id.week);
        TextView tv_today = customView.findViewById(R.id.tv_today);
        // These colors and backgrounds must match the ones addCustomTab uses for the first tab, or
        // that tab would look different once reselected.
        week.setTextColor(isSelected?Color.parseColor("#0074FF"):Color.parseColor("#666666"));
        tv_today.setTextColor(isSelected?Color.parseColor("#0074FF"):Color.parseColor("#999999"));
        item.setBackgroundResource(isSelected? R.drawable.round_white_8dp_stroke_00a95f_1dp:R.drawable.round_white_8dp);
    }

    private void initData() {
        // The previous adapter is asked to clear its pages from viewPager before the new adapter
        // takes over.
        if(adapter!=null){
            adapter.clear(viewPager);
        }
        viewPager.setAdapter(null);
        adapter = new ViewPagerClearAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(adapter);
        // A limit of size - 1 keeps every page alive, for example 7 tabs give a limit of 6. A
        // single page needs no call because the default limit already covers it.
        if (mFragments.size() > 1) {
            viewPager.setOffscreenPageLimit(mFragments.size() - 1);
        }
    }

    private void update() {
        mDialog.showLoadingDialog();
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiMealSelection.getMealSelection(mContext,model.getStartTime(),model.getEndTime(), new ApiBase.ResponseModel<MealSelectionListModel>() {

            @Override
            public void onSuccess(MealSelectionListModel result) {
                mDialog.closeDialog();
                if(result!=null){
                    if (result.isIsChoice()) {
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        if(!ArrayUtil.isEmpty(result.getChoiceTypeCharTimeList())) {
                            addCustomTab(result.getChoiceTypeCharTimeList());
                            initData();
                        }else{
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(View.GONE);
                            TextView emptyMsg = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
                            emptyMsg.setText("暂无可选餐日期");
                        }
                        ll_add.setVisibility(ArrayUtil.isEmpty(result.getChoiceTypeCharTimeList())?View.GONE:View.VISIBLE);
                    } else {
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(View.GONE);
                        TextView emptyMsg = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
                        emptyMsg.setText("当前不在选餐时间内，不可选餐");
                    }
                }else{
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(View.GONE);
                    TextView emptyMsg = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
                    emptyMsg.setText("暂无数据");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsgText) {
                mDialog.closeDialog();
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
                }else if("A00001".equals(errorCode)&&"未购买该时间段的套餐".equals(errorMsgText)){//购餐提醒
                    getMealState(errorMsgText);
                }else{
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(View.GONE);
                    TextView emptyMsg = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
                    emptyMsg.setText(errorMsgText);
                }
            }
        });
    }

    private void addCustomTab(List<ChoiceTypeCharTimeListModel> list) {
        // Old tabs and page views are removed before rebuilding, so a second call does not stack
        // new tabs on the old ones.
        mTabLayout.removeAllTabs();
        viewPager.removeAllViews();

        mFragments = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            View customView = LayoutInflater.from(mContext).inflate(R.layout.tab_item_meal_selection, null);
            TabLayout.Tab newTab = mTabLayout.newTab();
            LinearLayout item = customView.findViewById(R.id.item);
            TextView week = customView.findViewById(R.id.week);
            TextView tv_today = customView.findViewById(R.id.tv_today);
            week.setText(list.get(i).getWeek());
            // The tab shows only the day of the month, or nothing when the time cannot be parsed.
            tv_today.setText(toDayOfMonth(list.get(i).getTime()));
            week.setTextColor(i==0?Color.parseColor("#0074FF"):Color.parseColor("#666666"));
            tv_today.setTextColor(i==0?Color.parseColor("#0074FF"):Color.parseColor("#999999"));
            // Tab 0 is styled as selected here directly, matching changeTabLayoutTab, because it
            // is added already selected.
            item.setBackgroundResource(i==0?R.drawable.round_white_8dp_stroke_00a95f_1dp:R.drawable.round_white_8dp);
            mFragments.add(MealSelectionFragment.getInstance(list.get(i),true,true));
            newTab.setCustomView(customView);
            // Only the first tab is added as selected, so the strip opens on page 0.
            mTabLayout.addTab(newTab, i == 0);
        }

    }

    /**
     * Fetches and caches the home menus, then shows msg in the empty view. The button appears only
     * when a menu with code "2" exists. It opens FoodPayActivity and closes this screen. If the
     * fetch fails, msg is shown without the button.
     */
    public void getMealState(final String msg){
        ApiUser.getHomepageMenus(mContext, new ApiBase.ResponseModel<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(final List<HomeMenuModel> result) {
                // The menu list is cached before being scanned, so it is stored whether or not
                // code "2" is found.
                UserPreferences.setHomeMenuList(result);
                boolean isHave = false;
                // The loop does not stop early; any entry with code "2" enables the button.
                for (HomeMenuModel model:result) {
                    if("2".equals(model.getCode())){
                        isHave = true;
                    }
                }
                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                TextView emptyMsg = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
                emptyMsg.setText(msg);
                multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(isHave?View.VISIBLE:View.GONE);
                multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, FoodPayActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String errorMsgText) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(View.GONE);
                TextView emptyMsg = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
                emptyMsg.setText(msg);
            }
        });
    }

    /**
     * Parses a date in yyyy-MM-dd form and returns its zero-padded day, for example day 5 as "05".
     * DateFormat.parse(String) ignores trailing text, so a value that also carries a time still
     * yields its day. Any failure, including null input, returns null.
     */
    private static String toDayOfMonth(String sDate){
        String sResult = null;
        try {
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
            Date date = parser.parse(sDate);
            SimpleDateFormat formatter = new SimpleDateFormat("dd");
            sResult = formatter.format(date);
        } catch (Exception e){

        }
        return sResult;
    }

    /**
     * Returns the same yyyy-MM-dd date with dots instead of dashes, keeping the zero-padding, or
     * null when parsing fails. As in toDayOfMonth, trailing text after the date is ignored.
     */
    private static String toDottedDate(String sDate){
        String sResult = null;
        try {
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
            Date date = parser.parse(sDate);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
            sResult = formatter.format(date);
        } catch (Exception e){

        }
        return sResult;
    }
}
