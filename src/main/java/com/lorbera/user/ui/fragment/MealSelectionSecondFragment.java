/*
 * Second level of meal selection: a list of the dish choices under one meal type, where tapping an
 * item makes it the single chosen one. The model and flags come in through getInstance arguments.
 * initViewsAndEvents sets up the views, the adapter and the click handler. The list is filled on
 * first visibility, and an empty choice list shows a message instead. The adapter renders this
 * fragment's own list, which is refilled in place so that the adapter keeps the same reference.
 */
package com.lorbera.user.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.ChoiceTypeCharItemListModel;
import com.lorbera.user.model.ChoiceTypeCharMealTypeListModel;
import com.lorbera.user.ui.adapter.MealSelectionSecondAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 供餐-选餐-第二级
 */
public class MealSelectionSecondFragment extends BaseLazyFragment {
    private MultiStateView multiStateView;
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    private MealSelectionSecondAdapter secondAdapter;
    /**
     * Handed to secondAdapter in initView and later cleared and refilled, never reassigned, so the
     * adapter always renders the current contents.
     */
    private List<ChoiceTypeCharItemListModel> list = new ArrayList<>();
    private ChoiceTypeCharMealTypeListModel model;

    /**
     * isShow makes the list read-only. isDetail shortens the empty-state message.
     */
    private boolean isShow,isDetail;

    /**
     * The values travel in the arguments Bundle, so they survive Android recreating the fragment.
     * MealSelectionFragment creates one page per meal type through this method.
     */
    public static MealSelectionSecondFragment getInstance(ChoiceTypeCharMealTypeListModel model, boolean isShow, boolean isDetail) {
        MealSelectionSecondFragment fragment = new MealSelectionSecondFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model",model);
        bundle.putBoolean("isShow",isShow);
        bundle.putBoolean("isDetail",isDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_meal_selection_second;
    }

    @Override
    protected void initViewsAndEvents() {
        if (getArguments() != null) {
            model = getArguments().getParcelable("model");
            isShow = getArguments().getBoolean("isShow");
            isDetail = getArguments().getBoolean("isDetail");
        }
        initView();
        initListener();
    }

    private void initView() {
        multiStateView = $(R.id.multiStateView);
        recyclerView = $(R.id.recyclerView);
        nestedScrollView = $(R.id.nestedScrollView);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        secondAdapter = new MealSelectionSecondAdapter(list);
        recyclerView.setAdapter(secondAdapter);
    }

    private void initListener() {
        secondAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In show mode a tap changes nothing, and the current choice stays as it was.
                if (isShow){
                    return;
                }
                // Sets isChoice true only at the tapped position and false everywhere else. For
                // example, tapping the third of four items leaves only that item chosen.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setIsChoice(i==position);
                }
                secondAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
        // Runs once, on first visibility. Without a model the list stays empty and the view state
        // is left untouched.
        if (model!=null){
            if (!(ArrayUtil.isEmpty(model.getChoiceTypeCharItemList()))){
                nestedScrollView.setVisibility(View.GONE);
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                list.clear();
                // Items are added to the existing list rather than assigning the model's list,
                // which keeps secondAdapter bound to the same list.
                list.addAll(model.getChoiceTypeCharItemList());
                secondAdapter.notifyDataSetChanged();
            }else {
                nestedScrollView.setVisibility(View.VISIBLE);
                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                TextView emptyMsg = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
                // The detail view ends the message after its first clause. Otherwise the message
                // adds that the meal cannot be chosen.
                emptyMsg.setText("供餐单位尚未配置此餐菜谱"+(isDetail ? "":"，无法选餐。"));
            }
        }
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {

    }

}
